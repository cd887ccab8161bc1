/*
 * Integration tests drive the offer-request web endpoints through MockMvc and check their effects
 * in the database tables of both the request and the workflow engine. Helpers build the request
 * flow: newOffer asks for a blank form to get a fresh request number, and saveOffer posts a fixed
 * two-line body under that number and hands the number back so calls can be chained. flowOf then
 * finds the flow instance tagged with that number, and each test queries it directly through jdbc.
 * The last test skips the offer layer and calls the engine's create and submit endpoints with raw
 * JSON.
 */
package com.dranolor.offersReq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;
import com.dranolor.offersReq.po.OffersReq;

import java.time.Year;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The offer-request jobs and the raw engine calls, on the workflow engine stand-in. */
class OffersReqJobsTest extends WebTestBase {
    /**
     * Header that carries the acting user code; the form, save and edit endpoints read the user
     * from it.
     */
    private static final String USER = "X-User-Code";

    private String newOffer(String user) throws Exception {
        // The server assigns the number when the form loads, so every test gets a request number
        // that no other test uses.
        return call(get("/req/offer/loadOfferReq").header(USER, user)).getString("reqNo");
    }

    private String saveOffer(String reqNo) throws Exception {
        // Defaults to the plain save endpoint; forCatch goes through the same body via the url
        // overload.
        return saveOffer(reqNo, "/req/offer/saveOfferReq");
    }

    private String saveOffer(String reqNo, String url) throws Exception {
        return saveOffer(reqNo, url, "1002");
    }

    private String saveOffer(String reqNo, String url, String productLine) throws Exception {
        String body = "{\"reqNo\":\"" + reqNo + "\",\"reqUsercode\":\"10001\",\"reqDept\":\"1001\",\"reqDate\":\"2024-05-06 00:00:00\","
            + "\"customerName\":\"ABB\",\"remark\":\"请批\",\"reqSubArr\":["
            + "{\"bussCode\":\"B1\",\"bussDesc\":\"开关\",\"productLine\":\"" + productLine + "\",\"reqPrice\":60,\"reqNum\":2,\"discount\":60,\"total\":120},"
            + "{\"bussCode\":\"B2\",\"bussDesc\":\"端子\",\"productLine\":\"1001\",\"reqPrice\":90,\"reqNum\":1,\"discount\":90,\"total\":90}]}";
        // The MvcResult is not checked, but an exception raised while handling the request
        // propagates out of perform, which the failed-save case relies on.
        mvc.perform(post(url).header(USER, "10001").contentType(MediaType.APPLICATION_JSON).content(body));
        // Returning the number unchanged lets saveOffer(saveOffer(...)) save the same request
        // twice.
        return reqNo;
    }

    private Long flowOf(String reqNo) {
        // queryForObject fails unless exactly one flow instance carries the tag, so this also
        // asserts that a save starts one flow, not several.
        return jdbc.queryForObject("select flow_inst_id from wf_flow_instance where flow_opt_tag = ?", Long.class, reqNo);
    }

    @Test
    void aNewOfferFormTakesTheNextNumberAndTheUsersNames() throws Exception {
        JSONObject form = call(get("/req/offer/loadOfferReq").header(USER, "10002"));
        // Expected form: "T", the current four-digit year, then seven digits; the number is passed
        // as the failure message.
        assertTrue(form.getString("reqNo").matches("T" + Year.now() + "\\d{7}"), form.getString("reqNo"));
        assertEquals("李四", form.getString("userName"));
        assertEquals("业务部", form.getString("unitName"));
        // Both numbers share the prefix and length, so string order matches numeric order: a later
        // form must sort after this one.
        assertTrue(newOffer("10002").compareTo(form.getString("reqNo")) > 0, "each form takes a new number");
    }

