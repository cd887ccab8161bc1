/*
 * Runs the configuration controllers end to end through MockMvc. Each test creates records over
 * HTTP or inserts them with JDBC, reads them back through the list, get and filter endpoints, then
 * deletes them and checks that they are gone. Replies come from the inherited call helper as
 * fastjson objects. Most assertions walk the {data:{objList, pageDesc}} envelope, while /outWay
 * answers a flat {code, count, data} object. The checks lean on the unit and user rows the test
 * database already holds, such as unit 1001 and users 10001 and 10002.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The configuration jobs: module parameters, business modules, task transfers, alerts, trees, templates. */
class ConfigJobsTest extends WebTestBase {

    @Test
    void moduleParametersAreSavedListedReadGroupedAndDeleted() throws Exception {
        // The attention fields go into the save flat in the JSON body, but getModuleByCode hands
        // them back nested under an attention object.
        call(post("/generalModule/saveModule").contentType(MediaType.APPLICATION_JSON)
            .content("{\"moduleCode\":\"M1\",\"moduleName\":\"收文\",\"hasAttention\":\"Y\",\"attentionLabel\":\"抄送\"}"));
        // totalRows must be exactly 1, so the list filters by module name and counts only the rows
        // that match, not the whole table.
        JSONObject list = call(get("/generalModule/listModules").param("moduleName", "收文").param("pageSize", "10"));
        assertEquals("M1", list.getJSONObject("data").getJSONArray("objList").getJSONObject(0).getString("moduleCode"));
        assertEquals(1, list.getJSONObject("data").getJSONObject("pageDesc").getIntValue("totalRows"));

        JSONObject module = call(get("/generalModule/getModuleByCode").param("moduleCode", "M1")).getJSONObject("data");
        assertEquals("抄送", module.getJSONObject("attention").getString("attentionLabel"));

        call(get("/generalModule/deleteModuleByCode").param("moduleCode", "M1"));
        // Once the module is deleted, the reply's data is null rather than an empty object, so the
        // test checks the raw key.
        assertNull(call(get("/generalModule/getModuleByCode").param("moduleCode", "M1")).get("data"));
    }

    @Test
    void businessModulesWithInterfacesAndParameters() throws Exception {
        // Modules, interfaces and parameters form a chain: interfaces hang on the module code and
        // parameters on the interface id. The test therefore creates them top down and deletes
        // them bottom up.
        call(post("/flowModule/saveFlowModule").contentType(MediaType.APPLICATION_JSON)
            .content("{\"moduleCode\":\"OS1\",\"optCode\":\"OPT1\"}"));
        assertEquals("OPT1", call(get("/flowModule/getModuleByCode").param("moduleCode", "OS1"))
            .getJSONObject("data").getString("optCode"));
        JSONObject list = call(get("/flowModule/listFlowModule").param("moduleCode", "OS1"));
        assertEquals(1, list.getJSONObject("data").getJSONArray("objList").size());

        call(post("/flowModule/saveInterfaceList").contentType(MediaType.APPLICATION_JSON)
            .content("{\"interfaceList\":[{\"moduleCode\":\"OS1\",\"interfaceCode\":\"insert.msgUrl\",\"interfaceAddress\":\"/msg/insert\"}]}"));
        // The module code travels as a path segment here, while the module endpoints take it as a
        // request parameter.
        JSONArray interfaces = call(get("/flowModule/getInterfaceListByCode/OS1"))
            .getJSONObject("data").getJSONArray("flowModuleInterfaceList");
        assertEquals(1, interfaces.size());
        // The save body sends no interfaceId, so the generated id is read back from the listing
        // and reused to attach the parameter.
        String interfaceId = interfaces.getJSONObject(0).getString("interfaceId");
        assertTrue(interfaceId.matches("\\d+"), "a new interface takes the sequence's next value");

        call(post("/flowModule/saveParameterList").contentType(MediaType.APPLICATION_JSON)
            .content("{\"parameterList\":[{\"interfaceId\":\"" + interfaceId + "\",\"parameterCode\":\"userIds\",\"businessCode\":\"receivers\",\"isRequired\":\"Y\"}]}"));
        JSONArray params = call(get("/flowModule/getParameterListById/" + interfaceId))
            .getJSONObject("data").getJSONArray("parameterList");
        assertEquals("receivers", params.getJSONObject(0).getString("businessCode"));

        // Each deletion goes child first: the parameter by its own id, then the interface, then
        // the module. Every level is checked empty before its parent goes.
        call(get("/flowModule/deleteParameterById").param("parameterId", params.getJSONObject(0).getString("parameterId")));
        assertTrue(call(get("/flowModule/getParameterListById/" + interfaceId)).getJSONObject("data").getJSONArray("parameterList").isEmpty());
        call(get("/flowModule/deleteInterfaceByCode").param("interfaceId", interfaceId));
        assertTrue(call(get("/flowModule/getInterfaceListByCode/OS1")).getJSONObject("data").getJSONArray("flowModuleInterfaceList").isEmpty());
        call(get("/flowModule/deleteModuleByCode").param("moduleCode", "OS1"));
        assertNull(call(get("/flowModule/getModuleByCode").param("moduleCode", "OS1")).get("data"));
    }

