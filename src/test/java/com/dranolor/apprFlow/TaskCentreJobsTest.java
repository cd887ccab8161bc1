/*
 * Runs the task-centre endpoints against live demo flows. Each test starts a GA or SW flow,
 * submits nodes in order, then checks which user sees the task in which list. The user rides in
 * the X-User-Code header. The rows helper reads either list envelope, and time prints a database
 * timestamp the way the lists show it, so values compare as text. Most list checks filter by the
 * flow's id or opt name so that rows left by other tests do not count.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;
import com.dranolor.workflow.po.RoleRelegate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The task centre (/flowExtend): to-do lists, held tasks, take-back, delegations, look-ups and
 * statistics, on the demo flows GA (发文: 10001, then 10002, then the KY station of 1002, i.e.
 * 10003) and SW (收文: 10001, then 10002).
 */
class TaskCentreJobsTest extends WebTestBase {
    /**
     * The request header that names the logged-in user.
     */
    private static final String USER = "X-User-Code";

    /** Submits the open node of that code as the user through /appr/submitModule; answers its id. */
    private long submit(long flow, String node, String module, String user, String extra) throws Exception {
        // The open node is looked up before the submit, because the submit closes it and the id is
        // needed for later checks.
        long id = openNode(flow, node);
        postStep("/appr/submitModule", user, flow, id, module, extra);
        return id;
    }

    /** The rows that a GET of the list gives the user (null: nobody), in either envelope: {data:{objList}} or layui's {data:[...]}. */
    private JSONArray rows(String user, String... urlAndParams) throws Exception {
        // Every argument after the URL is read as a name and value pair, so they must come in even
        // numbers.
        MockHttpServletRequestBuilder request = get(urlAndParams[0]);
        for (int i = 1; i < urlAndParams.length; i += 2) {
            request.param(urlAndParams[i], urlAndParams[i + 1]);
        }
        // A null user sends no header, which lets a userCode parameter pick the user instead.
        JSONObject answer = call(user == null ? request : request.header(USER, user));
        Object data = answer.get("data");
        // Flat list replies put the array straight under data, while paged ones put it under
        // data.objList.
        return data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("objList");
    }

    /** The time that the query gives, as the lists show it. */
    private String time(String sql, long id) {
        // The pattern prints to whole seconds, the same text the lists return for these columns.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(jdbc.queryForObject(sql, Date.class, id));
    }

    @Test
    void toDoListsShowTheTasksOfTheirUserOnly() throws Exception {
        long flow = startFlow("GA", "todo-1", "10001", "1001").getLongValue("flowInstId");
        submit(flow, "ng", "GA_NG", "10001", "");
        String id = "" + flow;
        // Once ng is submitted, sh waits for 10002 and 10001 has nothing to do.
        JSONArray mine = rows("10002", "/flowExtend/listUserTasks", "flowInstId", id);
        assertEquals("[sh]", column(mine, "nodeCode").toString());
        assertEquals("todo-1", mine.getJSONObject(0).getString("flowOptTag"));
        assertEquals(0, rows("10001", "/flowExtend/listUserTasks", "flowInstId", id).size());
        // When a header is present the userCode parameter does not switch users: 10001's list
        // stays empty even though 10002 is asked for.
        assertEquals(0, rows("10001", "/flowExtend/listUserTasks", "userCode", "10002", "flowInstId", id).size(), "the logged-in user's own list");
        // With no header, userCode selects 10002. The same value kept by nodeCode is removed by
        // notNodeCode.
        assertEquals(1, rows(null, "/flowExtend/listUserTasks", "userCode", "10002", "flowInstId", id, "nodeCode", "ng-sh").size());
        assertEquals(0, rows("10002", "/flowExtend/listUserTasks", "flowInstId", id, "notNodeCode", "ng-sh").size());

        // The dispatch list adds the unit name and the draft user's name to the sh task.
        JSONArray dispatch = rows("10002", "/flowExtend/listDispatchUserTasks", "flowInstId", id);
        assertEquals("[sh]", column(dispatch, "nodeCode").toString());
        assertEquals("办公室", dispatch.getJSONObject(0).getString("unitName"));
        assertEquals("张三", dispatch.getJSONObject(0).getString("draftUserName"), "the draft user is the flow's creator");
        assertEquals(1, rows("10002", "/flowExtend/listDispatchUserTasks", "dispatchDocTitle", "todo-1").size());
        assertEquals(0, rows("10001", "/flowExtend/listDispatchUserTasks", "flowInstId", id).size());
        assertEquals(0, rows("10002", "/flowExtend/listIncomeUserTasks", "flowInstId", id).size(),
            "a dispatch (发文) step is not an income task");

        submit(flow, "sh", "GA_SH", "10002", "");
        // After sh, ZWH belongs to the KY station of unit 1002, which 10003 holds. 10002 is in the
        // same unit but does not see it, and stageCode zwh still matches.
        JSONArray dynamic = rows("10003", "/flowExtend/listUserDynamicDoctransTasks", "dispatchDocTitle", "todo-1");
        assertEquals("[ZWH]", column(dynamic, "nodeCode").toString());
        assertEquals("业务部", dynamic.getJSONObject(0).getString("unitName"));
        assertEquals(0, rows("10002", "/flowExtend/listUserDynamicDoctransTasks", "dispatchDocTitle", "todo-1").size(),
            "10002 holds another station of the unit");
        assertEquals(1, rows("10003", "/flowExtend/listUserDynamicDoctransTasks", "dispatchDocTitle", "todo-1", "stageCode", "zwh").size());
        assertEquals("[ZWH]", column(rows("10003", "/flowExtend/listUserDynamicTasks", "flowOptName", "todo-1"), "nodeCode").toString());
        assertEquals(0, rows("10002", "/flowExtend/listUserDynamicTasks", "flowOptName", "todo-1").size());
    }

