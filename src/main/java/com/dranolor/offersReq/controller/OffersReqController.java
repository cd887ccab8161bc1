/*
 * Serves the offer request screens and ties each request to a workflow instance. Loading builds an
 * unsaved draft with a fresh number. Saving stores the request and its sub-lines, opens a flow,
 * sets flow variables and role assignments, and records the first opinion, all in one transaction
 * that is rolled back by rethrowing. Other endpoints edit sub-line prices, list requests, and
 * render the detail and edit pages. Two JSON endpoints create flows and submit nodes, and the two
 * HTTP helper methods call them through a local URL. No per-request state is kept in the
 * controller's fields.
 */
package com.dranolor.offersReq.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.apprFlow.service.OptIdeaInfoService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseData;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.core.controller.WrapUpResponseBody;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.security.model.DranolorUserDetails;
import com.dranolor.offersReq.po.OffersReq;
import com.dranolor.offersReq.po.OffersReqSub;
import com.dranolor.offersReq.service.OffersReqService;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.HttpClientUtil;
import com.dranolor.util.LayuiResultUtil;
import com.dranolor.workflow.client.service.FlowEngineClient;
import com.dranolor.workflow.commons.NewFlowInstanceOptions;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.service.FlowEngine;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Api(value = "流程引擎", tags = "流程引擎接口类")
@RequestMapping("/req/offer")
public class OffersReqController extends BaseController {

    @Resource
    private OffersReqService offersReqService;

    /**
     * The in-process engine creates instances and makes the assignments that must succeed.
     * flowEngineClient reaches an engine through its client interface, and saveOfferReq tolerates
     * failures of its calls.
     */
    @Resource
    private FlowEngine flowEngine;

    @Resource
    private OptIdeaInfoService optIdeaInfoService;

    @Resource
    private FlowEngineClient flowEngineClient;

    /**
     * @title: 初始化OFFER表单
     * @param: [request, response]
     * @return: void
     */
    @RequestMapping("/loadOfferReq")
    public void loadOfferReq(HttpServletRequest request, HttpServletResponse response){
        // The draft is filled from the logged-in user and the user's primary unit, but it is not
        // persisted here; it is only serialized back to the form.
        DranolorUserDetails loginUser = super.getLoginUser(request);
        OffersReq req = new OffersReq();
        // The service supplies the new request number, so repeated loads may each get a different
        // number.
        String reqNo = offersReqService.getNewReqNo();
        req.setReqNo(reqNo);
        req.setReqUsercode(loginUser.getUserCode());
        req.setReqDept(loginUser.getCurrentUnitCode());
        req.setReqDate(new Date());
        IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(loginUser.getUserCode());
        req.setUserName(user.getUserName());
        req.setUnitName(CodeRepositoryUtil.getUnitName(user.getPrimaryUnit()));
        // fastjson converts the bean to a JSONObject so that writeOriginalJson sends the fields
        // unwrapped.
        JSONObject obj= (JSONObject) JSON.toJSON(req);
        JsonResultUtils.writeOriginalJson(obj,response);
    }


    /**
     * @title: 保存草稿ofer单信息，编辑保存，非新增保存
     * @param: [request, response]
     * @return: void
     */
    @RequestMapping("/updateOfferReq")
    public void updateOfferReq(@RequestBody String json,HttpServletRequest request, HttpServletResponse response){
        // Each value comes from the request parameters first and falls back to the raw body, which
        // is parsed as a form-encoded string by getParam.
        String reqNo =  request.getParameter("reqNo");
        if(StringUtils.isBlank(reqNo)){
            reqNo = getParam(json,"reqNo");
        }
        String subStr =  request.getParameter("subStr");
        if(StringUtils.isBlank(subStr)){
            subStr = getParam(json,"subStr");
        }
        List<OffersReqSub> reqSubs = new ArrayList<>();
        if(StringUtils.isNotBlank(subStr)) {
            // subStr holds sub-lines separated by '%', with each line's fields separated by '-' as
            // id, allowed price and total. For example, "S1-10.5-3%S2-8-1" yields two sub-lines:
            // (S1, 10.5, 3) and (S2, 8, 1).
            String[] subs = subStr.split("%");
            if (StringUtils.isNotBlank(subStr) && subs != null && subs.length > 0) {
                for (String sub : subs) {
                    String[] fields = sub.split("-");
                    OffersReqSub reqSub = new OffersReqSub();
                    reqSub.setReqSubid(fields[0]);
                    // A non-numeric price or total throws NumberFormatException, and a line with
                    // fewer than three fields throws ArrayIndexOutOfBoundsException; neither is
                    // caught here.
                    reqSub.setAllowPrice(Double.parseDouble(fields[1]));
                    reqSub.setTotal(Double.parseDouble(fields[2]));
                    reqSubs.add(reqSub);
                }
            }
        }
        // The stored request is reloaded and its sub-line list is replaced wholesale by the parsed
        // list, which is empty when subStr is blank.
        OffersReq offersReq = offersReqService.getReqByNo(reqNo,null);
        offersReq.setReqSubArr(reqSubs);
        offersReqService.updateOfferReq(offersReq);
        JsonResultUtils.writeSingleDataJson("保存成功",response);
    }

