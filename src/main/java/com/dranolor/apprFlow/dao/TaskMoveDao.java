/*
 * Spring repository exposing BaseDaoImpl data access for TaskMove records keyed by String, with a
 * null filter-field map.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.TaskMove;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class TaskMoveDao extends BaseDaoImpl<TaskMove, String> {

    public Map<String, String> getFilterField() {
        return null;
    }
}