    @Test
    void incomeFlowsFillTheIncomeListAndMyTasksByStage() throws Exception {
        long flow = startFlow("SW", "income-1", "10001", "1001").getLongValue("flowInstId");
        // SW's first node dj is submitted with module GA_NG. The waiting ps task of 10002 then
        // shows in the income list but not in the dispatch list.
        submit(flow, "dj", "GA_NG", "10001", "");
        JSONArray income = rows("10002", "/flowExtend/listIncomeUserTasks", "title", "income-1");
        assertEquals("[ps]", column(income, "nodeCode").toString());
        assertEquals(0, rows("10001", "/flowExtend/listIncomeUserTasks", "title", "income-1").size());
        assertEquals(0, rows("10002", "/flowExtend/listDispatchUserTasks", "flowInstId", "" + flow).size());

        // With type st the running SW flow is shown to 10001, who did a step, and to 10002, whose
        // step waits, but not to 10003. Type ft does not show it to 10001.
        String[] st = {"/flowExtend/myDoTask", "type", "st", "flowOptName", "income-1"};
        assertEquals("[" + flow + "]", column(rows("10001", st), "flowInstId").toString(), "a step the user did");
        assertEquals(1, rows("10002", st).size(), "a step waiting for the user");
        assertEquals(0, rows("10003", st).size());
        assertEquals(0, rows("10001", "/flowExtend/myDoTask", "type", "ft", "flowOptName", "income-1").size());

        // Submitting ps closes the SW flow. It leaves st for 10001 and appears under sc, whose
        // createTime holds the instance's last update time.
        submit(flow, "ps", "GA_SH", "10002", "");
        assertEquals(0, rows("10001", st).size());
        JSONArray closed = rows("10001", "/flowExtend/myDoTask", "type", "sc", "flowOptName", "income-1");
        assertEquals(1, closed.size());
        assertEquals(time("select last_update_time from wf_flow_instance where flow_inst_id = ?", flow), closed.getJSONObject(0).getString("createTime"));
        assertEquals(0, rows("10003", "/flowExtend/myDoTask", "type", "sc", "flowOptName", "income-1").size(), "a closed flow the user had no part in");

        long sent = startFlow("GA", "income-2", "10001", "1001").getLongValue("flowInstId");
        // The GA flow 10001 has just started shows under ft but not under fc.
        assertEquals("[" + sent + "]", column(rows("10001", "/flowExtend/myDoTask", "type", "ft", "flowOptName", "income-2"), "flowInstId").toString());
        assertEquals(0, rows("10001", "/flowExtend/myDoTask", "type", "fc", "flowOptName", "income-2").size());
    }

