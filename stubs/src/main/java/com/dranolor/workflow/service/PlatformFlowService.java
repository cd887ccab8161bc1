package com.dranolor.workflow.service;

import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;
import com.dranolor.workflow.dao.FlowInstanceDao;
import com.dranolor.workflow.po.UserTask;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Workflow engine stand-in: the to-do rows of dynamic nodes (a unit and station do the node). */
@Service
@Transactional
public class PlatformFlowService {
    private static final String DYNAMIC_SQL = "select * from wf_v_user_task t where t.task_assigned = 'D'"
        + " [ :userCode| and t.user_code = :userCode] [ :nodeInstId| and t.node_inst_id = :nodeInstId]"
        + " [ :unitCode| and t.unit_code = :unitCode] [ :userStation| and t.user_station = :userStation]"
        + " [ :flowCode| and t.flow_code = :flowCode] [ :(like)flowOptName| and t.flow_opt_name like :flowOptName]"
        + " order by t.create_time desc, t.node_inst_id desc";

    @Resource
    private FlowInstanceDao flowInstanceDao;

    /** The dynamic tasks of a user (userCode) or of the request's other filters. */
    public List<UserTask> queryDynamicTask(Map<String, Object> filter, PageDesc pageDesc) {
        QueryAndNamedParams query = QueryUtils.translateQuery(DYNAMIC_SQL, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(flowInstanceDao, query.getQuery(), query.getParams(), pageDesc)
            .toJavaList(UserTask.class);
    }

    /** The dynamic tasks of a node instance for the users of a unit (unitCode) with a station (userStation). */
    public List<UserTask> queryDynamicTaskByUnitStation(Map<String, Object> filter, PageDesc pageDesc) {
        return queryDynamicTask(filter, pageDesc);
    }
}
