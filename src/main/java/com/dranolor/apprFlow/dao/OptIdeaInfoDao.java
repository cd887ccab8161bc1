/*
 * Data access for opinion records in opt_idea_info. New records get a sequence-drawn procId when
 * none is set. Records can be fetched by node instance, or by a set of flow instances in date
 * order. The key, save and node lookup methods use MANDATORY propagation, so they must be called
 * inside a transaction that is already open.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OptIdeaInfoDao extends BaseDaoImpl<OptIdeaInfo, String> {
    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public long getNextId() {
        return DatabaseOptUtils.getSequenceNextValue(this, "S_OPTIDEAINFO");
    }

    /**
     * 保存意见信息
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public void saveOptIdeaInfo(OptIdeaInfo optIdeaInfo) {
        // A blank procId is filled from S_OPTIDEAINFO before the insert; a procId set by the
        // caller is kept as is.
        if (optIdeaInfo != null && StringUtils.isBlank(optIdeaInfo.getProcId())) {
            optIdeaInfo.setProcId(String.valueOf(getNextId()));
        }
        super.saveNewObject(optIdeaInfo);
    }

    /**
     * 根据节点实例id获取批办信息
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public List<OptIdeaInfo> getOptIdeaInfoByNodeInstId(String nodeInstId) {
        return listObjectsByFilter("where NODE_INST_ID=?", new Object[]{nodeInstId});
    }

    public List<OptIdeaInfo> listOptIdeaInfos(List<String> flowInstIds) {
        // flowInstIds must not be null. Its values are bound as an array under the key array.
        String[] array = flowInstIds.toArray(new String[flowInstIds.size()]);
        Map<String, Object> filterMap = new HashMap<String, Object>();
        filterMap.put("array", array);

        // The IN clause sits in a bracket tied to the array key, and rows come oldest TRANS_DATE
        // first.
        String sql =
                "select t.* from opt_idea_info t where 1=1  [ :array | and t.FLOW_INST_ID in (:array) ] order by t" +
                        ".TRANS_DATE asc";
        QueryAndNamedParams qap = QueryUtils.translateQuery(sql, filterMap);
        JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                qap.getQuery(), qap.getParams());
        // The JSON rows are serialized and parsed again to map them onto OptIdeaInfo. An empty
        // result gives null rather than an empty list.
        if (dataList != null && dataList.size() > 0) {
            return JSONArray.parseArray(dataList.toJSONString(), OptIdeaInfo.class);
        } else {
            return null;
        }
    }
}
