/*
 * Drives the approval endpoints under /appr through MockMvc against a general approval flow of the
 * demo data, checking both the JSON or view answers and the rows left in the database. Most tests
 * start their own flow with startFlow under a distinct tag, find the open node instance with
 * openNode, then post steps as users 10001, 10002 and 10003 of units 1001 and 1002 under unit 10.
 * All tests share one schema, so the unit-order test puts the demo orders back in a finally block.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.servlet.ModelAndView;

/** The approval-handling jobs (/appr) on a general approval flow (GA) of the demo data. */
class ApprJobsTest extends WebTestBase {
    /**
     * Holds the name of the header that carries the acting user, not a user code.
     */
    private static final String USER = "X-User-Code";

    @Test
    void openingAStepGivesItsModuleNodeAndPickers() throws Exception {
        // The flow starts at its draft node ng, opened for user 10001 in unit 1001.
        long flow = startFlow("GA", "open-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // getModuleData answers a JSP view, so the test reads the view name and model instead of
        // JSON.
        ModelAndView page = mvc.perform(get("/appr/getModuleData").param("moduleCode", "GA_NG").param("flowInstId", "" + flow)
            .param("nodeInstId", "" + node).param("userCode", "10001")).andReturn().getModelAndView();
        assertEquals("approval/generalModuleAppr_self", page.getViewName());
        assertEquals("ng", page.getModel().get("nodeCode"));
        assertEquals("张三", ((Map<?, ?>) page.getModel().get("nodeInfoMap")).get("optUserName"));

        // No userCode is passed here; the answer's userCode 10001 is resolved from the policeNum
        // parameter.
        JSONObject json = call(get("/appr/getModuleDataToJson").param("flowInstId", "" + flow).param("policeNum", "zhangsan")).getJSONObject("data");
        assertEquals("GA_NG", json.getJSONObject("moduleParam").getString("moduleCode"), "the module comes from the node's optParam");
        assertEquals("通用审批", json.getString("flowName"));
        assertEquals("10001-张三", json.getString("createFlowUser"));
        assertEquals("10001", json.getString("userCode"));
        assertEquals(2, json.getJSONArray("ideaCatalogData").size());

        JSONObject forJsp = call(get("/appr/getModuleDataForJsp").param("moduleCode", "GA_NG").param("flowInstId", "" + flow)
            .param("nodeInstId", "" + node)).getJSONObject("data");
        assertNotNull(forJsp.getJSONObject("teamUser"));

        JSONObject info = postJson("/appr/loadNodeInfo", "10001", "{\"moduleCode\":\"GA_NG\",\"nodeInstId\":\"" + node
            + "\",\"flowInstId\":\"" + flow + "\"}").getJSONObject("data");
        assertEquals("open-1", info.getJSONObject("paramData").getString("flowOptTag"));
        // Trace: D(U) takes the node's unit 1001, whose only user is 10001; D(10) gives unit 10
        // itself followed by its children 1001 and 1002.
        assertEquals("[10001]", column(info.getJSONArray("teamJsons"), "nodeID").toString(), "D(U): the users of the node's unit");
        assertEquals("[10, 1001, 1002]", column(info.getJSONArray("zbOrgList"), "nodeID").toString(), "D(10): valid units under 10");

        assertEquals("拟稿", call(get("/appr/loadModule").param("moduleCode", "GA_NG")).getJSONObject("data")
            .getJSONObject("moduleParam").getString("moduleName"));
    }

    @Test
    void pickersListTheUsersAndUnitsOfTheirExpressions() throws Exception {
        long flow = startFlow("GA", "pick-1", "10001", "1001").getLongValue("flowInstId");
        String node = "\"nodeInstId\":\"" + openNode(flow, "ng") + "\"";
        // Each picker takes its expression and the node instance as JSON strings; D(1002) yields
        // that unit's two users, and the tree adds the unit itself as a third entry.
        JSONObject engine = postJson("/appr/loadEngineConfigData", "10001", "{\"engineExp\":\"D(1002)\"," + node + "}").getJSONObject("data");
        assertEquals("[10002, 10003]", column(engine.getJSONArray("engineJsons"), "nodeID").toString());
        assertEquals(3, engine.getJSONArray("engineListTree").size(), "the users and their unit");
        JSONObject team = postJson("/appr/loadTeamConfigData", "10001", "{\"teamRoleExp\":\"D(U)\"," + node + "}").getJSONObject("data");
        assertEquals("[10001]", column(team.getJSONArray("teamJsons"), "nodeID").toString());
        JSONObject org = postJson("/appr/loadOrgConfigData", "10001", "{\"orgExp\":\"D(1002)\"," + node + "}").getJSONObject("data");
        assertEquals("[1002]", column(org.getJSONArray("orgListTree"), "id").toString());
        // D(all) spans the whole organisation tree, while U(10003) names a single user directly.
        JSONObject all = postJson("/appr/loadAttentionConfigData", "10001", "{\"userExp\":\"D(all)\"," + node + "}").getJSONObject("data");
        assertEquals(7, all.getJSONArray("attentionListTree").size(), "every unit and user");
        JSONObject some = postJson("/appr/loadAttentionConfigData", "10001", "{\"userExp\":\"U(10003)\"," + node + "}").getJSONObject("data");
        assertEquals("[10003]", column(some.getJSONArray("userList"), "nodeID").toString());
    }

    @Test
    void pickersSortByUnitOrderAndBearUnitsWithoutOne() throws Exception {
        long flow = startFlow("GA", "order-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // Team users are saved as 10003,10002 and units as 1001,1002, so any other order in the
        // answer comes from sorting rather than from save order.
        postStep("/appr/saveModule", "10001", flow, node, "GA_NG", ",\"teamUserCodes\":\"10003,10002\",\"zbOrgCode\":\"1001,1002\"");
        // The CASE has no ELSE, so 1001 gets order 9 and 1002 a null order; the finally block
        // restores the demo orders 2 and 3 for the tests sharing the schema.
        jdbc.update("update f_unitinfo set unit_order = case unit_code when '1001' then 9 end where unit_code in ('1001', '1002')");
        try {
            JSONObject info = postJson("/appr/loadNodeInfo", "10001", "{\"moduleCode\":\"GA_NG\",\"nodeInstId\":\"" + node
                + "\",\"flowInstId\":\"" + flow + "\"}").getJSONObject("data");
            // The null-order unit sorts first, ahead of 10 and of 1001 at 9, turning the saved
            // 1001,1002 into 1002,1001.
            assertEquals("1002,1001", info.getJSONObject("zbSelectOrgs").getString("unitCodes"), "a unit without an order first");
            assertEquals("[1002, 10, 1001]", column(info.getJSONArray("zbOrgList"), "nodeID").toString());
            // Both picked users belong to unit 1002, so each order string starts with 99; the
            // saved 10003,10002 comes back ascending as 9902,9903.
            assertEquals("9902,9903", info.getJSONObject("teamUser").getString("userOrder"), "no unit order counts as 99");
        } finally {
            jdbc.update("update f_unitinfo set unit_order = case unit_code when '1001' then 2 else 3 end where unit_code in ('1001', '1002')");
        }
    }

    @Test
    void savingAndSubmittingAStepMovesTheFlowOnAndKeepsItsOpinionAndRoles() throws Exception {
        long flow = startFlow("GA", "save-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // optFormData carries two fields, but with isOptVar Y only csbl is stored as a flow
        // variable; the copy-to users become two opt_proc_attention rows of att_type 0, the team
        // user fills role csbj and the unit fills role zbcs.
        postStep("/appr/saveModule", "10001", flow, node, "GA_NG", ",\"transIdea\":\"拟同意\",\"attentionUserCodes\":\"10002,10003\","
            + "\"teamUserCodes\":\"10002\",\"zbOrgCode\":\"1001\",\"isOptVar\":\"Y\",\"optFormData\":{\"csbl\":\"50\",\"other\":\"x\"}");
        assertEquals("拟同意", jdbc.queryForObject("select trans_idea from opt_proc_info where node_inst_id = ?", String.class, node));
        assertEquals(2, jdbc.queryForObject("select count(*) from opt_proc_attention where node_inst_id = ? and att_type = '0'", Integer.class, node));
        assertEquals("10002", jdbc.queryForObject("select user_code from wf_team where flow_inst_id = ? and role_code = 'csbj'", String.class, flow));
        assertEquals("1001", jdbc.queryForObject("select unit_code from wf_organize where flow_inst_id = ? and role_code = 'zbcs'", String.class, flow));
        assertEquals(1, jdbc.queryForObject("select count(*) from wf_flow_variable where flow_inst_id = ?", Integer.class, flow),
            "only form fields declared as flow variables are kept");

        // The submit names only 10002 as copy-to user, which later leaves one attention row in
        // place of the two saved.
        postStep("/appr/submitModule", "10001", flow, node, "GA_NG", ",\"attentionUserCodes\":\"10002\"");
        long sh = openNode(flow, "sh");
        // 10002 now handles the review node sh and saves two next users, whose names the model's
        // engineUser joins.
        postStep("/appr/saveModule", "10002", flow, sh, "GA_SH", ",\"engineUserCodes\":\"10003,10002\"");
        Map<?, ?> engine = (Map<?, ?>) mvc.perform(get("/appr/getModuleData").param("moduleCode", "GA_SH").param("flowInstId", "" + flow)
            .param("nodeInstId", "" + sh).param("userCode", "10002")).andReturn().getModelAndView().getModel().get("engineUser");
        assertEquals("李四,王五", engine.get("userName"), "each chosen next user with its name");
        // The submit carried no transIdea, so the opinion recorded for ng is the start node's
        // default text, not the draft saved earlier, under the starter's unit 1001.
        Map<String, Object> idea = jdbc.queryForMap("select * from opt_idea_info where node_inst_id = ?", node);
        assertEquals("发起", idea.get("trans_idea"), "the start node's blank opinion");
        assertEquals("1001", idea.get("unit_code"));
        assertEquals(1, jdbc.queryForObject("select count(*) from opt_proc_attention where node_inst_id = ?", Integer.class, node),
            "a submit replaces the copy-to rows the user set on the node");
        // ng has already been left, so submitModules refuses it, while acceptFlowFormData still
        // answers code 0 for it.
        JSONObject done = postStep("/appr/submitModules", "10001", flow, node, "GA_NG", "");
        assertEquals("error", done.getString("message"), "a node already left cannot be submitted again");
        assertEquals(0, postStep("/appr/acceptFlowFormData", "10001", flow, node, "GA_NG", "").getIntValue("code"));
    }

    @Test
    void ideaCodesRollBackDeferCloseAndRestart() throws Exception {
        long flow = startFlow("GA", "codes-1", "10001", "1001").getLongValue("flowInstId");
        long first = openNode(flow, "ng");
        // ng is submitted by 10001 so that the review node sh opens for 10002.
        postStep("/appr/submitModule", "10001", flow, first, "GA_NG", "");
        long second = openNode(flow, "sh");

        // The ideaCode alone steers the engine: rollback on sh reopens the same ng instance id
        // rather than a new one, and leaves no sh open.
        postStep("/appr/submitModule", "10002", flow, second, "GA_SH", ",\"ideaCode\":\"rollback\"");
        assertEquals(first, openNode(flow, "ng"), "rollback reopens the previous node");
        assertNull(openNode(flow, "sh"));

        // defer parks the node in state P; close then ends the flow in F, and restart brings it
        // back to N with ng open again under its first id.
        postStep("/appr/submitModule", "10001", flow, first, "GA_NG", ",\"ideaCode\":\"defer\"");
        assertEquals("P", jdbc.queryForObject("select node_state from wf_node_instance where node_inst_id = ?", String.class, first));

        postStep("/appr/submitModule", "10001", flow, first, "GA_NG", ",\"ideaCode\":\"close\"");
        assertEquals("F", jdbc.queryForObject("select inst_state from wf_flow_instance where flow_inst_id = ?", String.class, flow));
        postStep("/appr/submitModule", "10001", flow, first, "GA_NG", ",\"ideaCode\":\"restart\"");
        assertEquals("N", jdbc.queryForObject("select inst_state from wf_flow_instance where flow_inst_id = ?", String.class, flow));
        assertEquals(first, openNode(flow, "ng"));
    }

    @Test
    void copyToNotesAreAnsweredAndReportedToTheMasterSystem() throws Exception {
        long flow = startFlow("GA", "copy-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // Saving the node's copy-to users creates one attention row each for 10002 and 10003, both
        // unread with is_att 0.
        postStep("/appr/saveModule", "10001", flow, node, "GA_NG", ",\"attentionUserCodes\":\"10002,10003\"");
        String note = "{\"nodeInstId\":" + node + ",\"userCode\":\"10002\",\"content\":\"已阅\"}";
        // Saving the note stores its content but leaves is_att at 0; only submitting it sets 1,
        // and only on the submitting user's row.
        postJson("/appr/saveProcAttention", "10002", note);
        Map<String, Object> row = jdbc.queryForMap("select content, is_att from opt_proc_attention where node_inst_id = ? and user_code = '10002'", node);
        assertEquals("已阅", row.get("content"));
        assertEquals("0", row.get("is_att"));
        postJson("/appr/submitProcAttention", "10002", note);
        assertEquals("1", jdbc.queryForObject("select is_att from opt_proc_attention where node_inst_id = ? and user_code = '10002'", String.class, node));
        assertEquals("0", jdbc.queryForObject("select is_att from opt_proc_attention where node_inst_id = ? and user_code = '10003'", String.class, node));
        // The count runs over the whole standin_received table, not this flow, and expects a
        // single call on the master system's merge-to-user path.
        assertEquals(1, jdbc.queryForObject("select count(*) from standin_received where server = 'master'"
            + " and path = '/system/webservice/businessData/mergeToUserDoItem'", Integer.class));
    }

    @Test
    void documentNumbersArePreviewedSavedOnceAndSubmitted() throws Exception {
        long flow = startFlow("GA", "zwh-1", "10001", "1001").getLongValue("flowInstId");
        // ng and sh are submitted by their handlers so that the flow reaches the document-number
        // node ZWH, handled by 10003.
        postStep("/appr/submitModule", "10001", flow, openNode(flow, "ng"), "GA_NG", "");
        postStep("/appr/submitModule", "10002", flow, openNode(flow, "sh"), "GA_SH", "");
        long node = openNode(flow, "ZWH");
        // With firstLoad the serial starts at 1: fwh shows it unpadded, while lsh pads it to three
        // digits as 001.
        JSONObject preview = call(get("/appr/loadZwh").header(USER, "10003").param("flowInstId", "" + flow)
            .param("nodeInstId", "" + node).param("wjLx", "FW").param("year", "2024").param("firstLoad", "true")).getJSONObject("data");
        assertEquals("业务部〔2024〕1号", preview.getJSONObject("zwh").getString("fwh"));
        assertEquals("业务部", preview.getString("fwh"));
        assertEquals("001", preview.getJSONObject("zwh").getString("lsh"), "the serial is padded to the rule's length");

        String fwh = "业务部〔2024〕005号";
        // Saving reserves the number for this flow; a second flow offering the same fwh is refused
        // with the already-exists message.
        MvcResult saved = mvc.perform(post("/appr/saveZwh").param("flowInstId", "" + flow).param("fwh", fwh).param("lsh", "005")
            .param("lshyear", "2024").param("wjlx", "FW").param("orgCode", "1002")).andReturn();
        assertEquals(0, com.alibaba.fastjson.JSON.parseObject(saved.getResponse().getContentAsString()).getIntValue("code"));
        long other = startFlow("GA", "zwh-2", "10001", "1001").getLongValue("flowInstId");
        JSONObject taken = call(post("/appr/saveZwh").param("flowInstId", "" + other).param("fwh", fwh));
        assertEquals("当前置文号已存在", taken.getString("message"));

        // Submitting the number finishes the flow in state C and records serial 005, so the other
        // flow's next preview for unit 1002 gives 6; the ZWH node's opinion is stored as the agree
        // text.
        call(post("/appr/submitZwh").param("flowInstId", "" + flow).param("nodeInstId", "" + node).param("userCode", "10003")
            .param("fwh", fwh).param("lsh", "005").param("lshyear", "2024").param("wjlx", "FW").param("orgCode", "1002"));
        assertEquals("C", jdbc.queryForObject("select inst_state from wf_flow_instance where flow_inst_id = ?", String.class, flow));
        assertEquals("业务部〔2024〕6号", call(get("/appr/loadZwh").param("flowInstId", "" + other).param("orgCode", "1002")
            .param("wjLx", "FW").param("year", "2024")).getJSONObject("data").getJSONObject("zwh").getString("fwh"),
            "the serial used is recorded, so the next preview follows it");
        assertEquals("同意", jdbc.queryForObject("select trans_idea from opt_idea_info where node_inst_id = ?", String.class, node));
    }

    @Test
    void attachmentRecordsAreSavedAndDeleted() throws Exception {
        long flow = startFlow("GA", "stuff-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // The upload user comes from the X-User-Code header, not a parameter; deletion keys on
        // fileId, with the node passed as otherId.
        mvc.perform(post("/appr/saveOptStuff").header(USER, "10001").param("fileId", "F1").param("fileName", "a.docx")
            .param("fileType", "docx").param("nodeInstId", "" + node).param("flowInstId", "" + flow));
        assertEquals("10001", jdbc.queryForObject("select upload_user from opt_stuff_info where file_id = 'F1'", String.class));
        mvc.perform(delete("/appr/deleteOptStuff").param("fileId", "F1").param("otherId", "" + node));
        assertEquals(0, jdbc.queryForObject("select count(*) from opt_stuff_info where file_id = 'F1'", Integer.class));
    }

    @Test
    void otherSystemsCreateAndSubmitFinishAndRecordOpinions() throws Exception {
        // An outside system creates and submits in one call, as 10002 of unit 1002, so the flow
        // already stands at sh.
        JSONObject flow = call(post("/appr/createFlowInstAndSubmit").contentType(MediaType.APPLICATION_JSON)
            .content("{\"flowCode\":\"GA\",\"flowOptName\":\"外部\",\"flowOptTag\":\"ext-1\",\"userCode\":\"10002\",\"unitCode\":\"1002\"}"))
            .getJSONObject("data");
        long flowId = flow.getLongValue("flowInstId");
        assertNotNull(openNode(flowId, "sh"), "the first node is submitted at once");
        Map<String, Object> idea = jdbc.queryForMap("select user_code, unit_code, trans_idea from opt_idea_info where flow_inst_id = ?", flowId);
        assertEquals("10002", idea.get("user_code"));
        assertEquals("1002", idea.get("unit_code"));
        assertEquals("申请", idea.get("trans_idea"), "the caller's opinion text is kept");

        // finishFlow answers 200 with an empty body and forwards nowhere; it ends the flow in F
        // and records managerDesc as the content of a withdrawal opinion.
        MvcResult finished = mvc.perform(post("/appr/finishFlow").contentType(MediaType.APPLICATION_JSON)
            .content("{\"flowId\":" + flowId + ",\"userId\":\"10002\",\"managerDesc\":\"撤回\"}"))
            .andExpect(forwardedUrl(null)).andReturn();
        assertEquals(200, finished.getResponse().getStatus());
        assertEquals("", finished.getResponse().getContentAsString());
        assertEquals("F", jdbc.queryForObject("select inst_state from wf_flow_instance where flow_inst_id = ?", String.class, flowId));
        assertEquals("撤回", jdbc.queryForObject("select trans_content from opt_idea_info where flow_inst_id = ? and trans_idea = '撤回申请'",
            String.class, flowId), "a withdrawal reads as one");

        // The automatic-submit opinion is stored even with node instance 0, adding one opinion row
        // for 10003.
        mvc.perform(post("/appr/saveOptIdeaForAutoSubmit").param("flowInstId", "" + flowId).param("nodeInstId", "0")
            .param("userCode", "10003").param("ideaCode", "T"));
        assertEquals(1, jdbc.queryForObject("select count(*) from opt_idea_info where flow_inst_id = ? and user_code = '10003'", Integer.class, flowId));
    }

    @Test
    void formDefinitionsAreExportedAsAnXlsSheet() throws Exception {
        // The row goes straight into c_form_def; row 1 of the exported sheet is expected to be it,
        // with opt_form_url in column 2 and the is_edit header in column 3.
        jdbc.update("insert into c_form_def (id, opt_form_id, opt_form_url, is_edit, opt_submit_url) values ('X1', 'F', '/f', 'Y', '/s')");
        // The body is parsed with HSSFWorkbook, so the export is the binary .xls format.
        byte[] xls = mvc.perform(get("/appr/export")).andReturn().getResponse().getContentAsByteArray();
        try (HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            HSSFSheet sheet = book.getSheetAt(0);
            assertEquals("是否编辑", sheet.getRow(0).getCell(3).getStringCellValue());
            assertTrue(sheet.getLastRowNum() >= 1);
            assertEquals("/f", sheet.getRow(1).getCell(2).getStringCellValue());
        }
    }
}
