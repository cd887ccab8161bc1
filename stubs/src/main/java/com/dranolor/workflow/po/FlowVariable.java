package com.dranolor.workflow.po;

import java.io.Serializable;

/** Workflow engine stand-in: a flow variable (runToken blank) or a node variable (runToken of the node instance). */
public class FlowVariable implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long flowInstId;
    private String runToken;
    private String varName;
    private String varValue;

    public Long getFlowInstId() {
        return flowInstId;
    }

    public void setFlowInstId(Long flowInstId) {
        this.flowInstId = flowInstId;
    }

    public String getRunToken() {
        return runToken;
    }

    public void setRunToken(String runToken) {
        this.runToken = runToken;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getVarValue() {
        return varValue;
    }

    public void setVarValue(String varValue) {
        this.varValue = varValue;
    }
}
