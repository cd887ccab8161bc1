/*
 * Changes the state codes of flow instances and their node instances, and keeps role delegations,
 * reading flows through FlowEngine and writing rows through the DAOs. Each state change goes
 * through one of two private helpers, which set the new code, the acting user and the current
 * time, then update the row. Stopping, restarting and resetting a flow update the flow first, then
 * each of its node instances whose code matches. The timer helper changes the flag only when it
 * holds the expected code; otherwise it writes nothing.
 */
package com.dranolor.workflow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.workflow.dao.FlowInstanceDao;
import com.dranolor.workflow.dao.NodeInstanceDao;
import com.dranolor.workflow.dao.RoleRelegateDao;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.po.RoleRelegate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Workflow engine stand-in: managing running flows (stop, restart, hold, reset) and delegations. */
@Service
@Transactional
public class FlowManager {
    @Resource
    private FlowEngine flowEngine;
    @Resource
    private FlowInstanceDao flowInstanceDao;
    @Resource
    private NodeInstanceDao nodeInstanceDao;
    @Resource
    private RoleRelegateDao roleRelegateDao;

    public FlowInstance getFlowInstance(Long flowInstId) {
        return flowEngine.getFlowInstById(flowInstId);
    }

    /** Every node instance of the flow, with its node definition. */
    public List<NodeInstance> listFlowInstNodes(Long flowInstId) {
        FlowInstance flowInst = flowEngine.getFlowInstById(flowInstId);
        return flowInst == null ? new ArrayList<>() : flowInst.getNodeInstances();
    }

    /** Flow instance rows; filters flowInstId, flowCode, flowOptTag, userCode, instState and preInstId (the parent). */
    public JSONArray listFlowInstance(Map<String, Object> filter, PageDesc pageDesc) {
        return flowInstanceDao.listObjectsAsJson(filter, pageDesc);
    }

    /** Ends the flow (F) and its open node instances. */
    public void stopInstance(Long flowInstId, String userCode, String desc) {
        FlowInstance flowInst = setFlowState(flowInstId, "F", userCode);
        flowInst.getNodeInstances().stream().filter(n -> "N".equals(n.getNodeState()) || "P".equals(n.getNodeState()))
            .forEach(n -> setNodeState(n, "F", userCode));
    }

    /** Runs a stopped flow again: the node instances that stopInstance ended are open again. */
    public void reStartFlow(Long flowInstId, String userCode, boolean force) {
        setFlowState(flowInstId, "N", userCode).getNodeInstances().stream().filter(n -> "F".equals(n.getNodeState()))
            .forEach(n -> setNodeState(n, "N", userCode));
    }

    public void suspendNodeInstance(Long nodeInstId, String userCode) {
        setNodeState(nodeInstanceDao.getObjectById(nodeInstId), "P", userCode);
    }

    public void activizeNodeInstance(Long nodeInstId, String userCode) {
        setNodeState(nodeInstanceDao.getObjectById(nodeInstId), "N", userCode);
    }

    /** A running timer ("T") is paused ("P"). */
    public void suspendFlowInstTimer(Long flowInstId, String userCode) {
        setTimer(flowInstId, "T", "P");
    }

    public void activizeFlowInstTimer(Long flowInstId, String userCode) {
        setTimer(flowInstId, "P", "T");
    }

    /** Reopens a completed node instance; the flow's other open node instances are closed (B). */
    public void resetFlowToThisNode(Long nodeInstId, String mngUserCode) {
        NodeInstance target = nodeInstanceDao.getObjectById(nodeInstId);
        FlowInstance flowInst = setFlowState(target.getFlowInstId(), "N", mngUserCode);
        flowInst.getNodeInstances().stream().filter(n -> "N".equals(n.getNodeState()) || "P".equals(n.getNodeState()))
            .forEach(n -> setNodeState(n, "B", mngUserCode));
        setNodeState(target, "N", mngUserCode);
    }

    public void updateFlow(FlowInstance flowInst) {
        flowInstanceDao.mergeObject(flowInst);
    }

    public void saveRoleRelegate(RoleRelegate roleRelegate) {
        if (roleRelegate.getRelegateNo() == null) {
            roleRelegate.setRelegateNo(DatabaseOptUtils.getSequenceNextValue(roleRelegateDao, "S_WF_ID"));
        }
        if (roleRelegate.getRelegateTime() == null) {
            roleRelegate.setRelegateTime(new Date());
        }
        roleRelegateDao.mergeObject(roleRelegate);
    }

    public RoleRelegate getRoleRelegateById(Long relegateNo) {
        return roleRelegateDao.getObjectById(relegateNo);
    }

    public void deleteRoleRelegate(Long relegateNo) {
        roleRelegateDao.deleteObjectById(relegateNo);
    }

    private FlowInstance setFlowState(Long flowInstId, String state, String userCode) {
        FlowInstance flowInst = flowEngine.getFlowInstById(flowInstId);
        flowInst.setInstState(state);
        flowInst.setLastUpdateUser(userCode);
        flowInst.setLastUpdateTime(new Date());
        flowInstanceDao.updateObject(flowInst);
        return flowInst;
    }

    private void setNodeState(NodeInstance nodeInst, String state, String userCode) {
        nodeInst.setNodeState(state);
        nodeInst.setLastUpdateUser(userCode);
        nodeInst.setLastUpdateTime(new Date());
        nodeInstanceDao.updateObject(nodeInst);
    }

    private void setTimer(Long flowInstId, String from, String to) {
        FlowInstance flowInst = flowInstanceDao.getObjectById(flowInstId);
        if (from.equals(flowInst.getIsTimer())) {
            flowInst.setIsTimer(to);
            flowInstanceDao.updateObject(flowInst);
        }
    }
}
