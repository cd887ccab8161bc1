/*
 * Declares the task-centre queries and flow-instance operations behind one interface. Most list
 * methods take a filter map plus a PageDesc and return their rows as a fastjson JSONArray. Node
 * instance ids are passed sometimes as a Long and sometimes as a String.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.workflow.po.FlowInstance;

import java.util.Map;

/**
 * 任务中心 接口
 */
public interface FlowExtendService {
    public JSONArray listUserAttentionByFilter(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listRetrieveBjByFilter(Map<String, Object> filterMap, PageDesc pageDesc);


    public JSONArray listPfNodeInstance(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listTaskDelegates(Map<String, Object> filterMap, PageDesc pageDesc);

    /**
     * Resets the flow to the given node instance and saves the opinion under mngUserCode.
     */
    public void resetFlowToThisNode(Long nodeInstId, String opinion, String mngUserCode);

    /**
     * Takes the node instance id as a String, while resetFlowToThisNode takes it as a Long.
     */
    String getFormIdByNodeInstId(String nodeInstId);

    void updateFlowInstance(FlowInstance flowInstance);

    public JSONArray listUserSuspendTask(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listMyDoTask(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray queryDynamicDoctransTask(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listDispatchUserTasksByFilter(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listIncomeUserTasksByFilter(Map<String, Object> filterMap, PageDesc pageDesc);

    public JSONArray listAllTask(Map<String, Object> filterMap, PageDesc pageDesc) ;

    /**
     * Unlike the other queries here, it takes only the filter map and no PageDesc argument.
     */
    public JSONArray queryArrayBySql(Map<String, Object> filterMap);

    public JSONArray listUserHasDoTasks(Map<String, Object> searchColumn, PageDesc pageDesc);


}