    @Test
    void doneFlowsAndCopiesToListWhatReachedTheUser() throws Exception {
        long flow = startFlow("GA", "done-1", "10001", "1001").getLongValue("flowInstId");
        // ng is submitted with 10003 as copy recipient, so 10003's attention list gets the flow.
        long ng = submit(flow, "ng", "GA_NG", "10001", ",\"attentionUserCodes\":\"10003\"");
        JSONArray done = rows("10001", "/flowExtend/listUserHasDoTasks", "flowOptName", "done-1");
        assertEquals("[" + flow + "]", column(done, "flowInstId").toString());
        assertEquals("张三", done.getJSONObject(0).getString("userName"));
        assertEquals("办公室", done.getJSONObject(0).getString("unitName"));
        assertEquals(0, rows("10002", "/flowExtend/listUserHasDoTasks", "flowOptName", "done-1").size());

        JSONArray copies = rows("10003", "/flowExtend/listUserAttentions", "flowOptName", "done-1");
        assertEquals(1, copies.size());
        assertEquals("张三", copies.getJSONObject(0).getString("createUserName"), "the flow's creator");
        assertEquals("发起人", copies.getJSONObject(0).getString("nodeName"));
        // The copy row's lastUpdateTime is the time the ng node instance was last updated.
        assertEquals(time("select last_update_time from wf_node_instance where node_inst_id = ?", ng),
            copies.getJSONObject(0).getString("lastUpdateTime"));
        assertEquals(0, rows("10002", "/flowExtend/listUserAttentions", "flowOptName", "done-1").size());
        // Even with userCode 10003 as a parameter, the header user 10002 decides, and the list
        // stays empty.
        assertEquals(0, rows("10002", "/flowExtend/listUserAttentions", "userCode", "10003", "flowOptName", "done-1").size());
    }

    @Test
    void heldTasksMoveToTheHoldingBoxAndBack() throws Exception {
        long flow = startFlow("GA", "held-1", "10001", "1001").getLongValue("flowInstId");
        submit(flow, "ng", "GA_NG", "10001", "");
        // The ideaCode defer holds sh instead of moving on. The task leaves 10002's to-do list and
        // enters the suspended list.
        long node = submit(flow, "sh", "GA_SH", "10002", ",\"ideaCode\":\"defer\"");
        String[] held = {"/flowExtend/listUserSuspendTask", "flowOptName", "held-1"};
        assertEquals("[" + node + "]", column(rows("10002", held), "nodeInstId").toString());
        assertEquals(0, rows("10001", held).size());
        assertEquals(0, rows("10002", "/flowExtend/listUserTasks", "flowInstId", "" + flow).size());

        // activeTask answers its success text as data and puts the task back on 10002's to-do
        // list.
        assertEquals("操作成功", call(get("/flowExtend/activeTask").header(USER, "10002").param("nodeInstId", "" + node)
            .param("flowInstId", "" + flow)).getString("data"));
        assertEquals(0, rows("10002", held).size());
        assertEquals(1, rows("10002", "/flowExtend/listUserTasks", "flowInstId", "" + flow).size());
    }

    @Test
    void aTakeBackReopensTheUsersNodeWithItsOpinion() throws Exception {
        long flow = startFlow("GA", "back-1", "10001", "1001").getLongValue("flowInstId");
        long node = submit(flow, "ng", "GA_NG", "10001", "");
        String[] list = {"/flowExtend/listBjRetrieves", "flowOptName", "back-1"};
        // After submitting ng, 10001 can take it back while sh is still open; 10002 cannot.
        assertEquals("[" + node + "]", column(rows("10001", list), "nodeInstId").toString());
        assertEquals(0, rows("10002", list).size());

        // The take-back reopens ng with the same instance id and closes sh. The opinion is
        // recorded on ng under 10001, and the flow drops off the take-back list.
        call(get("/flowExtend/retrieveBj").header(USER, "10001").param("nodeInstId", "" + node).param("opinion", "取回修改"));
        assertEquals(node, openNode(flow, "ng"));
        assertNull(openNode(flow, "sh"));
        assertEquals("10001", jdbc.queryForObject("select user_code from opt_idea_info where node_inst_id = ? and trans_content = '取回修改'",
            String.class, node));
        assertEquals(0, rows("10001", list).size());
    }

