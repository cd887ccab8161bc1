package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;

/** Workflow engine stand-in: a variable declared on a flow definition. */
@Entity
@Table(name = "WF_FLOW_VARIABLE_DEFINE")
public class FlowVariableDefine implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "VARIABLE_NAME")
    private String variableName;
    @Column(name = "FLOW_CODE")
    private String flowCode;
    @Column(name = "VERSION")
    private Long version;
    @Column(name = "VARIABLE_DESC")
    private String variableDesc;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getVariableDesc() {
        return variableDesc;
    }

    public void setVariableDesc(String variableDesc) {
        this.variableDesc = variableDesc;
    }
}