    @Test
    void taskTransferRecords() throws Exception {
        // An empty JSON body is enough for a save; the record still gets a generated moveNum and
        // an operation date.
        call(post("/taskMove/saveTaskMove").contentType(MediaType.APPLICATION_JSON).content("{}"));
        JSONArray list = call(get("/taskMove/listTaskMove")).getJSONObject("data").getJSONArray("objList");
        assertEquals(1, list.size());
        String moveNum = list.getJSONObject(0).getString("moveNum");
        // The generated key must be exactly 36 characters long, which is the length of a
        // hyphenated UUID string.
        assertEquals(36, moveNum.length());
        JSONObject one = call(get("/taskMove/getTaskMoveById").param("moveNum", moveNum)).getJSONObject("data");
        assertTrue(one.get("operDate") != null, "a missing operation date defaults to now");
        call(get("/taskMove/deleteTaskMoveById").param("moveNum", moveNum));
        assertTrue(call(get("/taskMove/listTaskMove")).getJSONObject("data").getJSONArray("objList").isEmpty());
    }

    @Test
    void outOfWayAlertsAreListedTranslatedAndFiltered() throws Exception {
        Timestamp in = Timestamp.valueOf("2024-03-04 05:06:07");
        // W1 has an update date and W2 has none, while both share the same insert time. The
        // update-date filter further down therefore keeps only W1.
        jdbc.update("insert into m_outway (outwayno, org_id, monitor_style, outwaystate, intime, update_date) values (?,?,?,?,?,?)", "W1", "1001", "2", "0", in, in);
        jdbc.update("insert into m_outway (outwayno, org_id, monitor_style, outwaystate, intime) values (?,?,?,?,?)", "W2", "1002", "1", "1", in);
        // Only page is given, so no filter applies and count covers both rows.
        JSONObject all = call(get("/outWay").param("page", "1"));
        assertEquals(0, all.getIntValue("code"));
        assertEquals(2, all.getIntValue("count"));

        // Filtering by unit 1001 with a start day before the insert time leaves only W1. The reply
        // turns its codes into display text: the org id becomes the unit name, and the monitor
        // style 2 and state 0 become labels.
        JSONObject one = call(get("/outWay").param("orgid", "1001").param("intimeBeg", "2024-03-01"));
        JSONObject row = one.getJSONArray("data").getJSONObject(0);
        assertEquals(1, one.getIntValue("count"));
        assertEquals("办公室", row.getString("orgid"));
        assertEquals("报警", row.getString("monitorstyle"));
        assertEquals("取消", row.getString("outwaystate"));
        // The time is printed to whole seconds, without the trailing fraction that
        // Timestamp.toString would add.
        assertEquals("2024-03-04 05:06:07", row.getString("intime"));
        // orgid is sent twice so that it matches both rows, yet a start day after the insert time
        // excludes both. This shows that several orgid values still combine with the date filter.
        assertEquals(0, call(get("/outWay").param("orgid", "1001", "1002").param("intimeBeg", "2024-03-05")).getIntValue("count"));
        assertEquals(1, call(get("/outWay").param("updatedateBeg", "2024-03-01")).getIntValue("count"));
        // The end day is the insert day itself and both rows were inserted after midnight. Both
        // are counted only if the end bound reaches the close of that day.
        assertEquals(2, call(get("/outWay").param("intimeEnd", "2024-03-04")).getIntValue("count"), "the end day counts whole");
        // W3 points at unit 9999, which the unit lookup does not know, and W4 has no unit. The
        // total of 4 shows that translating unit names drops neither row.
        jdbc.update("insert into m_outway (outwayno, org_id) values ('W3', '9999'), ('W4', null)");
        assertEquals(4, call(get("/outWay")).getIntValue("count"), "rows of unknown or no unit are listed too");
    }