    @Test
    void aFlowIsReturnedToAnEarlierNode() throws Exception {
        long flow = startFlow("GA", "pf-1", "10001", "1001").getLongValue("flowInstId");
        long first = submit(flow, "ng", "GA_NG", "10001", "");
        submit(flow, "sh", "GA_SH", "10002", "");
        // With pfNodeCode ng, the row pairs the open ZWH node, named by its node name, with the
        // earlier ng instance it can return to.
        JSONArray pf = rows("10002", "/flowExtend/listPfNodeInstance", "pfNodeCode", "ng", "flowOptName", "pf-1");
        assertEquals(1, pf.size());
        assertEquals(first, pf.getJSONObject(0).getLongValue("pfNodeInstId"));
        assertEquals(openNode(flow, "ZWH"), pf.getJSONObject(0).getLong("nodeInstId"));
        assertEquals("编号", pf.getJSONObject(0).getString("nodeName"));

        // restartPf reopens ng with its old id, closes ZWH and stores the opinion once on ng.
        call(get("/flowExtend/restartPf").header(USER, "10002").param("nodeInstId", "" + first).param("opinion", "退回重拟"));
        assertEquals(first, openNode(flow, "ng"));
        assertNull(openNode(flow, "ZWH"));
        assertEquals(1, jdbc.queryForObject("select count(*) from opt_idea_info where node_inst_id = ? and trans_content = '退回重拟'",
            Integer.class, first));
    }

    @Test
    void delegationsAreSavedListedReadEditedAndDeleted() throws Exception {
        // The expiry lies far ahead, so the delegation is still active when the flow below starts.
        call(post("/flowExtend/saveTaskDelegate").contentType(MediaType.APPLICATION_JSON)
            .content("{\"grantor\":\"10001\",\"grantee\":\"10002\",\"grantDesc\":\"休假委托\",\"expireTime\":\"2030-01-01\"}"));
        // Other delegations may exist, so the row is found by its description; limit 100 fetches
        // them in one page.
        JSONObject row = rows(null, "/flowExtend/listTaskDelegates", "limit", "100").stream().map(o -> (JSONObject) o)
            .filter(o -> "休假委托".equals(o.getString("grantDesc"))).findFirst().orElse(null);
        assertNotNull(row);
        String no = row.getString("relegateNo");
        JSONObject one = call(get("/flowExtend/getTaskDelegateByNo").param("relegateNo", no)).getJSONObject("data");
        assertEquals("10002", one.getString("grantee"));
        assertNotNull(one.get("relegateTime"));

        // goEdit forwards to the edit JSP and leaves the RoleRelegate as a request attribute.
        RoleRelegate shown = (RoleRelegate) mvc.perform(get("/flowExtend/goEdit").param("relegateNo", no))
            .andExpect(forwardedUrl("/flowExtend/taskDelegate/taskDelegateInfoEdit.jsp")).andReturn()
            .getRequest().getAttribute("roleRelegate");
        assertEquals("10001", shown.getGrantor());

        // While the delegation is active, 10001's new ng task lands in 10002's list, and the
        // module page opened for 10002 names 10001 as grantor.
        long flow = startFlow("GA", "grant-1", "10001", "1001").getLongValue("flowInstId");
        assertEquals("[ng]", column(rows("10002", "/flowExtend/listUserTasks", "flowInstId", "" + flow), "nodeCode").toString(),
            "10001's new task goes to the grantee");
        Map<?, ?> opened = (Map<?, ?>) mvc.perform(get("/appr/getModuleData").param("moduleCode", "GA_NG").param("flowInstId", "" + flow)
            .param("nodeInstId", "" + openNode(flow, "ng")).param("userCode", "10002")).andReturn().getModelAndView().getModel().get("nodeInfoMap");
        assertEquals("10001", opened.get("grantor"));

        // Deleting by relegateNo makes the read answer null data, so this test leaves no active
        // delegation behind.
        call(get("/flowExtend/deleteTaskDelegateByNo").param("relegateNo", no));
        assertNull(call(get("/flowExtend/getTaskDelegateByNo").param("relegateNo", no)).get("data"));
    }