    @Test
    void savingAnOfferStartsFlow662WithItsVariablesRolesAndFirstOpinion() throws Exception {
        String reqNo = saveOffer(newOffer("10001"));
        assertEquals(2, jdbc.queryForObject("select count(*) from t_offers_req_sub where req_no = ?", Integer.class, reqNo));
        Long flow = flowOf(reqNo);
        assertEquals("662", jdbc.queryForObject("select flow_code from wf_flow_instance where flow_inst_id = ?", String.class, flow));
        // With line discounts of 60 and 90, the flow variable discount is expected to be stored as
        // the text "0.6".
        assertEquals("0.6", jdbc.queryForObject("select var_value from wf_flow_variable where flow_inst_id = ? and var_name = 'discount'", String.class, flow));
        assertEquals("1002", jdbc.queryForObject("select unit_code from wf_organize where flow_inst_id = ? and role_code = 'swxbcs'", String.class, flow));
        // queryForMap demands a single row, so the save must have recorded exactly one opinion,
        // joined here to the node it was given at.
        Map<String, Object> idea = jdbc.queryForMap("select i.*, n.node_code from opt_idea_info i join wf_node_instance n on n.node_inst_id = i.node_inst_id where i.flow_inst_id = ?", flow);
        assertEquals("申请", idea.get("trans_idea"));
        assertEquals("sq", idea.get("node_code"));
        JSONArray todo = call(get("/req/offer/listAllReqs")).getJSONArray("data");
        assertTrue(todo.stream().anyMatch(o -> reqNo.equals(((JSONObject) o).getString("reqNo"))));
        assertEquals("sq", jdbc.queryForObject("select t.node_code from wf_v_user_task t where t.flow_inst_id = ? and t.user_code = '10001'", String.class, flow),
            "the applicant, the jbr work team, holds the first node");

        String failed = newOffer("10001");
        // A 100-character product line goes into the swxbcs organize role and makes the flow start
        // throw.
        assertThrows(Exception.class, () -> saveOffer(failed, "/req/offer/saveOfferReq", StringUtils.repeat('x', 100)),
            "a product line too long for the flow's organize role fails the flow start");
        // Adding the two counts and expecting 0 proves that neither the request row nor a flow
        // instance remains for the failed number.
        assertEquals(0, jdbc.queryForObject("select count(*) from t_offers_req where req_no = ?", Integer.class, failed)
            + jdbc.queryForObject("select count(*) from wf_flow_instance where flow_opt_tag = ?", Integer.class, failed),
            "the request rows and the flow are rolled back");
    }

    @Test
    void savingAnOfferAgainKeepsOneCopyOfItsLines() throws Exception {
        // The second save must replace the lines, not append to them: the count stays 2 rather
        // than 4.
        String reqNo = saveOffer(saveOffer(newOffer("10001")));
        assertEquals(2, jdbc.queryForObject("select count(*) from t_offers_req_sub where req_no = ?", Integer.class, reqNo));
    }

    @Test
    void forCatchStartsFlow202AndSubmitsItsFirstNodeThroughTheClient() throws Exception {
        String reqNo = saveOffer(newOffer("10001"), "/req/offer/forCatch");
        Long flow = flowOf(reqNo);
        // Only the node instances still in state N are listed; sp alone being open shows the first
        // node was already submitted.
        List<String> open = jdbc.queryForList("select node_code from wf_node_instance where flow_inst_id = ? and node_state = 'N'", String.class, flow);
        assertEquals("[sp]", open.toString());
    }

    @Test
    void aBusinessEditUpdatesTheLinesAndRecomputesTheRoundedSum() throws Exception {
        String reqNo = saveOffer(newOffer("10001"));
        // Ordering by id gives a stable choice of which line gets which new values.
        List<String> ids = jdbc.queryForList("select req_subid from t_offers_req_sub where req_no = ? order by req_subid", String.class, reqNo);
        // subStr holds entries separated by "%", each one id-price-total; the body is sent as
        // plain text and not as form fields.
        mvc.perform(post("/req/offer/updateOfferReq").contentType(MediaType.TEXT_PLAIN)
            .content("reqNo=" + reqNo + "&subStr=" + ids.get(0) + "-55.5-111.115%" + ids.get(1) + "-80-80.001"));
        // Worked sum: 111.115 + 80.001 = 191.116, kept to two decimals as 191.12.
        assertEquals(191.12, jdbc.queryForObject("select sum from t_offers_req where req_no = ?", Double.class, reqNo));
        // The middle field of an entry becomes the line's allow_price.
        assertEquals(55.5, jdbc.queryForObject("select allow_price from t_offers_req_sub where req_subid = ?", Double.class, ids.get(0)));
    }

