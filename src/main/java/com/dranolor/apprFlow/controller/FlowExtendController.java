/*
 * Serves the `/flowExtend` HTTP endpoints of an approval workflow: task and attention listings,
 * sending work back or restarting it at a node, task delegation records, node activation, an
 * organisation tree and per-flow node statistics. Most list handlers follow the same path: they
 * collect search columns from the request, put in a `userCode`, call a service query, add display
 * fields such as `unitName` to each returned row, and wrap `objList` plus `pageDesc` in a
 * `ResponseMapData`. That result is written as JSON, in Layui table form or in the plain
 * `JsonResultUtils` form. The handlers share no mutable state of their own; all data goes through
 * the five injected services, mostly `FlowExtendService`.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.FlowExtendService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.common.WebOptUtils;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.core.dao.DictionaryMapUtils;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.support.algorithm.DatetimeOpt;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.LayuiResultUtil;
import com.dranolor.util.RequestUtil;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.RoleRelegate;
import com.dranolor.workflow.po.UserTask;
import com.dranolor.workflow.service.FlowEngine;
import com.dranolor.workflow.service.FlowManager;
import com.dranolor.workflow.service.PlatformFlowService;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring MVC controller whose handlers write their output straight to the `HttpServletResponse`
 * and return nothing. The exception is `goEdit`, which forwards to a JSP.
 */
@Controller
@RequestMapping("/flowExtend")
public class FlowExtendController extends BaseController {
    /**
     * Source of most of the listing queries and the node-reset operation used by `retrieveBj` and
     * `restartPf`.
     */
    @Resource
    private FlowExtendService flowExtendService;
    /**
     * Handles delegation (`RoleRelegate`) records and the activation of suspended nodes and flow
     * timers.
     */
    @Resource
    private FlowManager flowManager;
    /**
     * Used only by `getProcInfoByNodeInstId` to look up process information for a node instance.
     */
    @Resource
    private ApprovalService approvalService;
    /**
     * Workflow engine queried by `listUserTasks` for the user's pending tasks.
     */
    @Resource
    private FlowEngine flowEng;
    /**
     * Used only by `listUserDynamicTasks`, for its `queryDynamicTask` listing.
     */
    @Resource
    private PlatformFlowService platformFlowService;

    /**
    * 流程扩展相关模块，查询用户关注
     */
    @RequestMapping("/listUserAttentions")
    public void listUserAttentions(String userCode, String isAtt, PageDesc pageDesc, HttpServletRequest request
            , HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();

        // Unlike several handlers below, this one keeps the `PageDesc` bound from the request
        // instead of rebuilding it from the `page` and `limit` parameters.
        Map<String, Object> filterMap = convertSearchColumn(request);

        // The session user replaces the `userCode` argument whenever a session user exists. The
        // argument is kept only when it is non-blank and no user is logged in. If it is blank and
        // no one is logged in, the value becomes whatever `getCurrentUserCode` returns.
        if(StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null){
            userCode = WebOptUtils.getCurrentUserCode(request);
        }

        filterMap.put("userCode", userCode);
        // The attention type is fixed at "1" for this listing, so the request cannot override it
        // after `convertSearchColumn`.
        filterMap.put("attType", "1");
        JSONArray jsonArrayObjects = flowExtendService.listUserAttentionByFilter(filterMap, pageDesc);

        // Each row is enriched in place: `unitCode` becomes a `unitName`, `createUser` becomes
        // `createUserName`, and the `lastUpdateTime` date is replaced by a string in yyyy-MM-dd
        // HH:mm:ss form.
        for(int i=0; i<jsonArrayObjects.size(); i++){
            jsonArrayObjects.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(jsonArrayObjects.getJSONObject(i).getString("unitCode")));
            jsonArrayObjects.getJSONObject(i).put("createUserName", CodeRepositoryUtil.getUserInfoByCode(jsonArrayObjects.getJSONObject(i).getString("createUser")).getUserName());
            jsonArrayObjects.getJSONObject(i).put("lastUpdateTime", DatetimeOpt.convertDateToString(jsonArrayObjects.getJSONObject(i).getDate("lastUpdateTime"), "yyyy-MM-dd HH:mm:ss"));
        }