    /**
     * Looks up a key in an "a=b&c=d" string. For "reqNo=A1&subStr=x" and param "reqNo" it returns
     * "A1". It also matches in reverse: if param equals a value, the key is returned. Pairs
     * without '=' or with an empty value are skipped, and a blank input or no match gives null.
     */
    private String getParam(String str,String param){
        if(StringUtils.isBlank(str)){
            return null;
        }
        String[] params = str.split("&");
        for(String p:params){
            String[] pair = p.split("=");
            if(pair.length>1) {
                if(param.equals(pair[0])) {
                    return pair[1];
                }else if (param.equals(pair[1])) {
                    return pair[0];
                }
            }
        }
        return null;
    }


    /**
     * 保存申请单信息，提交申请，建立工作流
     * @param req
     * @param request
     * @param response
     */
    @Transactional(rollbackFor = { java.lang.Exception.class, WorkflowException.class, java.lang.RuntimeException.class})
    @RequestMapping("/saveOfferReq")
    public void saveOfferReq(@RequestBody OffersReq req, HttpServletRequest request, HttpServletResponse response){
        DranolorUserDetails loginUser = super.getLoginUser(request);
        // Two specific customer names map to fixed codes, and every other name falls back to
        // "1002". A null customer name throws before anything is saved.
        if(req.getCustomerName().equals("菲尼克斯")){
            req.setCustomerCode("1000");
        }else if(req.getCustomerName().equals("ABB")){
            req.setCustomerCode("1001");
        }else{
            req.setCustomerCode("1002");
        }
        // The request and its sub-lines are saved before the flow exists; the @Transactional
        // rollback is what undoes this save if any later step throws.
        offersReqService.saveReqAndSub(req);
        try {
            // The request number is passed both as the second and as the third argument.
            FlowInstance flowInstance = flowEngine.createInstance("662", req.getReqNo(), req.getReqNo(), loginUser.getUserCode(), loginUser.getCurrentUnitCode());
            List<OffersReqSub> subList = req.getReqSubArr();
            List<String> lines = new ArrayList<>();
            // discount becomes the smallest sub-line discount, and lines collects the product line
            // of every sub-line whose discount is below 70. For discounts 85, 65 and 90, discount
            // is 65 and lines holds only the second sub-line's product line.
            double discount = 0;
            if (subList != null && subList.size() > 0) {
                for (int i = 0; i < subList.size(); i++) {
                    OffersReqSub sub = subList.get(i);
                    if (i == 0) {
                        discount = sub.getDiscount();
                    } else {
                        if (sub.getDiscount() < discount) {
                            discount = sub.getDiscount();
                        }
                    }
                    if (sub.getDiscount() < 70) {
                        lines.add(sub.getProductLine());
                    }
                }
            }
            // The percentage is stored as a fraction, so 65 becomes "0.65". With no sub-lines
            // discount stays 0 and is saved as "0.0".
            if (discount != 0) {
                discount = discount / 100;
            }
            flowEngine.saveFlowVariable(flowInstance.getFlowInstId(), "discount", String.valueOf(discount));
            // The submitting user is bound to role "jbr". Organisations for "swxbcs" are assigned
            // only when at least one sub-line fell below 70.
            flowEngine.assignFlowWorkTeam(flowInstance.getFlowInstId(), "jbr", loginUser.getUserCode());
            if (lines != null && lines.size() > 0) {
                flowEngine.assignFlowOrganize(flowInstance.getFlowInstId(), "swxbcs", lines);
            }
            // The client-side calls have their own catch, so a failure here is only printed and
            // neither aborts the save nor triggers rollback.
            try {
                //测试接口调用
                flowEngineClient.assignFlowOrganize(flowInstance.getFlowInstId(), "csdw", lines);
                flowEngineClient.assignFlowWorkTeam(flowInstance.getFlowInstId(), "csbj", lines);
                flowEngineClient.saveFlowVariable(flowInstance.getFlowInstId(), "csbl", "111");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records the applicant's opinion on the first node of the new instance, carrying the
            // request's remark as content.
            OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
            optIdeaInfo.setFlowInstId(flowInstance.getFlowInstId());
            optIdeaInfo.setNodeInstId(flowInstance.getFirstNodeInstance().getNodeInstId());
            optIdeaInfo.setUserCode(loginUser.getUserCode());
            optIdeaInfo.setUnitCode(loginUser.getCurrentUnitCode());
            optIdeaInfo.setNodeName("特价预申请");
            optIdeaInfo.setTransDate(new Date());
            optIdeaInfo.setIdeaCode("T");
            optIdeaInfo.setTransIdea("申请");
            optIdeaInfo.setTransContent(req.getRemark());
            optIdeaInfoService.saveOptIdeaInfoAsGiven(optIdeaInfo);
            JsonResultUtils.writeSingleDataJson("保存成功", response);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("事务需要回滚");
        }

    }


    /**
     * Follows the same save-then-create pattern as saveOfferReq, but it also submits the first
     * node at once and rolls back according to the result code.
     */
    @Transactional(rollbackFor = { java.lang.Exception.class, WorkflowException.class, java.lang.RuntimeException.class})
    @RequestMapping("/forCatch")
    public void forCatch(@RequestBody OffersReq req, HttpServletRequest request, HttpServletResponse response){
        DranolorUserDetails loginUser = super.getLoginUser(request);
        offersReqService.saveReqAndSub(req);
        try {
            FlowInstance flowInstance = flowEngine.createInstance("202", req.getReqNo(), req.getReqNo(), loginUser.getUserCode(), loginUser.getCurrentUnitCode());
            JSONObject map = new JSONObject();
            map.put("ideacode","T");
            // The submission passes ideacode "T" as its variables. The returned map must contain
            // "code"; if it does not, the resulting NullPointerException is also caught and causes
            // rollback.
            Map result = flowEngineClient.submitOpt(flowInstance.getFirstNodeInstance().getNodeInstId(),loginUser.getUserCode(),loginUser.getCurrentUnitCode(),map.toString(),null);
            System.out.println(result);
            // A result code of "650" is turned into an exception so that the already-saved request
            // and instance are rolled back.
            if("650".equals(result.get("code").toString())){
                throw new RuntimeException("错误回滚");
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("事务需要回滚");
        }

    }

    /**
     * 创建流程
     * @param flowCode
     * @param flowOptName
     * @param flowOptTag
     * @param userCode
     * @param unitCode
     * @throws Exception
     */
    public void createFlowInstDefaultByJson(String flowCode,String flowOptName,String flowOptTag,String userCode,String unitCode) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flowCode",flowCode);
        jsonObject.put("flowOptName",flowOptName);
        jsonObject.put("flowOptTag",flowOptTag);
        jsonObject.put("userCode",userCode);
        jsonObject.put("unitCode",unitCode);
        // Posts the options as JSON to this controller's createFlowJson endpoint. The response is
        // read but discarded, and the client is closed in finally even when execute throws.
        CloseableHttpClient closeableHttpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost("http://localhost:8080/apprSingle/workflow/req/offer/createFlowJson");
        httpPost.setEntity(new StringEntity(jsonObject.toString(),"utf-8"));
        httpPost.setHeader("Content-Type","application/json");
        try {
            HttpResponse response = closeableHttpClient.execute(httpPost);
            HttpClientUtil.responseReader(response);
        } finally {
            closeableHttpClient.close();
        }
    }

    /**
     * 提交环节（JSON 方式调用）
     * @param nodeInstId
     * @param userCode
     * @param unitCode
     * @param varTrans
     * @throws Exception
     */
    public void submitJson(Long nodeInstId, String userCode, String unitCode,  String varTrans) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeInstId",nodeInstId);
        jsonObject.put("userCode",userCode);
        jsonObject.put("unitCode",unitCode);
        jsonObject.put("varTrans",varTrans);
        CloseableHttpClient closeableHttpClient = HttpClients.createDefault();
        // Posts to this controller's submitOpt endpoint. The reply has &quot; entities turned back
        // into quotes before parsing, and the parsed map is only printed.
        HttpPost httpPost = new HttpPost("http://localhost:8080/apprSingle/workflow/req/offer/submitOpt");
        httpPost.setEntity(new StringEntity(jsonObject.toString(),"utf-8"));
        httpPost.setHeader("Content-Type","application/json");
        try {
            HttpResponse response = closeableHttpClient.execute(httpPost);
            String jsonData = HttpClientUtil.responseReader(response);
            Map map = (Map) JSON.parse(jsonData.replaceAll("&quot;","\"")) ;
            System.out.println(map);
        } finally {
            closeableHttpClient.close();
        }
    }

