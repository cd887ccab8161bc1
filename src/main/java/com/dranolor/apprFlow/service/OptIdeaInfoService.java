/*
 * Extends the generic entity manager for OptIdeaInfo records with String keys. It adds saves from
 * a parameter map or from an entity, and a lookup of records by node instance id, which is passed
 * as a String.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

import java.util.List;
import java.util.Map;

public interface OptIdeaInfoService extends BaseEntityManager<OptIdeaInfo, String> {

    /***
     * 保存意见
     * @param param
     */
    public void saveOptIdeaForAutoSubmit(Map<String, Object> param);



    public void saveOptIdeaInfo(OptIdeaInfo optIdeaInfo);

    /**
     * 根据节点id获取今日提交意见
     *
     * @param nodeInstId
     * @return
     */
    public List<OptIdeaInfo> getOptIdeaInfoByNodeInstId(String nodeInstId);



    void saveOptIdeaInfoAsGiven(OptIdeaInfo optIdeaInfo);
}