    @Test
    void unitTreesForThePickers() throws Exception {
        // ztree answers a bare JSON array rather than the call envelope, so the raw response body
        // is parsed directly.
        JSONArray units = JSON.parseArray(mvc.perform(get("/outWay/ztree")).andReturn().getResponse().getContentAsString());
        JSONObject top = units.getJSONObject(0);
        // Unit 10 comes first as the root and is flagged open, so the picker starts expanded.
        assertEquals("10", top.getString("id"));
        assertEquals(true, top.getBoolean("open"));

        // ztreeEdit renders nothing itself. It forwards to the JSP and leaves the picker state as
        // request attributes, with selectID holding a JSONArray of the preselected nodes.
        JSONArray selected = (JSONArray) mvc.perform(get("/ztree/ztreeEdit").param("users", "10002,10001").param("type", "3")
                .param("name", "n").param("value", "v"))
            .andExpect(forwardedUrl("/modules/zcTree.jsp")).andExpect(request().attribute("name", "n"))
            .andReturn().getRequest().getAttribute("selectID");
        // Only users 10002 and 10001 are sent, and in that order. The reply also holds units 1001
        // and 1002, which were never sent, and places them ahead of the two users.
        assertEquals("[1001, 1002, 10001, 10002]", selected.stream().map(o -> ((JSONObject) o).getString("id"))
            .collect(java.util.stream.Collectors.toList()).toString(), "sorted by unit order, users after their units");
        assertEquals("办公室", selected.getJSONObject(0).getString("name"));
    }

    @Test
    void templatesAndTheirBookmarks() throws Exception {
        // The template row is inserted straight into the table with code_code 'fw'; no endpoint
        // creates it.
        jdbc.update("insert into opt_template_file (record_id, file_name, file_path, version_id, code_code) values ('T1', 'a.docx', '/nowhere/', 1, 'fw')");
        JSONObject list = call(get("/mouldManager/listMoulds")).getJSONObject("data");
        assertEquals(1, list.getJSONObject("pageDesc").getIntValue("totalRows"));
        // Filtering by codecode 'sw' finds nothing, so the parameter filters on code_code.
        assertEquals(0, call(get("/mouldManager/listMoulds").param("codecode", "sw")).getJSONObject("data").getJSONArray("objList").size());

        // saveBookMarks takes the template's record id as fileId together with a list of marks.
        // The stored mark comes back flagged useful Y with a 32-character id, the length of a UUID
        // string without hyphens.
        call(post("/mouldManager/saveBookMarks").contentType(MediaType.APPLICATION_JSON)
            .content("{\"fileId\":\"T1\",\"bookMarks\":[{\"bookMarkName\":\"审核意见\",\"insertNode\":\"审核\",\"insertTimes\":\"1\"}]}"));
        JSONObject template = call(get("/mouldManager/T1")).getJSONObject("data");
        JSONObject mark = template.getJSONArray("bookMarks").getJSONObject(0);
        assertEquals("Y", mark.getString("useful"));
        assertEquals(32, mark.getString("bookMarkId").length());

        // The second save repeats the name but sends a different insertNode and no insertTimes. It
        // adds no second row, and the stored insertNode is kept.
        call(post("/mouldManager/saveBookMarks").contentType(MediaType.APPLICATION_JSON)
            .content("{\"fileId\":\"T1\",\"bookMarks\":[{\"bookMarkName\":\"审核意见\",\"insertNode\":\"改\"}]}"));
        JSONArray marks = call(get("/mouldManager/T1")).getJSONObject("data").getJSONArray("bookMarks");
        assertEquals(1, marks.size(), "a bookmark without statical is matched to the stored one by name");
        assertEquals("审核", marks.getJSONObject(0).getString("insertNode"));

        // deleteMould answers message OK. Afterwards both the bookmark table and the template
        // table count zero, so the template's marks go with it.
        assertEquals("OK", call(get("/mouldManager/deleteMould").param("id", "T1")).getJSONObject("data").getString("message"));
        assertEquals(0, jdbc.queryForObject("select count(*) from template_bookmarks", Integer.class));
        assertEquals(0, jdbc.queryForObject("select count(*) from opt_template_file", Integer.class));
    }

    @Test
    void eachTemplateReplyCarriesItsOwnResult() throws Exception {
        // A save without a bookmarks list answers NoOK. The listMoulds reply that follows must
        // carry no message at all, so a result set by one reply never shows up in the next.
        assertEquals("NoOK", call(post("/mouldManager/saveBookMarks").contentType(MediaType.APPLICATION_JSON).content("{\"fileId\":\"T2\"}"))
            .getJSONObject("data").getString("message"), "no bookmarks sent");
        assertNull(call(get("/mouldManager/listMoulds")).getJSONObject("data").get("message"));
    }
}