    @Test
    void offersAreListedAndShown() throws Exception {
        String reqNo = saveOffer(newOffer("10001"));
        JSONObject list = call(get("/req/offer/listAllReqs"));
        JSONObject row = list.getJSONArray("data").getJSONObject(0);
        assertEquals(reqNo, row.getString("reqNo"), "newest first");
        // count must equal the number of rows returned in data.
        assertEquals(list.getJSONArray("data").size(), list.getIntValue("count"));
        assertEquals("张三", row.getString("userName"));
        assertEquals("办公室", row.getString("unitName"));
        // reqDate comes back as a date only, with the time part of the saved value dropped.
        assertEquals("2024-05-06", row.getString("reqDate"));

        // The page is a JSP forward, so the loaded request is read from the "req" request
        // attribute, not from a response body.
        OffersReq shown = (OffersReq) mvc.perform(get("/req/offer/getReqByNo").param("flowOptTag", reqNo))
            .andExpect(forwardedUrl("/modules/offerReq/offerReqInfo.jsp")).andReturn().getRequest().getAttribute("req");
        assertEquals(2, shown.getReqSubArr().size());
        mvc.perform(get("/req/offer/getDemoReq").param("reqNo", reqNo)).andExpect(forwardedUrl("/modules/offerReq/offerReqInfo.jsp"));
        OffersReq edit = (OffersReq) mvc.perform(get("/req/offer/editReqByNo").header(USER, "10002").param("reqNo", reqNo))
            .andExpect(forwardedUrl("/modules/offerReq/offerReqEdit.jsp")).andReturn().getRequest().getAttribute("req");
        // B2, at discount 90, is above the 70% limit, so only B1 remains for user 10002.
        assertEquals(1, edit.getReqSubArr().size(), "only lines under 70% discount in the user's product lines");
        assertEquals("B1", edit.getReqSubArr().get(0).getBussCode());
    }

    @Test
    void rawEngineCallsCreateAndSubmit() throws Exception {
        // The engine answers with the new flow instance under data, in state N and with its first
        // node instance embedded.
        JSONObject created = call(post("/req/offer/createFlowJson").contentType(MediaType.APPLICATION_JSON)
            .content("{\"flowCode\":\"GA\",\"flowOptName\":\"测试\",\"flowOptTag\":\"raw-1\",\"userCode\":\"10001\",\"unitCode\":\"1001\"}"));
        JSONObject flow = created.getJSONObject("data");
        assertEquals("N", flow.getString("instState"));
        Long first = flow.getJSONObject("firstNodeInstance").getLong("nodeInstId");

        JSONObject next = call(post("/req/offer/submitOpt").contentType(MediaType.APPLICATION_JSON)
            .content("{\"nodeInstId\":" + first + ",\"userCode\":\"10001\",\"unitCode\":\"1001\",\"varTrans\":\"{\\\"ideacode\\\":\\\"T\\\"}\"}"));
        Long second = next.getJSONArray("data").getLong(0);
        assertEquals("sh", jdbc.queryForObject("select node_code from wf_node_instance where node_inst_id = ?", String.class, second));

        // Submitting the same, now completed, first node again is answered in the body with code
        // 651, not with an exception.
        JSONObject again = call(post("/req/offer/submitOpt").contentType(MediaType.APPLICATION_JSON)
            .content("{\"nodeInstId\":" + first + ",\"userCode\":\"10001\",\"unitCode\":\"1001\"}"));
        assertEquals(651, again.getIntValue("code"), "a completed node cannot be submitted again");
    }
}
