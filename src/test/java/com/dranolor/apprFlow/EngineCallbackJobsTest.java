/*
 * Drives demo flows through the approval endpoints and checks the calls the engine made to outside
 * servers. Those calls are recorded as rows of standin_received, keyed by server and path, with
 * JSON bodies. Each test starts a flow with startFlow, finds open nodes by code with openNode and
 * submits them with postStep. It then reads the recorded bodies: to-do updates and inserts to the
 * platform's /msg paths, SMS pushes, flow registration, and the roles and variables written by the
 * node-event bean.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The engine's callbacks: to-do and copy notices, SMS, flow registration and the node-event bean. */
class EngineCallbackJobsTest extends WebTestBase {

    /** What a stand-in server received at that path, whose body names that business step. */
    private List<JSONObject> received(String server, String path, long step) {
        // Bodies are parsed and kept only when businessStep equals the given node instance id.
        // This screens out notices of other steps and of other tests' flows, while ordering by id
        // keeps their arrival order.
        return jdbc.queryForList("select body from standin_received where server = ? and path = ? order by id", String.class, server, path)
            .stream().map(JSON::parseObject).filter(b -> String.valueOf(step).equals(b.getString("businessStep")))
            .collect(Collectors.toList());
    }

    @Test
    void leavingANodeClosesItsToDoAndAddsToDosAndCopyNoticesForTheNext() throws Exception {
        long flow = startFlow("GA", "msg-1", "10001", "1001").getLongValue("flowInstId");
        long first = openNode(flow, "ng");
        postStep("/appr/submitModule", "10001", flow, first, "GA_NG", "");
        assertTrue(received("platform", "/msg/update", first).isEmpty(), "the first node has no previous node: no notices");
        long second = openNode(flow, "sh");
        // The extra fragment is spliced into the step's JSON body; here it names 10001 and 10003
        // as copy recipients for sh.
        postStep("/appr/submitModule", "10002", flow, second, "GA_SH", ",\"attentionUserCodes\":\"10001,10003\"");
        long third = openNode(flow, "ZWH");

        // Leaving sh marks its to-do done: the update keyed by sh's instance id carries the flow
        // id as businessId and status 3.
        JSONObject update = received("platform", "/msg/update", second).get(0);
        assertEquals(String.valueOf(flow), update.getString("businessId"));
        assertEquals("3", update.getString("status"));
        // The ZWH to-do goes only to 10003, as msgType 6020, with a link that names module GA_ZWH.
        // The copy notices are keyed by sh's instance instead and typed 6000.
        List<JSONObject> inserts = received("platform", "/msg/insert", third);
        assertEquals(1, inserts.size());
        assertEquals("[10003]", inserts.get(0).getJSONArray("receivers").toJSONString());
        assertEquals("6020", inserts.get(0).getString("msgType"));
        assertTrue(inserts.get(0).getString("url").contains("moduleCode=GA_ZWH"), inserts.get(0).getString("url"));
        JSONObject copy = received("platform", "/msg/insert", second).get(0);
        assertEquals("6000", copy.getString("msgType"));
        // The receivers come in no fixed order, so they are sorted before comparing.
        assertEquals("[10001, 10003]", copy.getJSONArray("receivers").stream().map(String::valueOf).sorted()
            .collect(Collectors.toList()).toString());
    }

    @Test
    void withoutAnInsertAddressTheSubmitStopsWithTheCodesError() throws Exception {
        long flow = startFlow("GA", "msg-2", "10001", "1001").getLongValue("flowInstId");
        postStep("/appr/submitModule", "10001", flow, openNode(flow, "ng"), "GA_NG", "");
        long second = openNode(flow, "sh");
        // Renaming the insert interface's code leaves the module with no msg insert address. The
        // finally block restores it so that later tests still find it.
        jdbc.update("update wf_module_interface set interface_code = 'insert.off' where interface_id = 'IF_INSERT'");
        try {
            assertEquals("error", postStep("/appr/submitModules", "10002", flow, second, "GA_SH", "").getString("message"));
        } finally {
            jdbc.update("update wf_module_interface set interface_code = 'insert.msgUrl' where interface_id = 'IF_INSERT'");
        }
        // Asking for sh again gives the same instance id, so the failed notice undid the whole
        // submit.
        assertEquals(second, openNode(flow, "sh"), "the submit is rolled back");
    }

    @Test
    void theNextNodesUsersGetAnSmsWhenItsDefinitionAsks() throws Exception {
        long flow = startFlow("GA", "sms-1", "10001", "1001").getLongValue("flowInstId");
        postStep("/appr/submitModule", "10001", flow, openNode(flow, "ng"), "GA_NG", "");
        // Push bodies carry no businessStep, so they are matched by title, which holds the flow's
        // opt name.
        List<JSONObject> pushed = jdbc.queryForList("select body from standin_received where server = 'msgpush' and path = '/pushMessage'",
            String.class).stream().map(JSON::parseObject).filter(b -> "sms-1".equals(b.getString("title"))).collect(Collectors.toList());
        assertEquals(1, pushed.size());
        // The SMS goes to 10002, the user of the next node, with the phone number stored for that
        // user.
        assertEquals("10002", pushed.get(0).getString("userCode"));
        assertEquals("13800000002", pushed.get(0).getString("phone"));
    }

    @Test
    void aFlowsFirstInstanceRegistersItsDefinitionOnce() throws Exception {
        // Two instances of flow 202 are started, but only one registration body names 202. The T
        // flag in send_flow_flag records that the definition was sent.
        startFlow("202", "reg-1", "10001", "1001");
        startFlow("202", "reg-2", "10001", "1001");
        List<String> sent = jdbc.queryForList("select body from standin_received where server = 'platform' and path = '/flow/register'", String.class);
        assertEquals(1, sent.stream().filter(b -> b.contains("\"202\"")).count());
        assertTrue(sent.stream().anyMatch(b -> b.contains("\"modelType\":\"LC\"")));
        assertEquals("T", jdbc.queryForObject("select send_flag from send_flow_flag where flow_code = '202'", String.class));
    }

    @Test
    void theNodeEventBeanAssignsItsOrganizeRoleAndRunsTheAutomaticNodes() throws Exception {
        long flow = startFlow("LB", "lb-1", "10001", "1001").getLongValue("flowInstId");
        // Starting LB alone makes the bean set unit T on the flow's zbcs organize role.
        assertEquals("T", jdbc.queryForObject("select unit_code from wf_organize where flow_inst_id = ? and role_code = 'zbcs'", String.class, flow));
        // Only qc is submitted by hand, through /req/offer/submitOpt. The two automatic nodes
        // after it are completed by the bean, which leaves sp open.
        call(post("/req/offer/submitOpt").contentType(MediaType.APPLICATION_JSON)
            .content("{\"nodeInstId\":" + openNode(flow, "qc") + ",\"userCode\":\"10001\",\"unitCode\":\"1001\"}"));
        assertNotNull(openNode(flow, "sp"), "both automatic nodes were done by the bean");
        assertEquals("T", jdbc.queryForObject("select var_value from wf_flow_variable where flow_inst_id = ? and var_name = 'csflow'", String.class, flow),
            "the first automatic node stores F, the second finds it and stores T");
    }
}
