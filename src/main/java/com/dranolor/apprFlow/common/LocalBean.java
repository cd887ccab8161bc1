/*
 * Workflow node event hooks. After a node instance is created, the first hook assigns an
 * organization to the whole flow instance. During automatic operation, another hook records in a
 * flow variable whether that variable already existed. The before-submit hook only prints, and
 * moving to the next node is never blocked.
 */
package com.dranolor.apprFlow.common;

import com.dranolor.workflow.commons.NodeEventSupport;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.FlowVariable;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowEngine;

import java.util.List;

import javax.annotation.Resource;

public class LocalBean implements NodeEventSupport {

    @Resource
    private FlowEngine flowEngine;

    @Override
    public void runAfterCreate(FlowInstance flowInst, NodeInstance nodeInst,
                               NodeInfo nodeInfo, String optUserCode)
            throws WorkflowException {
        // The owning flow instance id is passed, so each node created in this flow repeats the
        // same assignment.
        flowEngine.assignFlowOrganize(flowInst.getFlowInstId(), "zbcs", "T");
        System.out.print("runAfterCreate");
    }

    @Override
    public void runBeforeSubmit(FlowInstance flowInst, NodeInstance nodeInst,
                                NodeInfo nodeInfo, String optUserCode)
            throws WorkflowException {
        System.out.print("runBeforeSubmit");
    }

    @Override
    public boolean runAutoOperator(FlowInstance flowInst, NodeInstance nodeInst,
                                   NodeInfo nodeInfo, String optUserCode)
            throws WorkflowException {

        // A non-empty list means the variable already exists for this flow instance. In that case
        // T is saved whatever it held before; otherwise F is written, so the variable exists after
        // this hook in both branches.
        List<FlowVariable> variable = flowEngine.viewFlowVariablesByVarname(flowInst.getFlowInstId(), "csflow");
        if (variable != null && variable.size() > 0) {
            flowEngine.saveFlowVariable(flowInst.getFlowInstId(), "csflow", "T");
            System.out.println("T");
        } else {
            flowEngine.saveFlowVariable(flowInst.getFlowInstId(), "csflow", "F");
            System.out.println("F");
        }
        return true;
    }

    @Override
    public boolean canStepToNext(FlowInstance flowInst, NodeInstance nodeInst,
                                 NodeInfo nodeInfo, String optUserCode)
            throws WorkflowException {
        return true;
    }

}
