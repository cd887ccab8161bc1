package com.dranolor.workflow.commons;

import com.dranolor.workflow.po.FlowInfo;

import java.util.Set;

/**
 * Workflow engine stand-in: the message callback. After each submit, inside its transaction, the
 * engine calls sendNodeMsg, and sendNodeSms when a next node's definition asks for SMS; it hands a
 * flow's definition to sendFlowInfo when the flow's first instance is created.
 */
public interface NodeMsgSupport {
    void sendNodeMsg(long nodeInstId, Set<Long> nextNodeInsts, String userCode) throws WorkflowException;

    void sendNodeSms(Set<Long> nextNodeInsts, String userCode) throws WorkflowException;

    void sendFlowInfo(FlowInfo flowInfo) throws WorkflowException;
}
