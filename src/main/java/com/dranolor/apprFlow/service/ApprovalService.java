package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.apprFlow.po.SubmitModulePo;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.po.UserTask;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Approval operations shared across the flow services; UserToTreeJsonService depends on it to
 * order user codes.
 */
public interface ApprovalService {

    /**
     *
     * @param submitModulePo 条线
     * @param fromSubmit 是否提交
     */
    void saveModule(SubmitModulePo submitModulePo, boolean fromSubmit);

    /**
     * Takes the same SubmitModulePo as saveModule but has no submit flag.
     */
    void submitModule(SubmitModulePo submitModulePo);


    /**
     * Filtering comes only from the filterMap keys; unlike the FlowExtendService lists there is no
     * PageDesc.
     */
    public JSONArray listStuffInfos(Map<String, Object> filterMap);

    public JSONArray listProcInfos(Map<String, Object> filterMap);



    /**
     * 根据流程实例id查询意见
     * @param flowInstIds 条线
     * @return
     */
    public JSONArray listOptIdeaInfos(List<String> flowInstIds);








    /***
     * 根据流程实例ID获取流程信息
     * @param nodeInstId
     * @return
     */
    public OptProcInfo getProcInfoByNodeInstId(long nodeInstId);

    /**
     * 获取节点和流程时间
     *
     * @param nodeInstId 节点id
     * @param flowInstId 流程实例id
     *
     * */
    public Map<String, String> loadNodeAndFlowTime(long nodeInstId, long flowInstId);


    /***
     * 获取文号
     * @param flowInstId
     * @param unitCode
     * @param reservedType
     * @param year
     * @return
     */
    public OptZwh getNextFileNoByFlowInstId(long flowInstId, String unitCode, String reservedType, String year);

    /***
     * 查询下一个文号
     * @param isSave
     * @param flowInstId
     * @param orgCode
     * @param wjLx
     * @param year
     * @return
     */
    public OptZwh viewNextFileNoByFlowInstId(String isSave, long flowInstId, String orgCode, String wjLx,String year);


    /***
     * 实际提交文号
     * @param submitModulePo
     * @param optZwh
     */
    public void submitZwh(SubmitModulePo submitModulePo, OptZwh optZwh);

    /***
     * 获取 流程实的所有流程信息
     * @param flowIds
     * @return
     */
    public JSONArray getAllOptStuffByFlowIds(String flowIds);

    /***
     * 获取当前登录用户的所有意见
     * @param flowIds
     * @return
     */
    public JSONArray getAllOptIdeaByFlowIds(String flowIds);

    /***
     * 根据 节点 流程 用户查询
     * @param flowInstId
     * @param nodeInstId
     * @param userCode
     * @return
     */
    public Map<String, String> loadNodeInfo(long flowInstId, long nodeInstId, String userCode);

    /**
     * 待办信息
     *
     * @param nodeInstId
     * @return
     */
    public List<UserTask> viewUserTasks(Long nodeInstId);

    /**
     * 用户信息排序根据排序类型后按排序编号输出升序用户信息
     */
    public List<String> getAscOrderList(List<String> userCodeList, String orderType);

    /**
     * 根据节点实例id查询意见
     * @param nodeInstances
     * @return
     */
    public JSONArray initIdeaArrByNodeInts(List<NodeInstance> nodeInstances);

    /**
     * Overload of loadNodeInfo for callers that have only the node instance id, with no flow
     * instance or user code.
     */
    public Map<String, String> loadNodeInfo(long nodeInstId);

    /**
     * Takes file ids as an array, unlike the single-id lookups above.
     */
    public List<TemplateFile> listTemplateFilesByIDList(String[] fileIds) ;

    public void saveOptProcAttention(SubmitModulePo submitModulePo, Date currentDate, List<String> attUserList, boolean fromSubmit);

}
