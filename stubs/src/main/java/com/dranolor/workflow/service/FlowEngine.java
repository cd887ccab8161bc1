package com.dranolor.workflow.service;

import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;
import com.dranolor.workflow.commons.NewFlowInstanceOptions;
import com.dranolor.workflow.commons.NodeEventSupport;
import com.dranolor.workflow.commons.NodeMsgSupport;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.dao.FlowInstanceDao;
import com.dranolor.workflow.dao.NodeInstanceDao;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.FlowVariable;
import com.dranolor.workflow.po.InstAttention;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.po.UserTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Workflow engine stand-in (the engine itself is not rebuilt): instances run the nodes of their
 * definition one after another, with no branching; the business variables handed to submitOpt are
 * accepted and do not change the route. State lives in the wf_* tables of platform.sql.
 */
@Service
@Transactional
public class FlowEngine {
    private static final String TASK_SQL = "select * from wf_v_user_task t where 1=1"
        + " [ :userCode| and t.user_code = :userCode] [ :nodeInstId| and t.node_inst_id = :nodeInstId]"
        + " [ :flowInstId| and t.flow_inst_id = :flowInstId] [ :flowCode| and t.flow_code = :flowCode]"
        + " [ :nodeCode| and t.node_code in (:nodeCode)] [ :notNodeCode| and t.node_code not in (:notNodeCode)]"
        + " [ :stageCode| and t.stage_code in (:stageCode)] [ :flowOptTag| and t.flow_opt_tag = :flowOptTag]"
        + " [ :(like)flowOptName| and t.flow_opt_name like :flowOptName] order by t.create_time desc, t.node_inst_id desc";

    @Resource
    private FlowDefine flowDefine;
    @Resource
    private FlowInstanceDao flowInstanceDao;
    @Resource
    private NodeInstanceDao nodeInstanceDao;
    @Resource
    private ApplicationContext context;

    public FlowInstance createInstance(String flowCode, String flowOptName, String flowOptTag, String userCode,
                                       String unitCode) {
        NewFlowInstanceOptions options = new NewFlowInstanceOptions();
        options.setFlowCode(flowCode);
        options.setFlowOptName(flowOptName);
        options.setFlowOptTag(flowOptTag);
        options.setUserCode(userCode);
        options.setUnitCode(unitCode);
        return createInstanceWithDefaultVersion(options);
    }

    /** Starts the flow on its latest version with its first node open; each instance hands its definition to the message callback. */
    public FlowInstance createInstanceWithDefaultVersion(NewFlowInstanceOptions options) {
        FlowInfo flowInfo = flowDefine.getFlowDefObject(options.getFlowCode());
        if (flowInfo == null) {
            throw new WorkflowException(WorkflowException.FLOW_NOT_FOUND, "流程" + options.getFlowCode() + "不存在");
        }
        FlowInstance flowInst = new FlowInstance();
        flowInst.setFlowInstId(DatabaseOptUtils.getSequenceNextValue(flowInstanceDao, "S_WF_ID"));
        flowInst.setFlowCode(flowInfo.getFlowCode());
        flowInst.setVersion(flowInfo.getVersion());
        flowInst.setFlowOptName(options.getFlowOptName());
        flowInst.setFlowOptTag(options.getFlowOptTag());
        flowInst.setUserCode(options.getUserCode());
        flowInst.setUnitCode(options.getUnitCode());
        flowInst.setInstState("N");
        flowInst.setIsSubInst("N");
        flowInst.setIsTimer("F");
        flowInst.setCreateTime(new Date());
        flowInstanceDao.saveNewObject(flowInst);
        if (msgSupport() != null) {
            msgSupport().sendFlowInfo(flowInfo);
        }
        createNode(flowInst, flowDefine.listNodes(flowInfo.getFlowCode(), flowInfo.getVersion()).get(0), null,
            options.getUserCode());
        return getFlowInstById(flowInst.getFlowInstId());
    }

    public FlowInstance getFlowInstById(Long flowInstId) {
        FlowInstance flowInst = flowInstanceDao.getObjectById(flowInstId);
        if (flowInst != null) {
            List<NodeInstance> nodes = nodeInstanceDao.listFlowNodes(flowInstId);
            nodes.forEach(n -> n.setNode(flowDefine.getNodeInfoById(n.getNodeId())));
            flowInst.setNodeInstances(nodes);
        }
        return flowInst;
    }

