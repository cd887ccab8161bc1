package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.FlowInstance;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the flow instances; preInstId filters by the parent flow instance. */
@Repository
public class FlowInstanceDao extends BaseDaoImpl<FlowInstance, Long> {
    @Override
    public Map<String, String> getFilterField() {
        if (filterField == null) {
            filterField = new HashMap<>();
            filterField.put("flowInstId", "EQUAL");
            filterField.put("flowCode", "EQUAL");
            filterField.put("flowOptTag", "EQUAL");
            filterField.put("userCode", "EQUAL");
            filterField.put("instState", "EQUAL");
            filterField.put("preInstId", "PARE_FLOW_INST_ID = :preInstId");
            filterField.put("ORDER BY", "FLOW_INST_ID desc");
        }
        return filterField;
    }
}
