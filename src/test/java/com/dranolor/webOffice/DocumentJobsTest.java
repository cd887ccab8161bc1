/*
 * Tests cover uploading documents to the file server, linking them to the open ng node of a flow,
 * and the endpoints that read those links back: the download link, the document editor page and
 * the bulk upload from a folder on disk. upload posts a multipart file and returns the server's
 * data block. download builds the file server URL from the uploaderpath system property so the
 * stored bytes can be fetched straight back. The bulk-upload tests fill an inbox folder under
 * target/inbox and point user.dir at its bin folder only for the length of the call.
 */
package com.dranolor.webOffice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.MvcResult;

/** The editor page, the download link and the uploads to the file server. */
class DocumentJobsTest extends WebTestBase {
    /**
     * A short binary body; uploads are compared with it byte for byte after a round trip through
     * the file server.
     */
    private static final byte[] DOC = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, 0, (byte) 0xFF, '\n'};

    private JSONObject upload(String name, byte[] body) throws Exception {
        // The multipart part must be named workflowFile; the reply's data block carries fileName
        // and fileId.
        return call(multipart("/flow/upload/fileUpload").part(new MockPart("workflowFile", name, body))).getJSONObject("data");
    }

    private static String download(String fileId) {
        // Fetching this URL reads the stored bytes from the file server directly, without going
        // through the application.
        return System.getProperty("uploaderpath") + "/workflow/download/pfile/" + fileId;
    }

    /** A flow of the demo GA with a document uploaded and linked to its first node. */
    private long flowWithDocument(String tag, String fileId) throws Exception {
        // startFlow and openNode come from the test base; the flow instance id is read from the
        // started flow's JSON.
        long flow = startFlow("GA", tag, "10001", "1001").getLongValue("flowInstId");
        link(flow, fileId);
        return flow;
    }

    private void link(long flow, String fileId) throws Exception {
        // The document is linked to the flow's currently open ng node instance, under the fixed
        // name 正文.doc and type doc.
        mvc.perform(post("/appr/saveOptStuff").header("X-User-Code", "10001").param("fileId", fileId).param("fileName", "正文.doc")
            .param("fileType", "doc").param("nodeInstId", "" + openNode(flow, "ng")).param("flowInstId", "" + flow));
    }

    @Test
    void anUploadedFileIsStoredOnTheFileServer() throws Exception {
        JSONObject data = upload("memo.docx", DOC);
        assertEquals("memo.docx", data.getString("fileName"));
        // Proves that the stored content equals the uploaded bytes, not just that a record exists.
        assertArrayEquals(DOC, IOUtils.toByteArray(new URL(download(data.getString("fileId")))));
    }

    @Test
    void theDownloadLinkOfAFlowsDocumentFetchesIt() throws Exception {
        long flow = flowWithDocument("download-1", upload("正文.doc", DOC).getString("fileId"));
        String url = call(get("/optStuffInfo/downLoadFile").param("flowInstId", "" + flow)).getJSONObject("data").getString("url");
        assertArrayEquals(DOC, IOUtils.toByteArray(new URL(url)));
        byte[] redraft = "第二稿".getBytes(UTF_8);
        // A second document is linked to the same node, so the next lookup has to choose between
        // two.
        link(flow, upload("正文.doc", redraft).getString("fileId"));
        url = call(get("/optStuffInfo/downLoadFile").param("flowInstId", "" + flow)).getJSONObject("data").getString("url");
        // The link now fetches the redraft, not the first upload.
        assertArrayEquals(redraft, IOUtils.toByteArray(new URL(url)), "a flow with two documents gives its node's latest");
        long bare = startFlow("GA", "download-2", "10001", "1001").getLongValue("flowInstId");
        // A flow with no linked document gets an empty url rather than a failure.
        assertEquals("", call(get("/optStuffInfo/downLoadFile").param("flowInstId", "" + bare)).getJSONObject("data").getString("url"));
    }

    @Test
    void theEditorOpensOnTheFlowsDocumentAndThisServersOfficeServer() throws Exception {
        String fileId = upload("正文.doc", DOC).getString("fileId");
        long flow = flowWithDocument("edit-1", fileId);
        // MockMvc requires the request URI to begin with the context path and servlet path, so all
        // three are set together.
        MvcResult page = mvc.perform(get("/apprSingle/workflow/optStuffInfo/toDocumentEdit").contextPath("/apprSingle")
            .servletPath("/workflow").param("flowInstId", "" + flow).param("nodeInstId", "7").param("UserName", "张三")).andReturn();
        assertEquals("/modules/templatefile/documentEdit.jsp", page.getResponse().getForwardedUrl());
        JSONObject doc = (JSONObject) page.getRequest().getAttribute("docJson");
        assertEquals(fileId, doc.getString("mRecordID"));
        // The file name comes from the flow, not from the document's own name 正文.doc.
        assertEquals("通用审批.doc", doc.getString("fileName"), "named after the flow");
        // The office server URL takes host, port and context path from the request; nodeInstId 7
        // is copied from the query, the flow id is appended, and parameters the request lacks
        // appear as null or empty.
        assertEquals("http://localhost:8080/apprSingle/OfficeServer?fileType=1&archiveType=null&flowStep=&codeCode=null"
            + "&primaryUnit=null&nodeInstId=7&flowInstId=" + flow, doc.getString("mServerUrl"));
        assertEquals("1,1", doc.getString("mEditType"));
    }

    @Test
    void theEditorOpensWithoutAStoredFile() throws Exception {
        long flow = startFlow("GA", "edit-2", "10001", "1001").getLongValue("flowInstId");
        MvcResult page = mvc.perform(get("/apprSingle/workflow/optStuffInfo/toDocumentEdit").contextPath("/apprSingle")
            .servletPath("/workflow").param("flowInstId", "" + flow).param("fileName", "新文").param("RecordID", "r1")).andReturn();
        // With no document linked, the RecordID request parameter becomes the editor's record id.
        assertEquals("r1", ((JSONObject) page.getRequest().getAttribute("docJson")).getString("mRecordID"));
    }

    /**
     * An absolute path, so it does not change when user.dir is switched during a call.
     */
    private static final File HOME = new File("target/inbox").getAbsoluteFile();

    /** A new, empty inbox of the bulk upload, under a server started from {HOME}/bin. */
    private static File inbox() {
        // Deleting the folder removes files left by an earlier test; the FileUtils writes that
        // follow recreate it along with its parents.
        File inbox = new File(HOME, "webapps/file");
        FileUtils.deleteQuietly(inbox);
        return inbox;
    }

    private JSONObject bulkUpload() throws Exception {
        String userDir = System.getProperty("user.dir");
        // The endpoint finds its inbox through user.dir, here HOME/bin, which makes the folder
        // from inbox() its source.
        System.setProperty("user.dir", new File(HOME, "bin").getPath());
        try {
            return call(post("/flow/upload/filesUpload"));
        } finally {
            // Restored in finally so later tests see the original user.dir even when the call
            // throws.
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void inboxFilesAreUploadedAndLinkedToTheFlowTheirNameEndsWith() throws Exception {
        long first = startFlow("GA", "inbox-1", "10001", "1001").getLongValue("flowInstId");
        long second = startFlow("GA", "inbox-2", "10001", "1001").getLongValue("flowInstId");
        File inbox = inbox();
        // The part of the name after the underscore, inbox-1, matches the tag of the first flow
        // started above.
        FileUtils.writeByteArrayToFile(new File(inbox, "报告_inbox-1.doc"), DOC);
        for (int i = 0; i < 8; i++) {
            // Eight more files go to the second flow, nine in the inbox in all.
            FileUtils.writeStringToFile(new File(inbox, "附件" + i + "_inbox-2.txt"), "附件", UTF_8);
        }
        bulkUpload();
        // queryForMap needs one row, so the first flow must have exactly one document linked.
        Map<String, Object> row = jdbc.queryForMap("select * from opt_stuff_info where flow_inst_id = ?", first);
        assertEquals("报告_inbox-1.doc", row.get("file_name"));
        assertArrayEquals(DOC, IOUtils.toByteArray(new URL(download((String) row.get("file_id")))));
        // Each of the eight attachments is linked exactly once to the second flow.
        assertEquals(8, jdbc.queryForObject("select count(*) from opt_stuff_info where flow_inst_id = ? and file_name like '附件%'",
            Integer.class, second), "nine files take two rounds, each file uploaded once, and one answer");
        // Files that were uploaded are removed from the inbox.
        assertFalse(new File(inbox, "报告_inbox-1.doc").exists(), "the inbox is emptied");
    }

    @Test
    void anInboxFileOfNoFlowStaysAndTheOthersGoOn() throws Exception {
        long flow = startFlow("GA", "inbox-3", "10001", "1001").getLongValue("flowInstId");
        File inbox = inbox();
        FileUtils.writeStringToFile(new File(inbox, "附件_inbox-3.txt"), "附件", UTF_8);
        FileUtils.writeStringToFile(new File(inbox, "附件_no-flow.txt"), "附件", UTF_8);
        // The reply names the file that was linked; the file whose tag matches no flow does not
        // stop it.
        assertEquals("附件_inbox-3.txt", bulkUpload().getJSONObject("data").getString("fileName"));
        assertEquals(1, jdbc.queryForObject("select count(*) from opt_stuff_info where flow_inst_id = ?", Integer.class, flow));
        // The unmatched file is left in place.
        assertTrue(new File(inbox, "附件_no-flow.txt").exists(), "kept for a later run");
    }

    @Test
    void anInboxFileWithoutExtensionIsLinked() throws Exception {
        long flow = startFlow("GA", "inbox-4", "10001", "1001").getLongValue("flowInstId");
        FileUtils.writeStringToFile(new File(inbox(), "说明_inbox-4"), "说明", UTF_8);
        bulkUpload();
        // A name with no extension still yields its tag, inbox-4, after the underscore.
        assertEquals("说明_inbox-4", jdbc.queryForObject("select file_name from opt_stuff_info where flow_inst_id = ?", String.class, flow));
    }
}
