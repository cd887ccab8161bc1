/*
 * Serves /opt/flow endpoints that gather data for one or more flow instances, given as a
 * comma-separated string of ids. Handling opinions are fetched as a JSONArray from
 * ApprovalService. Node instances from FlowManager are then converted by the same service and
 * appended to that array. Material info comes from ApprovalService alone, and both replies go
 * through the Layui result writer with a page built by initPage.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.LayuiResultUtil;
import com.dranolor.util.RequestUtil;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/opt/flow")
public class OptFlowInfoController  extends BaseController {

    @Resource
    private ApprovalService approvalService;

    @Resource
    private FlowManager  flowManager;

    /**
     * 获取流程（多个流程号以逗号分隔）的办理意见，并合并节点实例信息
     */
    @RequestMapping(value = "/getAllFlowIdeaInfo")
    public void getAllFlowIdeaInfo(String flowInstIds, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        // A blank or missing id string skips every lookup, and the reply then carries no objList.
        if (StringUtils.isNotBlank(flowInstIds)) {
            JSONArray inIdeaArray = approvalService.getAllOptIdeaByFlowIds(flowInstIds);
            List<NodeInstance> nodeList = new ArrayList<>();
            // Each id must parse as a long. For "12,34", the nodes of flow 12 and then those of
            // flow 34 are appended in that order. A non-numeric or empty piece makes
            // Long.parseLong throw NumberFormatException.
            if (flowInstIds.contains(",")){
                String[] flowIds = flowInstIds.split(",");
                for (String flowId : flowIds) {
                    List<NodeInstance> nodeInstances = flowManager.listFlowInstNodes(
                            Long.parseLong(flowId));
                    nodeList.addAll(nodeInstances);
                }
            }else {
                nodeList = flowManager.listFlowInstNodes(Long.parseLong(flowInstIds));
            }

            if (nodeList != null){
                // Entries derived from nodes are appended after the opinion entries in the same
                // array.
                inIdeaArray.addAll(approvalService.initIdeaArrByNodeInts(nodeList));
            }

            resData.addResponseData("objList", inIdeaArray);
        }
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, initPage(request), response);
    }

    /**
     * 获取流程（多个流程号以逗号分隔）的材料信息
     */
    @RequestMapping(value = "/getAllFlowStuffInfo")
    public void getAllFlowStuffInfo(String flowInstIds, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        if (StringUtils.isNotBlank(flowInstIds)) {
            JSONArray inStuffArray = approvalService.getAllOptStuffByFlowIds(flowInstIds);
            resData.addResponseData("objList", inStuffArray);
        }
        LayuiResultUtil.layuiwriteResponseDataAsJson(resData, initPage(request), response);
    }


    /**
     * Paging falls back to page 1 and limit 2000: no parameters give PageDesc(1, 2000), while
     * page=2&limit=50 gives PageDesc(2, 50).
     */
    private PageDesc initPage(HttpServletRequest request){
        int pageNormal = 1;
        int limit = 2000;
        int page = RequestUtil.getParam(request, "page", pageNormal);
        int limitParam = RequestUtil.getParam(request, "limit", limit);
        return new PageDesc(page, limitParam);
    }
}
