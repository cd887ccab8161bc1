/*
 * Exposes /formDef endpoints that list, fetch, delete and save form definitions through
 * FormDefService. Fetching by id also sets a flow operation tag on the form. The tag comes from
 * the first user task the FlowEngine finds for the requested flow instance, or otherwise from the
 * request.
 */
package com.dranolor.apprFlow.controller;

import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.FormDefService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.RequestUtil;
import com.dranolor.workflow.po.UserTask;
import com.dranolor.workflow.service.FlowEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/formDef")
public class FormDefController extends BaseController{

    @Resource
    private FormDefService formDefService;

    @Resource
    private ApprovalService approvalService;

    @Resource
    private FlowEngine flowEng;

    /**
     *pc端表单定义数据List
     *
     */
    @RequestMapping(value = "/listFormDef")
    public void listAllFormDef(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
		// Search filters come from BaseController.convertSearchColumn applied to the request
		// parameters.
		Map<String, Object> filterMap = convertSearchColumn(request);
		List<FormDef> objList =  formDefService.listFormDefs(filterMap, pageDesc);
        resData.addResponseData("objList",objList);
        resData.addResponseData("pageDesc",pageDesc);
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }

    /**
     * pc端表单根据id获取数据信息
     *
     */
    @RequestMapping(value = "/getFormDefById")
    public void getFormDefById(String id,HttpServletRequest request, HttpServletResponse response) {
        FormDef formDef = formDefService.getFormDefById(id);
        // When no form is found, the task lookup is skipped and the reply carries null.
        if(formDef != null){
            Map<String, Object> searchColumn = new HashMap<>();

            //查询待办信息获取流程的FlowOptTag字段
            int page = RequestUtil.getParam(request, "page", 1);
            int limit = RequestUtil.getParam(request, "limit", 10);
            // Paging defaults to page 1 with 10 tasks, but only the first returned task is ever
            // read.
            PageDesc pageDesc = new PageDesc(page, limit);
            String flowInstId = request.getParameter("flowInstId");
            String flowOptTag = request.getParameter("flowOptTag");
            // The filter holds only flowInstId, which is null when the parameter is absent.
            searchColumn.put("flowInstId",flowInstId);
            List<UserTask> userTaskList = flowEng.listUserTasksByFilter(searchColumn, pageDesc);
            if( userTaskList != null && userTaskList.size()>0) {
                // A task's tag takes precedence over the request's flowOptTag: flowOptTag=A with a
                // first task tagged B sets B, while finding no tasks keeps A.
                flowOptTag = userTaskList.get(0).getFlowOptTag();
            }
            formDef.setFlowOptTag(flowOptTag);
        }
        JsonResultUtils.writeSingleDataJson(formDef, response);
    }

    /**
     * pc端表单根据id删除数据
     *
     */
    @RequestMapping(value = "/deleteFormDef")
    public void deleteFormDef(String id,HttpServletRequest request, HttpServletResponse response) {
        formDefService.deleteFormDefById(id);
        JsonResultUtils.writeSuccessJson(response);
    }

    /**
     * pc端表单增加/保存数据
     *
     */
    @RequestMapping(value = "/saveFormDef")
    public void saveFormDef(FormDef formDef, HttpServletRequest request, HttpServletResponse response){
        // The form is bound from request parameters, not from a JSON body as in the save endpoints
        // of the other controllers.
        formDefService.saveFormDef(formDef);
        JsonResultUtils.writeBlankJson(response);
    }

}