        resData.addResponseData("objList", jsonArrayObjects);
        resData.addResponseData("pageDesc", pageDesc);

        // The Layui writer also receives `pageDesc`, so the paging totals filled in by the service
        // query reach the table component.
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping("/getFormIdByNodeInstId")
    public void getFormIdByNodeInstId(String nodeInstId, HttpServletResponse response){
        // Writes the service result as a single data value; nothing is filtered by the current
        // user.
        JsonResultUtils.writeSingleDataJson(flowExtendService.getFormIdByNodeInstId(nodeInstId), response);
    }

    /**
    * 待办件查询部分，被打回件查询
     */
    @RequestMapping("/listBjRetrieves")
    public void listBjRetrieves(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response){
        ResponseMapData resData = new ResponseMapData();
        // Paging comes from the raw `page` and `limit` parameters, with defaults of 1 and 10. A
        // request with neither gets page 1 with 10 rows, and the bound `pageDesc` argument is
        // discarded.
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);
        Map<String, Object> filterMap = convertSearchColumn(request);

        // Always restricted to the logged-in user; no request parameter can pick another user
        // here.
        filterMap.put("userCode", WebOptUtils.getCurrentUserCode(request));

        JSONArray jsonArrayObjects = flowExtendService.listRetrieveBjByFilter(filterMap, pageDesc);

