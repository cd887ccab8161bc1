/*
 * Tests call the office control's servlet directly, without MockMvc, to exercise each OPTION it
 * handles: saving and loading documents and templates, bookmarks filled from node opinions, files
 * on the server's disk, format copies and print messages. Each test gets a new OfficeServer
 * initialised on the application's servlet context, while its requests carry a separate mock
 * context rooted at target/office/webroot. office() packs name/value pairs into a JSON FormData
 * part, adds the body as FileData when one is given and parses the JSON reply. user.dir is
 * switched to target/office/bin before each test and restored after it, and the template tables
 * are emptied so that each test's record ids and versions start fresh.
 */
package com.dranolor.webOffice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;
import com.dranolor.webOffice.controller.OfficeServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The office control's server (/OfficeServer), one OPTION at a time. Its web root is target/office/webroot and
 * its user.dir target/office/bin, so the templates land in target/office/webapps.
 */
class OfficeServerJobsTest extends WebTestBase {
    private static final File HOME = new File("target/office").getAbsoluteFile();
    /**
     * Binary test body; every load and file test compares results against it byte for byte.
     */
    private static final byte[] DOC = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 0, 1, (byte) 0xFF, '\r', '\n', 0x7F};

    /**
     * Requests are built on this context, so paths the server resolves against the web root land
     * under HOME/webroot.
     */
    private final MockServletContext webroot = new MockServletContext("file:" + new File(HOME, "webroot"));
    private OfficeServer server;
    private String userDir;

    @BeforeEach
    void startServer() throws Exception {
        server = new OfficeServer();
        // Initialised with the application context's servlet context, which gives the servlet
        // access to the same beans and database as the other tests.
        server.init(new MockServletConfig(wac.getServletContext()));
        userDir = System.getProperty("user.dir");
        // Templates are written relative to user.dir, which is how they end up under HOME/webapps.
        System.setProperty("user.dir", new File(HOME, "bin").getPath());
    }

    @AfterEach
    void cleanUp() {
        System.setProperty("user.dir", userDir);
        // Bookmarks are deleted together with template files so that no test sees another test's
        // rows.
        jdbc.execute("delete from template_bookmarks; delete from opt_template_file");
    }

    /** Posts the message fields (name, value, ...) with the document body, if any, and answers the JSON reply. */
    private JSONObject office(byte[] body, Map<String, String> query, String... fields) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        // Fields come in name/value pairs, so an odd count would index past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            // A LinkedHashMap keeps the fields in the order given, and the JSON sent to the server
            // follows that order.
            form.put(fields[i], fields[i + 1]);
        }
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest(webroot);
        // The context path shows up in saved template paths such as /apprSingle/uploadFiles/.
        request.setContextPath("/apprSingle");
        request.addParameters(query);
        request.addPart(new MockPart("FormData", JSON.toJSONString(form).getBytes(UTF_8)));
        if (body != null) {
            // The FileData part is added only for a body; load requests send FormData alone.
            request.addPart(new MockPart("FileData", "doc", body));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The casts select the service overload that takes the plain servlet request and response
        // types.
        server.service((ServletRequest) request, (ServletResponse) response);
        return JSON.parseObject(response.getContentAsString(UTF_8));
    }

    private JSONObject office(byte[] body, String... fields) throws Exception {
        return office(body, new LinkedHashMap<>(), fields);
    }

    private static byte[] file(JSONObject answer) {
        // Returns null when the reply has no FileData, which is how a failed load shows up.
        return answer.containsKey("FileData") ? Base64.getDecoder().decode(answer.getString("FileData")) : null;
    }

    private String saveTemplate(String template, byte[] body) throws Exception {
        // An empty TEMPLATE creates a new template; passing an existing record id saves over that
        // one. The reply's RecordID names the record.
        return office(body, "OPTION", "SAVETEMPLATE", "TEMPLATE", template, "FILENAME", "red.doc", "FILETYPE", ".doc",
            "USERNAME", "张三", "descript", "红头").getString("RecordID");
    }

    private String saveFile(long flow, long node, String template) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("flowInstId", "" + flow);
        query.put("nodeInstId", "" + node);
        // Flow and node ids travel as query parameters, not in FormData; SAVEFILE needs them to
        // link the document.
        JSONObject saved = office(DOC, query, "OPTION", "SAVEFILE", "FILENAME", "正文.doc", "FILETYPE", ".doc", "TEMPLATE", template);
        assertEquals("正文.doc", saved.getString("fileName"));
        // The reply spells fileName in camel case and fileid in lower case.
        return saved.getString("fileid");
    }

    @Test
    void aSavedDocumentIsLinkedToItsNodeAndLoadsBackByteForByte() throws Exception {
        long flow = startFlow("GA", "office-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        String fileId = saveFile(flow, node, "TPL");
        Map<String, Object> row = jdbc.queryForMap("select * from opt_stuff_info where file_id = ?", fileId);
        assertEquals(flow, ((Number) row.get("flow_inst_id")).longValue());
        assertEquals(node, ((Number) row.get("node_inst_id")).longValue());
        assertEquals("TPL", row.get("template_id"));
        // The node name is copied onto the link row; for the ng node it is 发起人, the value the
        // bookmark tests use as insert_node.
        assertEquals("发起人", row.get("node_name"));

        // LOADFILE by the returned record id gives back the saved bytes unchanged.
        assertArrayEquals(DOC, file(office(null, "OPTION", "LOADFILE", "RECORDID", fileId, "FILENAME", "正文.doc")));
    }

    @Test
    void aTemplateSavedAgainKeepsItsRecordAndRaisesItsVersion() throws Exception {
        String id = saveTemplate("", DOC);
        Map<String, Object> row = jdbc.queryForMap("select * from opt_template_file where record_id = ?", id);
        // A new template starts at version 0, and the saved file goes to
        // webapps/apprSingle/uploadFiles/ under HOME.
        assertEquals(0, ((Number) row.get("version_id")).intValue());
        assertEquals("/apprSingle/uploadFiles/", row.get("file_path"));
        assertEquals("红头", row.get("de_script"));
        assertArrayEquals(DOC, FileUtils.readFileToByteArray(new File(HOME, "webapps/apprSingle/uploadFiles/red.doc")));

        // Saving with the id keeps the same record and raises version_id from 0 to 1.
        assertEquals(id, saveTemplate(id, "v2".getBytes(UTF_8)));
        assertEquals(1, jdbc.queryForObject("select version_id from opt_template_file where record_id = ?", Integer.class, id));
    }

    @Test
    void templatesLoadByIdAndStandInForADocumentNotSavedYet() throws Exception {
        String id = saveTemplate("", DOC);
        assertArrayEquals(DOC, file(office(null, "OPTION", "LOADTEMPLATE", "TEMPLATE", id)));
        // With an empty RECORDID, LOADFILE falls back to the template named in the Template field.
        assertArrayEquals(DOC, file(office(null, "OPTION", "LOADFILE", "RECORDID", "", "Template", id)));
        assertNull(file(office(null, "OPTION", "LOADTEMPLATE", "TEMPLATE", "nope")));
    }

    @Test
    void bookmarksSavedForATemplateAreFilledFromTheNodesOpinion() throws Exception {
        String id = saveTemplate("", DOC);
        // Every field before OPTION is a bookmark name with an empty value; SAVEBOOKMARKS stores
        // those three and nothing else.
        office(null, "拟稿审核意见", "", "拟稿审核时间", "", "拟稿人姓名", "", "OPTION", "SAVEBOOKMARKS", "TEMPLATE", id);
        assertEquals("[拟稿人姓名, 拟稿审核意见, 拟稿审核时间]", jdbc.queryForList(
            "select bookmark_name from template_bookmarks where record_id = ? order by bookmark_name", String.class, id).toString(),
            "the last two fields, OPTION and TEMPLATE, are no bookmarks");
        // Each bookmark is set to be filled at node 发起人, once.
        jdbc.update("update template_bookmarks set insert_node = '发起人', insert_times = '1' where record_id = ?", id);
        // Filling this bookmark twice adds a second key with a suffix of 1, so 3 bookmarks give 4
        // keys.
        jdbc.update("update template_bookmarks set insert_times = '2' where bookmark_name = '拟稿审核意见'");

        long flow = startFlow("GA", "office-2", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        String fileId = saveFile(flow, node, id);
        JSONObject marks = JSON.parseObject(office(null, "OPTION", "LOADBOOKMARKS", "RECORDID", fileId, "FILENAME", "正文.doc",
            "flowInstId", "" + flow, "nodeInstId", "" + node, "agreeCode", "T", "userCode", "10001").getString("bookMarks"));
        // agreeCode T fills the opinion bookmark with the agreed text.
        assertEquals("同意", marks.getString("拟稿审核意见"));
        assertEquals("同意", marks.getString("拟稿审核意见1"));
        // The time bookmark uses today's date in the yyyy年MM月dd日 format.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), marks.getString("拟稿审核时间"));
        assertEquals("张三", marks.getString("拟稿人姓名"));
        assertEquals(4, marks.size());

        long other = startFlow("GA", "office-2b", "10001", "1001").getLongValue("flowInstId");
        // One flow gets a T opinion and another flow an F opinion, so the next load can show which
        // opinions it reads.
        mvc.perform(post("/appr/saveOptIdeaForAutoSubmit").param("flowInstId", "" + flow).param("nodeInstId", "" + node).param("ideaCode", "T"));
        mvc.perform(post("/appr/saveOptIdeaForAutoSubmit").param("flowInstId", "" + other).param("nodeInstId", "" + openNode(other, "ng"))
            .param("ideaCode", "F"));
        JSONObject agreed = JSON.parseObject(office(null, "OPTION", "LOADBOOKMARKS", "RECORDID", fileId, "FILENAME", "正文.doc",
            "flowInstId", "" + flow, "nodeInstId", "" + node, "agreeCode", "2T", "userCode", "10001").getString("bookMarks"));
        // With agreeCode 2T only this flow's opinion counts, so the F opinion from the other flow
        // is not used.
        assertEquals("同意", agreed.getString("拟稿审核意见"), "2T: from the flow's own opinions only");
    }

    @Test
    void aTemplateNodeAlsoAsksTheBusinessSystemForItsStaticBookmarks() throws Exception {
        String id = saveTemplate("", DOC);
        office(null, "拟稿人姓名", "", "OPTION", "SAVEBOOKMARKS", "TEMPLATE", id);
        jdbc.update("update template_bookmarks set insert_node = '发起人', insert_times = '1' where record_id = ?", id);
        // Registers a bookMarkUrl for the platform, so a template node also calls /bookmarks on
        // the business system.
        jdbc.update("insert into wf_module_interface values ('BM1', 'workflow', 'bookMarkUrl', '/bookmarks')");
        long flow = startFlow("GA", "office-3", "10001", "1001").getLongValue("flowInstId");
        try {
            JSONObject marks = JSON.parseObject(office(null, "OPTION", "LOADBOOKMARKS", "TEMPLATE", id, "templateNodeFlag", "T",
                "flowInstId", "" + flow, "nodeInstId", "" + openNode(flow, "ng"), "agreeCode", "F", "userCode", "10001",
                "flowOptTag", "office-3").getString("bookMarks"));
            assertEquals("张三", marks.getString("拟稿人姓名"));
            // The outgoing call is recorded with bussId set to the flowOptTag that was sent.
            assertEquals(1, jdbc.queryForObject("select count(*) from standin_received where server = 'platform'"
                + " and path = '/bookmarks' and query = 'bussId=office-3'", Integer.class));
        } finally {
            // The interface row is removed in finally; the template cleanup after each test does
            // not cover this table.
            jdbc.update("delete from wf_module_interface where interface_id = 'BM1'");
        }
    }

    @Test
    void aTemplateNodeWithAnUnknownTemplateGetsNoBookmarks() throws Exception {
        long flow = startFlow("GA", "office-4", "10001", "1001").getLongValue("flowInstId");
        // An unknown template yields an empty bookmark object, not an error.
        assertEquals("{}", office(null, "OPTION", "LOADBOOKMARKS", "TEMPLATE", "nope", "templateNodeFlag", "T",
            "flowInstId", "" + flow, "nodeInstId", "" + openNode(flow, "ng"), "agreeCode", "F", "userCode", "10001").getString("bookMarks"));
    }

    @Test
    void aFailedRequestIsAnsweredAsAFailure() throws Exception {
        // SAVEFILE without flow and node query parameters has no node to link to and ends in a
        // ServletException.
        assertThrows(ServletException.class, () -> office(DOC, "OPTION", "SAVEFILE", "FILENAME", "正文.doc", "FILETYPE", ".doc"),
            "no node to link the document to");
        // A copies value that is not a number makes the message fail the same way.
        assertThrows(ServletException.class, () -> office(null, "OPTION", "SENDMESSAGE", "COMMAND", "COPIES", "OFFICEPRINTS", "两份"));
    }

    @Test
    void filesOnTheServersDiskArePutGotInsertedAndDeleted() throws Exception {
        File document = new File(HOME, "webroot/Document/a.doc");
        // PUTFILE writes the body under the web root's Document folder.
        office(DOC, "OPTION", "PUTFILE", "REMOTEFILE", "a.doc");
        assertArrayEquals(DOC, FileUtils.readFileToByteArray(document));
        assertArrayEquals(DOC, file(office(null, "OPTION", "GETFILE", "REMOTEFILE", "a.doc")));
        // INSERTFILE reads the same folder, taking the file name from TEMPLATE.
        assertArrayEquals(DOC, file(office(null, "OPTION", "INSERTFILE", "TEMPLATE", "a.doc")));
        // A name that climbs out with ../ gets no file back.
        assertNull(file(office(null, "OPTION", "GETFILE", "REMOTEFILE", "../Document/a.doc")), "no way out of the folder");
        office(null, "OPTION", "DELFILE", "REMOTEFILE", "a.doc");
        assertFalse(document.exists());
    }

    @Test
    void copiesOfTheDocumentAreKeptAsOfdPdfAndHtml() throws Exception {
        office(DOC, "OPTION", "SAVEFILEFO", "FILENAME", "a.ofd");
        office(DOC, "OPTION", "SAVEPDF", "FILENAME", "a.pdf");
        office(DOC, "OPTION", "SAVEHTML", "FILENAME", "b.html");
        // Each format has its own folder under the web root: ofd/King/A, PDF and HTML.
        for (String path : new String[]{"ofd/King/A/a.ofd", "PDF/a.pdf", "HTML/b.html"}) {
            assertArrayEquals(DOC, FileUtils.readFileToByteArray(new File(HOME, "webroot/" + path)), path);
        }
    }

    @Test
    void printsAreLimitedToTwoCopiesAndTheUserNameIsSentBack() throws Exception {
        // Three copies exceeds the limit of two and is answered with STATUS 0.
        assertEquals("0", office(null, "OPTION", "SENDMESSAGE", "COMMAND", "COPIES", "OFFICEPRINTS", "3").getString("STATUS"));
        // Two copies is allowed, and the reply is an empty object.
        assertTrue(office(null, "OPTION", "SENDMESSAGE", "COMMAND", "COPIES", "OFFICEPRINTS", "2").isEmpty());
        // INPORTTEXT echoes USERNAME back under the key UserName.
        assertEquals("张三", office(null, "OPTION", "SENDMESSAGE", "COMMAND", "INPORTTEXT", "USERNAME", "张三").getString("UserName"));
    }
}