    public NodeInstance getNodeInstById(Long nodeInstId) {
        NodeInstance nodeInst = nodeInstanceDao.getObjectById(nodeInstId);
        if (nodeInst != null) {
            nodeInst.setNode(flowDefine.getNodeInfoById(nodeInst.getNodeId()));
        }
        return nodeInst;
    }

    /** Completes the node and opens the next (or completes the flow); answers the open node instances' ids. */
    public Set<Long> submitOpt(Long nodeInstId, String userCode, String unitCode,
                               ObjectUserUnitVariableTranslate<?> varTrans, Object context) {
        NodeInstance nodeInst = openNode(nodeInstId);
        FlowInstance flowInst = flowInstanceDao.getObjectById(nodeInst.getFlowInstId());
        if (!"N".equals(flowInst.getInstState())) {
            throw new WorkflowException(WorkflowException.NODE_NOT_OPEN, "流程" + flowInst.getFlowInstId() + "不在运行中");
        }
        Set<Long> next = step(flowInst, nodeInst, userCode);
        NodeMsgSupport msg = msgSupport();
        if (msg != null) {
            msg.sendNodeMsg(nodeInstId, next, userCode);
            if (next.stream().map(this::getNodeInstById).anyMatch(n -> "T".equals(n.getNode().getSendSms()))) {
                msg.sendNodeSms(next, userCode);
            }
        }
        return next;
    }

    /** Sends the node back: it is closed (B) and the node before it is open again. */
    public void rollbackOpt(Long nodeInstId, String userCode) {
        NodeInstance nodeInst = openNode(nodeInstId);
        NodeInstance prev = nodeInst.getPrevNodeInstId() == null ? null : nodeInstanceDao.getObjectById(nodeInst.getPrevNodeInstId());
        if (prev == null) {
            throw new WorkflowException(WorkflowException.NODE_NOT_OPEN, "首节点不能回退");
        }
        close(nodeInst, "B", userCode);
        prev.setNodeState("N");
        prev.setLastUpdateTime(new Date());
        nodeInstanceDao.updateObject(prev);
    }

