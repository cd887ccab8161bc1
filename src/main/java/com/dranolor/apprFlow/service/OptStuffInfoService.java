package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

/***
 * 接口
 */
public interface OptStuffInfoService extends BaseEntityManager<OptStuffInfo, String> {

    /***
     * 新增
     * @param optStuffInfo 条线
     */
    public void saveOptStuffInfo(OptStuffInfo optStuffInfo);

    /***
     * 根据节点id获取文件id
     * @param nodeInstId
     * @return
     */
    public String getFileIdByNodeInstId(long nodeInstId);

    /**
     * 根据节点id获取提交过材料id
     *
     * @param nodeInstId
     * @return
     */
    public JSONArray getListByNodeInstId(long nodeInstId);

    /***
     * 根据文件id和节点id删除
     * @param nodeInstId
     * @param fileId
     */
    public void deleteObjectByRecordId(Long nodeInstId, String fileId);

    /***
     * 细化前端修改的附件后修改保存的书签
     * @param param
     * @return
     */
    public JSONObject getBookMarks(JSONObject param);

    /**
     * The lookups above go by node instance id; this one goes by flow instance id and returns a
     * single record.
     */
    public OptStuffInfo  getOptStuffInfoByFlowInstId(long flowInstId);
}
