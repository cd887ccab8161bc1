package com.dranolor.workflow.commons;

import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;

/**
 * Workflow engine stand-in: node-event hooks of the bean a node definition names (NodeInfo.optBean).
 * The engine calls runAfterCreate when the node instance is made, runAutoOperator then for an
 * automatic node (nodeType "A", submitted by the engine when it answers true), and runBeforeSubmit
 * and canStepToNext before a submit (false keeps the node open).
 */
public interface NodeEventSupport {
    void runAfterCreate(FlowInstance flowInst, NodeInstance nodeInst, NodeInfo nodeInfo, String optUserCode)
        throws WorkflowException;

    void runBeforeSubmit(FlowInstance flowInst, NodeInstance nodeInst, NodeInfo nodeInfo, String optUserCode)
        throws WorkflowException;

    boolean runAutoOperator(FlowInstance flowInst, NodeInstance nodeInst, NodeInfo nodeInfo, String optUserCode)
        throws WorkflowException;

    boolean canStepToNext(FlowInstance flowInst, NodeInstance nodeInst, NodeInfo nodeInfo, String optUserCode)
        throws WorkflowException;
}
