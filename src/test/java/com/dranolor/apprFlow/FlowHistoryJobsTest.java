/*
 * Checks the read-only history endpoints on two GA flows built fresh before each test. The first
 * flow gets an attachment on its ng node and has ng submitted with an opinion, so its sh node is
 * open; the second is only started. Each test queries by flow instance id and compares one column
 * per row through the column helper, so row order is part of every check.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The flow history views (/appr and /opt/flow) of GA flows: records, attachments and opinions. */
class FlowHistoryJobsTest extends WebTestBase {
    /**
     * The flow with history, rebuilt before each test so that no test sees another's changes.
     */
    private long flow;
    /**
     * A GA flow that has only been started, used as the empty case and as a sub-flow.
     */
    private long other;

    /** Two GA flows: the first with an attachment and its first step submitted, the second just started. */
    @BeforeEach
    void twoFlows() throws Exception {
        flow = startFlow("GA", "hist-1", "10001", "1001").getLongValue("flowInstId");
        long node = openNode(flow, "ng");
        // The attachment's file id is H followed by the flow id, which lets the multi-flow query
        // tell it apart.
        mvc.perform(post("/appr/saveOptStuff").header("X-User-Code", "10001").param("fileId", "H" + flow).param("fileName", "正文.docx")
            .param("nodeInstId", "" + node).param("flowInstId", "" + flow));
        postStep("/appr/submitModule", "10001", flow, node, "GA_NG", ",\"transIdea\":\"请审核\"");
        other = startFlow("GA", "hist-2", "10001", "1001").getLongValue("flowInstId");
    }

    @Test
    void processingRecordsOfAFlow() throws Exception {
        JSONArray rows = call(get("/appr/getOptProcInfoList").param("flowInstId", "" + flow)).getJSONObject("data").getJSONArray("objList");
        assertEquals("[请审核]", column(rows, "transIdea").toString());
        // A flow that has only been started has no processing record yet.
        assertEquals(0, call(get("/appr/getOptProcInfoList").param("flowInstId", "" + other)).getJSONObject("data")
            .getJSONArray("objList").size());
    }

    @Test
    void attachmentsOfAFlow() throws Exception {
        JSONObject answer = call(get("/appr/getStuffInfoList").param("flowInstId", "" + flow));
        assertEquals("[正文.docx]", column(answer.getJSONArray("data"), "fileName").toString());
        assertEquals(1, answer.getIntValue("count"));
    }

    @Test
    void opinionsAndTheOpenNodesInProgress() throws Exception {
        // The second row stands for the open sh node. It has no opinion yet, shows the in-progress
        // text, and names the user and unit it waits for.
        JSONObject answer = call(get("/appr/getOptIdeaList").param("flowInstId", "" + flow).param("userCode", "10002"));
        JSONArray rows = answer.getJSONArray("data");
        assertEquals("[发起人, 审核]", column(rows, "nodeName").toString());
        assertEquals("[请审核, 办理中]", column(rows, "transIdea").toString());
        assertEquals("李四", rows.getJSONObject(1).getString("userName"));
        assertEquals("业务部", rows.getJSONObject(1).getString("unitName"));
        assertEquals(2, answer.getIntValue("count"));

        JSONArray fresh = call(get("/appr/getOptIdeaList").param("flowInstId", "" + other)).getJSONArray("data");
        assertEquals("[办理中]", column(fresh, "transIdea").toString(), "a flow with no opinion yet");
    }

    @Test
    void opinionsOfTheSubFlowsOnAnyPage() throws Exception {
        jdbc.update("update wf_flow_instance set pare_flow_inst_id = ? where flow_inst_id = ?", flow, other);
        // Linking other as a sub-flow adds its open-node row to flow's two rows, giving a count of
        // 3. Asking for page 2 does not change that total.
        assertEquals(3, call(get("/appr/getOptIdeaList").param("flowInstId", "" + flow).param("page", "2")).getIntValue("count"));
    }

    @Test
    void opinionsAndAttachmentsOfSeveralFlows() throws Exception {
        JSONArray ideas = call(get("/opt/flow/getAllFlowIdeaInfo").param("flowInstIds", flow + "," + other)).getJSONArray("data");
        // Both flows come back in one list: the submitted opinion, then one in-progress row per
        // open node. The second and third rows are flow's sh node and other's ng node.
        assertEquals("[请审核, 办理中, 办理中]", column(ideas, "transIdea").toString());
        assertEquals("[审核, 发起人]", column(ideas, "nodeName").subList(1, 3).toString());

        // The ids are given with other first, but only flow has an attachment, so a single file id
        // comes back.
        JSONArray stuff = call(get("/opt/flow/getAllFlowStuffInfo").param("flowInstIds", other + "," + flow)).getJSONArray("data");
        assertEquals("[H" + flow + "]", column(stuff, "fileId").toString());
    }
}
