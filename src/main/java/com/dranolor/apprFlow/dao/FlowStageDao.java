/*
 * Spring repository exposing BaseDaoImpl data access for FlowStage records keyed by Long, with a
 * null filter-field map.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.FlowStage;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FlowStageDao extends BaseDaoImpl<FlowStage, Long> {

    public Map<String, String> getFilterField() {
        return null;
    }
}