        for(int i=0; i<jsonArrayObjects.size(); i++){
            // Rows with a blank `unitCode` are left without a `unitName` key, rather than getting
            // a looked-up value for an empty code.
            if(StringUtils.isNotBlank(jsonArrayObjects.getJSONObject(i).getString("unitCode"))){
                String unitCode = jsonArrayObjects.getJSONObject(i).getString("unitCode");
                jsonArrayObjects.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(unitCode));
            }
        }
        resData.addResponseData("objList", jsonArrayObjects);
        resData.addResponseData("pageDesc", pageDesc);

        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping("/retrieveBj")
    public void retrieveBj(Long nodeInstId, String opinion, HttpServletRequest request, HttpServletResponse response) {

        // Resets the flow to the given node instance, recording the opinion text and the current
        // user as the operator. Success is written only if this call returns without throwing.
        flowExtendService.resetFlowToThisNode(nodeInstId, opinion, WebOptUtils.getCurrentUserCode(request));
        JsonResultUtils.writeSuccessJson(response);
    }

    @RequestMapping("/listPfNodeInstance")
    public void listPfNodeInstance(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response){
        ResponseMapData resData = new ResponseMapData();
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);
        Map<String, Object> filterMap = convertSearchColumn(request);

        // No `userCode` is added, so the rows are filtered only by whatever search columns the
        // request carries.
        JSONArray jsonArrayObjects = flowExtendService.listPfNodeInstance(filterMap, pageDesc);

        for(int i=0; i<jsonArrayObjects.size(); i++){
            if(StringUtils.isNotBlank(jsonArrayObjects.getJSONObject(i).getString("unitCode"))){
                String unitCode = jsonArrayObjects.getJSONObject(i).getString("unitCode");
                jsonArrayObjects.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(unitCode));
            }
        }
        resData.addResponseData("objList", jsonArrayObjects);
        resData.addResponseData("pageDesc", pageDesc);

        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    /**
    * 重启暂停的项目流程
     */
    @RequestMapping("/restartPf")
    public void restartPf(Long nodeInstId, String opinion,HttpServletRequest request, HttpServletResponse response) {
        // Makes the same service call with the same arguments as `retrieveBj`; the two endpoints
        // differ only in their mapping.
        flowExtendService.resetFlowToThisNode(nodeInstId, opinion, WebOptUtils.getCurrentUserCode(request));
        JsonResultUtils.writeSuccessJson(response);
    }

    @RequestMapping("/listTaskDelegates")
    public void listTaskDelegates(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);
        // Builds the filter with `collectRequestParameters` rather than the `convertSearchColumn`
        // used by the other listings.
        Map<String, Object> filterMap = collectRequestParameters(request);

        // Rows are returned as the service gives them, with no `unitName` enrichment.
        resData.addResponseData("objList", flowExtendService.listTaskDelegates(filterMap, pageDesc));
        resData.addResponseData("pageDesc", pageDesc);

        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping("/saveTaskDelegate")
    public void saveTaskDelegate(@RequestBody RoleRelegate roleRelegate, HttpServletResponse response){
        // The delegation is bound from the JSON request body. Success is reported once
        // `saveRoleRelegate` returns; any exception it throws propagates instead.
        flowManager.saveRoleRelegate(roleRelegate);
        JsonResultUtils.writeSuccessJson(response);
    }

    @RequestMapping("/getTaskDelegateByNo")
    public void getTaskDelegateByNo(Long relegateNo, HttpServletResponse response){
        // A missing or non-numeric `relegateNo` reaches the service as null, because the parameter
        // is a boxed `Long`.
        JsonResultUtils.writeSingleDataJson(flowManager.getRoleRelegateById(relegateNo), response);
    }

    @RequestMapping("/deleteTaskDelegateByNo")
    public void deleteTaskDelegateByNo(Long relegateNo, HttpServletResponse response){
        // Writes success unconditionally after the delete call returns, whether or not a record
        // with that number existed.
        flowManager.deleteRoleRelegate(relegateNo);
        JsonResultUtils.writeSuccessJson(response);
    }

    /**
    * 更新流程实例
     */
    @RequestMapping(value = "/updateFlowInstance")
    @ResponseBody
    public void updateFlowInstance(@RequestBody FlowInstance flowInstance){
        // The instance is bound from the JSON body and passed through unchanged. The method is
        // void, so no response body is written.
        flowExtendService.updateFlowInstance(flowInstance);
    }

    @RequestMapping("/getPorcInfoByNodeInstId")
    public void getProcInfoByNodeInstId(long nodeInstId, HttpServletResponse httpResponse){
        // The parameter is a primitive `long`, so the request must supply `nodeInstId`; Spring
        // cannot bind an absent value to a primitive.
        JsonResultUtils.writeSingleDataJson(approvalService.getProcInfoByNodeInstId(nodeInstId), httpResponse);
    }


    /**
     * 查询待办工作
     * @param request request
     * @param response response
     * @param pageDesc PageDesc
     * @param userCode String
     */
    @RequestMapping(value = "/listUserTasks",method = RequestMethod.GET)
    public void listUserTasks(HttpServletRequest request, HttpServletResponse response,
                              PageDesc pageDesc, String userCode){
        Map<String, Object> searchColumn = convertSearchColumn(request);
        String loginUserCode = WebOptUtils.getCurrentUserCode(request);
        // Here a logged-in user always wins, and the `userCode` argument is used only when there
        // is no session user.
        if (StringUtils.isNotBlank(loginUserCode)){
            userCode = loginUserCode;
        }
        searchColumn.put("userCode", userCode);
        if (searchColumn.get("nodeInstId") != null){
            // The node instance id is converted to an `Integer` for the query. A non-numeric
            // value, or one outside the int range, throws `NumberFormatException`.
            searchColumn.put("nodeInstId",Integer.valueOf(searchColumn.get("nodeInstId").toString()));
        }
        if (searchColumn.get("nodeCode") != null){
            // Several node codes may be sent joined by hyphens, e.g. "A1-B2" becomes ["A1","B2"].
            // A value of only hyphens such as "--" splits to an empty array, so the original
            // string is left in the map.
            String[] nodeCodes = searchColumn.get("nodeCode").toString().split("-");
            if (nodeCodes != null && nodeCodes.length > 0){
                searchColumn.put("nodeCode",nodeCodes);
            }
        }
        if (searchColumn.get("notNodeCode") != null){
            // Same hyphen splitting as `nodeCode`, applied to the codes to be excluded.
            String[] notNodeCodes = searchColumn.get("notNodeCode").toString().split("-");
            if (notNodeCodes != null && notNodeCodes.length > 0){
                searchColumn.put("notNodeCode",notNodeCodes);
            }
        }
        // Paging uses the bound `pageDesc` as-is, not the `page` and `limit` parameters.
        List<UserTask> userTasks = flowEng.listUserTasksByFilter(searchColumn,pageDesc);
        JSONArray userTasksArray = DictionaryMapUtils.objectsToJSONArray(userTasks);
        ResponseMapData resData = new ResponseMapData();
        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        // Written with the plain JSON writer, not the Layui format used by most other listings.
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }

    @GetMapping(value = "/listUserHasDoTasks")
    public void listUserHasDoTasks( String userCode,PageDesc pageDesc ,HttpServletRequest request
            ,HttpServletResponse response){

        Map<String, Object> searchColumn = convertSearchColumn(request);
        // Same override rule as `listUserAttentions`: the session user replaces the argument
        // whenever one exists.
        if (StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null) {
            userCode = WebOptUtils.getCurrentUserCode(request);
        }
        searchColumn.put("userCode",userCode);
        JSONArray jsonArray = flowExtendService.listUserHasDoTasks(searchColumn, pageDesc);

        // Adds `unitName` from `unitCode`, and `userName` looked up from the row's own `userCode`.
        // `lastUpdateTime` is reformatted to yyyy-MM-dd HH:mm:ss.
        for(int i=0; i<jsonArray.size(); i++){
            jsonArray.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(jsonArray.getJSONObject(i).getString("unitCode")));
            jsonArray.getJSONObject(i).put("userName", CodeRepositoryUtil.getUserInfoByCode(jsonArray.getJSONObject(i).getString("userCode")).getUserName());
            jsonArray.getJSONObject(i).put("lastUpdateTime", DatetimeOpt.convertDateToString(jsonArray.getJSONObject(i).getDate("lastUpdateTime"), "yyyy-MM-dd HH:mm:ss"));
        }

        ResponseMapData resData = new ResponseMapData();

        resData.addResponseData("objList", jsonArray);
        resData.addResponseData("pageDesc", pageDesc);
        // Plain JSON output, so the caller reads `objList` and `pageDesc` from the response data,
        // not the Layui table format.
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }

    @RequestMapping(value = "/listDispatchUserTasks",method = RequestMethod.GET)
    public void listDispatchUserTasks(HttpServletRequest request, HttpServletResponse response,
                              PageDesc pageDesc, String userCode){
        Map<String, Object> searchColumn = convertSearchColumn(request);
        // Paging is rebuilt from `page` and `limit` with defaults 1 and 10; the bound `pageDesc`
        // is replaced.
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);

        // The session user replaces the argument whenever one exists; the argument is kept only
        // with no login.
        if (StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null){
            userCode = WebOptUtils.getCurrentUserCode(request);
        }
        searchColumn.put("userCode", userCode);

        // The service returns JSON rows directly, so the only enrichment needed is the unit name
        // lookup below.
        JSONArray userTasksArray = flowExtendService.listDispatchUserTasksByFilter(searchColumn,pageDesc);

        for(int i=0; i<userTasksArray.size(); i++){
            userTasksArray.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(userTasksArray.getJSONObject(i).getString("unitCode")));
        }

        ResponseMapData resData = new ResponseMapData();
        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping(value = "/listIncomeUserTasks", method = RequestMethod.GET)
    public void listIncomeUserTasks(HttpServletRequest request, HttpServletResponse response,
                                      PageDesc pageDesc, String userCode) {

        Map<String, Object> searchColumn = convertSearchColumn(request);
        // Same paging rebuild as the dispatch listing: page 1 and 10 rows unless the request says
        // otherwise.
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);

        if (StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null){
            userCode = WebOptUtils.getCurrentUserCode(request);
        }
        searchColumn.put("userCode", userCode);

        // Differs from `listDispatchUserTasks` only in the service query it calls.
        JSONArray userTasksArray = flowExtendService.listIncomeUserTasksByFilter(searchColumn,pageDesc);

        for(int i=0; i<userTasksArray.size(); i++){
            userTasksArray.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(userTasksArray.getJSONObject(i).getString("unitCode")));
        }

        ResponseMapData resData = new ResponseMapData();
        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping(value = "/listUserDynamicDoctransTasks", method = RequestMethod.GET)
    public void listUserDynamicDoctransTasks(HttpServletRequest request, HttpServletResponse response,
                                      PageDesc pageDesc, String userCode){

        Map<String, Object> searchColumn = convertSearchColumn(request);
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);

        if (StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null){
            userCode = WebOptUtils.getCurrentUserCode(request);
        }
        searchColumn.put("userCode", userCode);

        // Same paging and user rules as the two listings above, with the query supplied by
        // `queryDynamicDoctransTask`.
        JSONArray userTasks = flowExtendService.queryDynamicDoctransTask(searchColumn,pageDesc);
        // The service result may be null here. In that case the loop is skipped and `objList` is
        // written as null.
        if (userTasks != null && userTasks.size() > 0){
            for(int i=0; i<userTasks.size(); i++){
                userTasks.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(userTasks.getJSONObject(i).getString("unitCode")));
            }
        }

        ResponseMapData resData = new ResponseMapData();
        resData.addResponseData("objList", userTasks);
        resData.addResponseData("pageDesc", pageDesc);
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    @RequestMapping(value = "/listUserDynamicTasks", method = RequestMethod.GET)
    public void listUserDynamicTasks(HttpServletRequest request, HttpServletResponse response,
                                      PageDesc pageDesc, String userCode){

        Map<String, Object> searchColumn = convertSearchColumn(request);
        int page = RequestUtil.getParam(request, "page", 1);
        int limit = RequestUtil.getParam(request, "limit", 10);
        pageDesc = new PageDesc(page, limit);

        if (StringUtils.isBlank(userCode) || WebOptUtils.getCurrentUserCode(request) != null){
            userCode = WebOptUtils.getCurrentUserCode(request);
        }
        searchColumn.put("userCode", userCode);

        // Returns typed `UserTask` objects, which `DictionaryMapUtils.objectsToJSONArray` turns
        // into JSON rows. The result is written with the plain JSON writer despite the rebuilt
        // Layui paging.
        List<UserTask> userTasks = platformFlowService.queryDynamicTask(searchColumn,pageDesc);

        JSONArray userTasksArray = DictionaryMapUtils.objectsToJSONArray(userTasks);

        ResponseMapData resData = new ResponseMapData();
        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        JsonResultUtils.writeResponseDataAsJson(resData, response);

    }

    /**
     * 查询挂起任务
     * @param pageDesc PageDesc
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    @RequestMapping(value = "/listUserSuspendTask", method = RequestMethod.GET)
    public void listUserSuspendTask(PageDesc pageDesc,HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        Map<String, Object> filterMap = convertSearchColumn(request);

        // Only the page size is taken from `limit`, defaulting to 10. The page number stays as
        // bound on `pageDesc`. A non-numeric `limit` makes `parseInt` throw.
        String limit = request.getParameter("limit");
        if(StringUtils.isBlank(limit)){
            limit = "10";
        }

        pageDesc.setPageSize(Integer.parseInt(limit));

        // Suspended tasks are always those of the logged-in user.
        filterMap.put("userCode", WebOptUtils.getCurrentUserCode(request));

        JSONArray json = flowExtendService.listUserSuspendTask(filterMap, pageDesc);

        // The raw rows go through `DictionaryMapUtils.mapJsonArray` with `UserTask` as the mapping
        // class before being returned.
        JSONArray userTasksArray = DictionaryMapUtils.mapJsonArray(json,new Class[]{UserTask.class});

        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    /**
     * 激活计时器和节点
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    @RequestMapping("/activeTask")
    public void activeTask(HttpServletRequest request, HttpServletResponse response) {

        // A missing `nodeInstId` or `flowInstId` defaults to 0, while a non-numeric value makes
        // `Long.valueOf` throw. For example, a request with only `nodeInstId=5` activates node 5
        // and passes flow id 0 to the timer call.
        long nodeInstId = Long.valueOf(request.getParameter("nodeInstId") != null ? request.getParameter("nodeInstId") : "0");
        long flowInstId = Long.valueOf(request.getParameter("flowInstId") != null ? request.getParameter("flowInstId") : "0");
        String userCode = WebOptUtils.getCurrentUserCode(request);
        String unitCode = WebOptUtils.getCurrentUnitCode(request);
        // The node is activated for the current user first, then the flow instance's timer is
        // restarted under the current unit. If the first call throws, the timer is not touched.
        flowManager.activizeNodeInstance(nodeInstId, userCode);
        flowManager.activizeFlowInstTimer(flowInstId, unitCode);
        // On success a fixed message string is written as the single data value.
        JsonResultUtils.writeSingleDataJson("操作成功", response);
    }

    /**
     * 流程任务查询
     * @param pageDesc PageDesc
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    @RequestMapping("/myDoTask")
    public void myDoTask(PageDesc pageDesc,HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        Map<String, Object> filterMap = convertSearchColumn(request);

        String type = request.getParameter("type");
        // The short `type` code selects flow type and instance state: "st" gives sw/N, "sc" gives
        // sw/C, "ft" gives fw/N and "fc" gives fw/C. Any other value leaves whatever `flowType`
        // and `instState` the search columns already held.
        if("st".equals(type)){

            filterMap.put("flowType","sw");
            filterMap.put("instState","N");
        }else if("sc".equals(type)){
            filterMap.put("flowType","sw");
            filterMap.put("instState","C");
        }else if("ft".equals(type)){
            filterMap.put("flowType","fw");
            filterMap.put("instState","N");
        }else if("fc".equals(type)){
            filterMap.put("flowType","fw");
            filterMap.put("instState","C");
        }
        // As in `listUserSuspendTask`, only the page size comes from `limit` (default 10). A
        // non-numeric value makes `parseInt` throw.
        String limit = request.getParameter("limit");
        if(StringUtils.isBlank(limit)){
            limit = "10";
        }
        pageDesc.setPageSize(Integer.parseInt(limit));

        String userCode = WebOptUtils.getCurrentUserCode(request);

        filterMap.put("userCode", userCode);

        // 按流程类型限定查询的阶段
        if (filterMap.get("flowType") != null && StringUtils.isNotBlank(filterMap.get("flowType").toString())) {
            String flowType = filterMap.get("flowType").toString();
            if ("sw".equals(flowType)) {
                filterMap.put("stage", "'pf','sw','ys'");
            } else if ("fw".equals(flowType)) {
                filterMap.put("stage", "'fw','fwqf','fwhg','zwh','pb','gz'");
            }
        }
        JSONArray json = flowExtendService.listMyDoTask(filterMap, pageDesc);

        // The `objList` sent back is the array produced by `mapJsonArray` from the service rows.
        JSONArray userTasksArray = DictionaryMapUtils.mapJsonArray(json,new Class[] {UserTask.class});

        for(int i=0; i<json.size(); i++){
            json.getJSONObject(i).put("unitName", CodeRepositoryUtil.getUnitName(json.getJSONObject(i).getString("unitCode")));
        }

        resData.addResponseData("objList", userTasksArray);
        resData.addResponseData("pageDesc", pageDesc);
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
    }

    /**
     * 跳转任务委托编辑页面
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ParseException  parseException
     */
    @RequestMapping(value = "/goEdit", method = RequestMethod.GET)
    public void goEdit(HttpServletRequest request, HttpServletResponse response) throws ParseException {
        String relegateNo = request.getParameter("relegateNo");
        // A missing or non-numeric `relegateNo` makes `parseLong` throw before any lookup is made.
        RoleRelegate roleRelegate = flowManager.getRoleRelegateById(Long.parseLong(relegateNo));
        // The record is stored as a request attribute before forwarding, so the JSP can read it
        // under the name `roleRelegate`.
        request.setAttribute("roleRelegate", roleRelegate);
        try {
            // This handler renders a page by server-side forward, unlike the JSON endpoints.
            request.getRequestDispatcher("/flowExtend/taskDelegate/taskDelegateInfoEdit.jsp").forward(request, response);
        } catch (ServletException e) {
            // A failed forward is printed and reported as an error-message JSON carrying the
            // exception text.
            e.printStackTrace();
            JsonResultUtils.writeErrorMessageJson(e.getMessage(), response);
        } catch (IOException e) {
            e.printStackTrace();
            JsonResultUtils.writeErrorMessageJson(e.getMessage(), response);
        }
    }

    /**
     * 获取机构树
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    @RequestMapping(value = "/ztree", method = RequestMethod.GET)
    public void getOrgZtree(HttpServletRequest request, HttpServletResponse response){

        // Loads every unit returned for the "A" argument; the tree is built in memory from that
        // flat list.
        List<IUnitInfo> units =  CodeRepositoryUtil.getAllUnits("A");

        JSONArray znodes = new JSONArray();

        JSONObject node= null;
        for (IUnitInfo o : units) {
            // Units without a parent are left out of the tree entirely.
            if(o.getParentUnit() != null) {
                node = new JSONObject();
                node.put("id", o.getUnitCode());
                node.put("name", o.getUnitName());
                // The `id`/`name`/`pId` keys give each node a link to its parent's code, so the
                // client can assemble the hierarchy from the flat array.
                node.put("pId", o.getParentUnit());
                // Units whose parent code is "0" are marked open, so those top-level branches
                // start expanded.
                if (o.getParentUnit().equals("0")) {
                    node.put("open", true);
                }
                znodes.add(node);
            }
        }
        // The array is written raw, not wrapped in `ResponseMapData`.
        JsonResultUtils.writeOriginalJson(znodes.toJSONString(), response);
    }

    /**
     * 按流程代码分组返回各节点的统计数
     */
    @RequestMapping(value = "/statFlowInfoByFlowCode", method = RequestMethod.GET)
    public void statFlowInfoByFlowCode(HttpServletRequest request, HttpServletResponse httpServletResponse){
        // An empty filter map is passed, so the statistics query runs with no conditions from the
        // request.
        Map<String,Object> map = new HashMap<>();

        JSONArray jsonArray = flowExtendService.queryArrayBySql(map);

        Map<String, List<Map<String, Object>>> flowNodeCounts = new HashMap<>();

        // The set collects each distinct `flowCode` once, to use as grouping keys.
        Set<String> flows = new HashSet<>();

        for (int i=0; i<jsonArray.size(); i++){
            JSONObject json = jsonArray.getJSONObject(i);
            flows.add(json.getString("flowCode"));
        }

        // Rows are grouped by rescanning the whole array for each flow code. For example, rows
        // (F1,n1,3), (F2,n2,5) and (F1,n3,1) give F1 → [n1:3, n3:1] and F2 → [n2:5]. Within a
        // group, rows keep their original order.
        for (String flowCode : flows){
            List<Map<String, Object>> nodeList = new ArrayList<>();
            for (int i=0; i<jsonArray.size(); i++){
                Map<String, Object> nodeMap = new HashMap<>();
                JSONObject json = jsonArray.getJSONObject(i);
                if (flowCode.equals(json.getString("flowCode"))) {
                    nodeMap.put("nodeName", json.getString("nodeName"));
                    // The count is copied as a string, not a number, whatever type the query
                    // returned.
                    nodeMap.put("nodeCount", json.getString("nodeCount"));
                    nodeList.add(nodeMap);
                }
            }
            flowNodeCounts.put(flowCode, nodeList);
        }

        // The map of flow code to node list is written as one data value; key order follows
        // `HashMap` and is not sorted.
        JsonResultUtils.writeSingleDataJson(flowNodeCounts, httpServletResponse);

    }
}
