package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;
import java.util.List;

/** Workflow engine stand-in: a flow definition (version 0 is the working copy). */
@Entity
@Table(name = "WF_FLOW_DEFINE")
public class FlowInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "FLOW_CODE")
    private String flowCode;
    @Column(name = "VERSION")
    private Long version;
    @Column(name = "FLOW_NAME")
    private String flowName;
    @Column(name = "OS_ID")
    private String osId;
    @Column(name = "FLOW_XML_DESC")
    private String flowXmlDesc;
    private List<FlowVariableDefine> flowVariableDefines;
    private List<FlowTeamRole> flowTeamRoles;
    private List<FlowStage> flowStages;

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

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getFlowXmlDesc() {
        return flowXmlDesc;
    }

    public void setFlowXmlDesc(String flowXmlDesc) {
        this.flowXmlDesc = flowXmlDesc;
    }

    public List<FlowVariableDefine> getFlowVariableDefines() {
        return flowVariableDefines;
    }

    public void setFlowVariableDefines(List<FlowVariableDefine> flowVariableDefines) {
        this.flowVariableDefines = flowVariableDefines;
    }

    public List<FlowTeamRole> getFlowTeamRoles() {
        return flowTeamRoles;
    }

    public void setFlowTeamRoles(List<FlowTeamRole> flowTeamRoles) {
        this.flowTeamRoles = flowTeamRoles;
    }

    public List<FlowStage> getFlowStages() {
        return flowStages;
    }

    public void setFlowStages(List<FlowStage> flowStages) {
        this.flowStages = flowStages;
    }
}