    @Test
    void lookUpsGiveTheNodesFormAndRecordAndUpdateTheFlow() throws Exception {
        // Pointing GA_SH at form FD_SH lets the look-up return that form for the sh node, while
        // GA_NG has none.
        jdbc.update("update c_general_module_param set form_id = 'FD_SH' where module_code = 'GA_SH'");
        long flow = startFlow("GA", "look-1", "10001", "1001").getLongValue("flowInstId");
        long first = openNode(flow, "ng");
        // saveModule stores the opinion without moving on. ng stays open, so its record can be
        // read before the real submit.
        postStep("/appr/saveModule", "10001", flow, first, "GA_NG", ",\"transIdea\":\"请审\"");
        assertEquals("请审", call(get("/flowExtend/getPorcInfoByNodeInstId").param("nodeInstId", "" + first))
            .getJSONObject("data").getString("transIdea"));
        submit(flow, "ng", "GA_NG", "10001", "");
        assertEquals("FD_SH", call(get("/flowExtend/getFormIdByNodeInstId").param("nodeInstId", "" + openNode(flow, "sh"))).getString("data"));
        assertNull(call(get("/flowExtend/getFormIdByNodeInstId").param("nodeInstId", "" + first)).get("data"), "GA_NG has no form");

        // Each column is aliased to its camel-case name so that the JSON keys match the instance's
        // properties, and only flowOptName is then changed.
        JSONObject inst = (JSONObject) JSON.toJSON(jdbc.queryForMap("select flow_inst_id \"flowInstId\", flow_code \"flowCode\", version,"
            + " user_code \"userCode\", unit_code \"unitCode\", inst_state \"instState\" from wf_flow_instance where flow_inst_id = ?", flow));
        inst.put("flowOptName", "改名");
        mvc.perform(post("/flowExtend/updateFlowInstance").contentType(MediaType.APPLICATION_JSON).content(inst.toJSONString()));
        assertEquals("改名", jdbc.queryForObject("select flow_opt_name from wf_flow_instance where flow_inst_id = ?", String.class, flow));
    }

    @Test
    void statisticsCountTheNodeInstancesOfRunningFlows() throws Exception {
        // Other tests' running flows may already be counted, so the checks compare differences
        // from the before snapshot.
        JSONObject before = call(get("/flowExtend/statFlowInfoByFlowCode")).getJSONObject("data");
        long flow = startFlow("GA", "stat-1", "10001", "1001").getLongValue("flowInstId");
        submit(flow, "ng", "GA_NG", "10001", "");
        JSONObject after = call(get("/flowExtend/statFlowInfoByFlowCode")).getJSONObject("data");
        assertEquals(count(before, "审核") + 1, count(after, "审核"));
        // finishFlow stops the flow, and its sh node instance drops out of the count again.
        call(post("/appr/finishFlow").contentType(MediaType.APPLICATION_JSON).content("{\"flowId\":" + flow + ",\"userId\":\"10001\"}"));
        assertEquals(count(before, "审核"), count(call(get("/flowExtend/statFlowInfoByFlowCode")).getJSONObject("data"), "审核"),
            "a stopped flow is not counted");
    }

    /**
     * Sums nodeCount over GA's entries with that node name; a missing GA entry counts zero.
     */
    private static int count(JSONObject stat, String nodeName) {
        JSONArray nodes = stat.getJSONArray("GA");
        return nodes == null ? 0 : nodes.stream().map(o -> (JSONObject) o).filter(o -> nodeName.equals(o.getString("nodeName")))
            .mapToInt(o -> o.getIntValue("nodeCount")).sum();
    }

    @Test
    void theUnitTreeListsEveryUnitUnderItsParent() throws Exception {
        JSONArray tree = JSON.parseArray(mvc.perform(get("/flowExtend/ztree")).andReturn().getResponse().getContentAsString());
        // The units come as the root 10 followed by 1001, 1002 and 1003, each child carrying its
        // parent's id as pId.
        assertEquals("[10, 1001, 1002, 1003]", column(tree, "id").toString());
        assertTrue(tree.getJSONObject(0).getBooleanValue("open"));
        assertEquals("10", tree.getJSONObject(1).getString("pId"));
    }
}