    /**
     * 提交环节
     * @param requestBody
     */
    @WrapUpResponseBody
    @PostMapping(value = "submitOpt")
    public ResponseData submitOpt(@RequestBody String requestBody){
        JSONObject jsonObject = JSON.parseObject(requestBody);
        // nodeInstId must be present, because a missing value cannot be unboxed into the primitive
        // long.
        long nodeInstId = jsonObject.getLong("nodeInstId");
        String userCode = jsonObject.getString("userCode");
        String unitCode = jsonObject.getString("unitCode");
        String varTrans = jsonObject.getString("varTrans");
        Set<Long> nextNodes = new HashSet<>();
        Map<String,Object> maps = new HashMap<>();
        try {
            // A blank varTrans or the literal text "null" submits without variables. Otherwise it
            // is unescaped, parsed as a JSON map and wrapped by getBusinessVariable.
            if (StringUtils.isBlank(varTrans) || "null".equals(varTrans)){
                nextNodes = flowEngine.submitOpt(nodeInstId, userCode, unitCode,  null, null);
            }else{
                maps = (Map) JSON.parse(varTrans.replaceAll("&quot;","\"")) ;
                nextNodes = flowEngine.submitOpt(nodeInstId, userCode, unitCode,  getBusinessVariable(maps), null);
            }
        } catch (WorkflowException e) {
            return ResponseData.makeErrorMessage(e.getExceptionType(),e.getMessage());
        }
        return ResponseData.makeResponseData(nextNodes);
    }

