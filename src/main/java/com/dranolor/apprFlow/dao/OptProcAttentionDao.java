/*
 * Data access for attention records in opt_proc_attention, whose key is the composite
 * OptProcAttentionTeamId. It declares nodeInstId and userCode as equality filters. It offers two
 * paged list queries that join each attention row to its flow instance, node instance and node.
 * Both list methods use MANDATORY propagation, so a transaction must already be open. Both return
 * raw JSON rows keyed by the SQL column aliases.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.OptProcAttentionTeamId;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OptProcAttentionDao extends BaseDaoImpl<OptProcAttention, OptProcAttentionTeamId> {
    @Override
    public Map<String, String> getFilterField() {
        // The filter map is built once on the first call and kept in the inherited filterField, so
        // later calls return the same map.
        if (filterField == null) {
            filterField = new HashMap<String, String>();
            filterField.put("nodeInstId", "EQUAL");
            filterField.put("userCode", "EQUAL");
        }
        return filterField;
    }

    /**
     * 获取用户流程处理列表
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listUserAttentionByFilter(Map<String, Object> filter, PageDesc pageDesc) {
        // LEFT JOINs keep an attention row even when its flow instance, node instance or node is
        // absent; those columns then come back null. The last update time is turned into text with
        // TO_CHAR. Each bracketed clause is tied to one filter key: userCode, flowOptName (marked
        // like), isAtt and attType.
        String sql =
                "SELECT t.flow_inst_id flowInstId,t.form_id formId,t.USER_CODE userCode,t0.FLOW_Opt_Tag flowOptTag,t1.node_inst_id nodeInstId," +
                        "t0.FLOW_OPT_NAME flowOptName,t1.UNIT_CODE unitCode,TO_CHAR(t1.LAST_UPDATE_TIME, 'yyyy-MM-dd HH24:mi:ss')  lastUpdateTime," +
                        "t2.NODE_NAME nodeName,t0.USER_CODE createUser " +
                        "FROM opt_proc_attention t " +
                        "LEFT JOIN wf_flow_instance t0 on t0" +
                        ".FLOW_INST_ID = t.FLOW_INST_ID " +
                        "LEFT JOIN wf_node_instance t1 ON t.NODE_INST_ID = t1" +
                        ".NODE_INST_ID " +
                        "LEFT JOIN wf_node t2 on t2.NODE_ID = t1.NODE_ID " +
                        "where 1=1 [ :userCode| and t.USER_CODE = :userCode] " +
                        "[ :(like)flowOptName| and t0.FLOW_OPT_NAME like :flowOptName]" +
                        "[ :isAtt| and t.IS_ATT = :isAtt] " +
                        " [ :attType| and t.ATT_TYPE = :attType] ";

        // translateQuery resolves the template against the filter map, and pageDesc pages the
        // result.
        QueryAndNamedParams qap = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(this, qap.getQuery(),
                qap.getParams(), pageDesc);
    }

    /**
     * 获取用户抄送件流程处理列表
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listCopyUserAttentionByFilter(Map<String, Object> filter, PageDesc pageDesc) {
        // Inner joins keep only attention rows whose flow instance, version 0 flow definition,
        // node instance and node all exist. The only optional filter is nodeInstId.
        String sql =
                "select  attention.user_code as userCode,attention.node_inst_id as " +
                        "nodeInstId,attention.flow_inst_id as flowInstId," +
                        "flow.flow_opt_tag as flowOptTag,flow.flow_opt_name as flowOptName," +
                        "define.flow_name as flowName, node.OPT_PARAM as optParam, " +
                        "define.os_id as osId  "+
                        " from OPT_PROC_ATTENTION attention " +
                        "join WF_FLOW_INSTANCE flow on attention.flow_inst_id = flow.flow_inst_id  " +
                        "join WF_FLOW_DEFINE define on flow.flow_code = define.flow_code   "+
                        "join wf_node_instance inst on inst.node_inst_id=attention.node_inst_id   "+
                        "join wf_node node on node.node_id=inst.node_id  " +
                        "where 1=1 and define.version=0 [ :nodeInstId| and attention.node_inst_id = :nodeInstId] ";

        // Same path as the list above: the template is resolved against the filter and the rows
        // are paged by pageDesc.
        QueryAndNamedParams qap = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(this, qap.getQuery(),
                qap.getParams(), pageDesc);
    }
}
