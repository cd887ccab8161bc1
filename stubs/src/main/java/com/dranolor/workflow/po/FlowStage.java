package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;

/** Workflow engine stand-in: a stage declared on a flow definition. */
@Entity
@Table(name = "WF_FLOW_STAGE")
public class FlowStage implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "STAGE_ID")
    private Long stageId;
    @Column(name = "FLOW_CODE")
    private String flowCode;
    @Column(name = "VERSION")
    private Long version;
    @Column(name = "STAGE_CODE")
    private String stageCode;
    @Column(name = "STAGE_NAME")
    private String stageName;

    public Long getStageId() {
        return stageId;
    }

    public void setStageId(Long stageId) {
        this.stageId = stageId;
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

    public String getStageCode() {
        return stageCode;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }
}