    /**
     * 转换为流程动态参数
     * @param
     * @return
     */
    private ObjectUserUnitVariableTranslate getBusinessVariable(Map<String,Object> varTrans){
        // The map becomes the module object of the translator, which the engine reads as the
        // node's variables.
        ObjectUserUnitVariableTranslate<Map<String,Object>> bo = new ObjectUserUnitVariableTranslate<>();
        bo.setModuleObject(varTrans);
        return bo;
    }

    /**
     * 创建流程json格式调用方式
     * @param newFlowInstanceOptions
     * @param httpResponse
     * @return
     */
    @WrapUpResponseBody
    @PostMapping(value = "/createFlowJson")
    public FlowInstance createFlowJson(@RequestBody NewFlowInstanceOptions newFlowInstanceOptions
                                                    , HttpServletResponse httpResponse){
        // The instance is created from the request-body options using the flow's default version.
        return flowEngine.createInstanceWithDefaultVersion(newFlowInstanceOptions);
    }



    @RequestMapping("/listAllReqs")
    public void listAllReqs(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response){
        ResponseMapData resData = new ResponseMapData();
        Map<String, Object> filterMap = convertSearchColumn(request);
        JSONArray jsonArray = offersReqService.listAllReqs(filterMap);
        resData.addResponseData("objList", jsonArray);
        // The total row count is the size of the returned array, so the pager reports only the
        // rows returned, and zero when the service returns null.
        pageDesc.setTotalRows(jsonArray == null ? 0 : jsonArray.size());
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData,pageDesc,response);
    }

    @RequestMapping("/getDemoReq")
    public void getDemoReq(String reqNo, HttpServletRequest request, HttpServletResponse response){
        super.getLoginUser(request);
        // SAMEORIGIN lets the page be shown inside frames from the same origin.
        response.setHeader("X-Frame-Options", "SAMEORIGIN");
        OffersReq req = offersReqService.getReqByNo(reqNo,null);
        // The request is both written as JSON and set as the "req" attribute for the JSP forward.
        // Forward errors are only printed.
        JsonResultUtils.writeSingleDataJson(req,response);
        request.setAttribute("req",req);
        try {
            request.getRequestDispatcher("/modules/offerReq/offerReqInfo.jsp").forward(request,response);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequestMapping("/getReqByNo")
    public void getReqByNo(String reqNo, HttpServletRequest request, HttpServletResponse response){
        super.getLoginUser(request);
        response.setHeader("X-Frame-Options", "SAMEORIGIN");
        // When opened from a flow task, the number arrives as flowOptTag instead of reqNo.
        if(StringUtils.isBlank(reqNo)){
            reqNo = request.getParameter("flowOptTag");
        }
        OffersReq req = offersReqService.getReqByNo(reqNo,null);
        JsonResultUtils.writeSingleDataJson(req,response);
        request.setAttribute("req",req);
        try {
            request.getRequestDispatcher("/modules/offerReq/offerReqInfo.jsp").forward(request,response);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequestMapping("/editReqByNo")
    public void editReqByNo(String reqNo, HttpServletRequest request, HttpServletResponse response){
        DranolorUserDetails loginUser = super.getLoginUser(request);
        response.setHeader("X-Frame-Options", "SAMEORIGIN");
        if(StringUtils.isBlank(reqNo)){
            reqNo = request.getParameter("flowOptTag");
        }
        // Unlike the read-only view, this passes the current user's code to the lookup, and it
        // forwards to the edit page instead of the info page.
        OffersReq req = offersReqService.getReqByNo(reqNo,loginUser.getUserCode());
        JsonResultUtils.writeSingleDataJson(req,response);
        request.setAttribute("req",req);
        try {
            request.getRequestDispatcher("/modules/offerReq/offerReqEdit.jsp").forward(request,response);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