    /** One row per open node instance and user who may act on it; paged, totalRows filled. */
    public List<UserTask> listUserTasksByFilter(Map<String, Object> filter, PageDesc pageDesc) {
        QueryAndNamedParams query = QueryUtils.translateQuery(TASK_SQL, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(flowInstanceDao, query.getQuery(), query.getParams(), pageDesc)
            .toJavaList(UserTask.class);
    }

    public void assignFlowWorkTeam(Long flowInstId, String roleCode, List<String> userCodes) {
        userCodes.forEach(u -> assignFlowWorkTeam(flowInstId, roleCode, u));
    }

    public void assignFlowWorkTeam(Long flowInstId, String roleCode, String userCode) {
        jdbc().update("insert into wf_team (flow_inst_id, role_code, user_code) values (:f, :r, :c) on conflict do nothing",
            params(flowInstId, roleCode, userCode));
    }

    public void deleteFlowWorkTeam(Long flowInstId, String roleCode) {
        jdbc().update("delete from wf_team where flow_inst_id = :f and role_code = :r", params(flowInstId, roleCode, null));
    }

    public List<String> viewFlowWorkTeam(Long flowInstId, String roleCode) {
        return jdbc().queryForList("select user_code from wf_team where flow_inst_id = :f and role_code = :r order by user_code",
            params(flowInstId, roleCode, null), String.class);
    }

    public void assignFlowOrganize(Long flowInstId, String roleCode, List<String> unitCodes) {
        unitCodes.forEach(u -> assignFlowOrganize(flowInstId, roleCode, u));
    }

    public void assignFlowOrganize(Long flowInstId, String roleCode, String unitCode) {
        jdbc().update("insert into wf_organize (flow_inst_id, role_code, unit_code) values (:f, :r, :c) on conflict do nothing",
            params(flowInstId, roleCode, unitCode));
    }

    public void deleteFlowOrganize(Long flowInstId, String roleCode) {
        jdbc().update("delete from wf_organize where flow_inst_id = :f and role_code = :r", params(flowInstId, roleCode, null));
    }

    /** Role code to its unit codes. */
    public Map<String, List<String>> viewFlowOrganize(Long flowInstId) {
        Map<String, List<String>> roles = new LinkedHashMap<>();
        jdbc().queryForList("select role_code, unit_code from wf_organize where flow_inst_id = :f order by role_code, unit_code",
            params(flowInstId, null, null)).forEach(row ->
                roles.computeIfAbsent((String) row.get("role_code"), k -> new ArrayList<>()).add((String) row.get("unit_code")));
        return roles;
    }

    public List<String> viewFlowOrganize(Long flowInstId, String roleCode) {
        return new ArrayList<>(jdbc().queryForList(
            "select unit_code from wf_organize where flow_inst_id = :f and role_code = :r order by unit_code",
            params(flowInstId, roleCode, null), String.class));
    }

    public void saveFlowVariable(Long flowInstId, String varName, String value) {
        saveVariable(flowInstId, "", varName, value);
    }

    public void deleteFlowVariable(Long flowInstId, String runToken, String varName) {
        Map<String, Object> p = params(flowInstId, varName, null);
        p.put("t", runToken == null ? "" : runToken);
        jdbc().update("delete from wf_flow_variable where flow_inst_id = :f and run_token = :t and var_name = :r", p);
    }

    /** A variable of the node instance only (its run token), holding the values joined by commas. */
    public void saveFlowNodeVariable(Long nodeInstId, String varName, Set<String> values) {
        NodeInstance nodeInst = nodeInstanceDao.getObjectById(nodeInstId);
        saveVariable(nodeInst.getFlowInstId(), nodeInst.getRunToken(), varName, String.join(",", values));
    }

    public List<FlowVariable> viewFlowVariablesByVarname(Long flowInstId, String varName) {
        return jdbc().query("select * from wf_flow_variable where flow_inst_id = :f and var_name = :r and run_token = ''",
            params(flowInstId, varName, null), new BeanPropertyRowMapper<>(FlowVariable.class));
    }

    public FlowVariable viewNodeVariable(Long flowInstId, String runToken, String varName) {
        Map<String, Object> p = params(flowInstId, varName, null);
        p.put("t", runToken == null ? "" : runToken);
        List<FlowVariable> list = jdbc().query(
            "select * from wf_flow_variable where flow_inst_id = :f and run_token = :t and var_name = :r", p,
            new BeanPropertyRowMapper<>(FlowVariable.class));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<InstAttention> viewFlowAttention(Long flowInstId) {
        return jdbc().query("select * from wf_inst_attention where flow_inst_id = :f", params(flowInstId, null, null),
            new BeanPropertyRowMapper<>(InstAttention.class));
    }

    private void saveVariable(Long flowInstId, String runToken, String varName, String value) {
        Map<String, Object> p = params(flowInstId, varName, value);
        p.put("t", runToken);
        jdbc().update("insert into wf_flow_variable (flow_inst_id, run_token, var_name, var_value) values (:f, :t, :r, :c)"
            + " on conflict (flow_inst_id, run_token, var_name) do update set var_value = excluded.var_value", p);
    }

    private NodeInstance openNode(Long nodeInstId) {
        NodeInstance nodeInst = nodeInstanceDao.getObjectById(nodeInstId);
        if (nodeInst == null || !"N".equals(nodeInst.getNodeState())) {
            throw new WorkflowException(WorkflowException.NODE_NOT_OPEN, "节点" + nodeInstId + "不在办理中");
        }
        return nodeInst;
    }

    private Set<Long> step(FlowInstance flowInst, NodeInstance nodeInst, String userCode) {
        NodeInfo node = flowDefine.getNodeInfoById(nodeInst.getNodeId());
        NodeEventSupport bean = eventBean(node);
        if (bean != null) {
            bean.runBeforeSubmit(flowInst, nodeInst, node, userCode);
            if (!bean.canStepToNext(flowInst, nodeInst, node, userCode)) {
                return new LinkedHashSet<>(Collections.singleton(nodeInst.getNodeInstId()));
            }
        }
        close(nodeInst, "C", userCode);
        NodeInfo nextNode = flowDefine.listNodes(flowInst.getFlowCode(), flowInst.getVersion()).stream()
            .filter(n -> n.getNodeOrder() > node.getNodeOrder()).findFirst().orElse(null);
        flowInst.setLastUpdateTime(new Date());
        flowInst.setLastUpdateUser(userCode);
        if (nextNode == null) {
            flowInst.setInstState("C");
        }
        flowInstanceDao.updateObject(flowInst);
        return nextNode == null ? new LinkedHashSet<>()
            : createNode(flowInst, nextNode, nodeInst.getNodeInstId(), userCode);
    }

    /**
     * Opens a node instance; an automatic node whose bean answers true is submitted at once. A user's
     * node goes to the grantee of the user's delegation in force, with the user as its grantor.
     */
    private Set<Long> createNode(FlowInstance flowInst, NodeInfo node, Long prevNodeInstId, String userCode) {
        NodeInstance nodeInst = new NodeInstance();
        nodeInst.setNodeInstId(DatabaseOptUtils.getSequenceNextValue(flowInstanceDao, "S_WF_ID"));
        nodeInst.setFlowInstId(flowInst.getFlowInstId());
        nodeInst.setNodeId(node.getNodeId());
        nodeInst.setNodeCode(node.getNodeCode());
        nodeInst.setNodeName(node.getNodeName());
        nodeInst.setStageCode(node.getStageCode());
        nodeInst.setNodeState("N");
        nodeInst.setPrevNodeInstId(prevNodeInstId);
        nodeInst.setTaskAssigned(node.getRoleType());
        nodeInst.setRoleCode(node.getRoleCode());
        nodeInst.setUserCode("U".equals(node.getRoleType()) ? node.getRoleCode() : null);
        if (nodeInst.getUserCode() != null) {
            Map<String, Object> p = params(null, null, nodeInst.getUserCode());
            p.put("now", new Date());
            jdbc().queryForList("select grantee from wf_role_relegate where grantor = :c and relegate_time <= :now"
                + " and (expire_time is null or expire_time > :now) order by relegate_time desc", p, String.class)
                .stream().findFirst().ifPresent(grantee -> {
                    nodeInst.setGrantor(nodeInst.getUserCode());
                    nodeInst.setUserCode(grantee);
                });
        }
        nodeInst.setUnitCode(node.getUnitCode() != null ? node.getUnitCode() : flowInst.getUnitCode());
        nodeInst.setRunToken(String.valueOf(nodeInst.getNodeInstId()));
        nodeInst.setCreateTime(new Date());
        nodeInstanceDao.saveNewObject(nodeInst);
        NodeEventSupport bean = eventBean(node);
        if (bean != null) {
            bean.runAfterCreate(flowInst, nodeInst, node, userCode);
            if ("A".equals(node.getNodeType()) && bean.runAutoOperator(flowInst, nodeInst, node, userCode)) {
                return step(flowInst, nodeInst, userCode);
            }
        }
        return new LinkedHashSet<>(Collections.singleton(nodeInst.getNodeInstId()));
    }

    private void close(NodeInstance nodeInst, String state, String userCode) {
        nodeInst.setNodeState(state);
        nodeInst.setLastUpdateUser(userCode);
        nodeInst.setLastUpdateTime(new Date());
        nodeInstanceDao.updateObject(nodeInst);
    }

    private NodeEventSupport eventBean(NodeInfo node) {
        String name = node.getOptBean();
        return name != null && context.containsBean(name) ? context.getBean(name, NodeEventSupport.class) : null;
    }

    private NodeMsgSupport msgSupport() {
        return context.getBeanProvider(NodeMsgSupport.class).getIfAvailable();
    }

    private NamedParameterJdbcTemplate jdbc() {
        return flowInstanceDao.getJdbcTemplate();
    }

    private static Map<String, Object> params(Long flowInstId, String role, String code) {
        Map<String, Object> p = new HashMap<>();
        p.put("f", flowInstId);
        p.put("r", role);
        p.put("c", code);
        return p;
    }
}
