package com.dranolor.workflow.po;

import com.alibaba.fastjson.annotation.JSONField;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Workflow engine stand-in: a running (N), completed (C) or stopped (F) flow instance. */
@Entity
@Table(name = "WF_FLOW_INSTANCE")
public class FlowInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "FLOW_INST_ID")
    private Long flowInstId;
    @Column(name = "FLOW_CODE")
    private String flowCode;
    @Column(name = "VERSION")
    private Long version;
    @Column(name = "FLOW_OPT_NAME")
    private String flowOptName;
    @Column(name = "FLOW_OPT_TAG")
    private String flowOptTag;
    @Column(name = "USER_CODE")
    private String userCode;
    @Column(name = "UNIT_CODE")
    private String unitCode;
    @Column(name = "INST_STATE")
    private String instState;
    @Column(name = "CREATE_TIME")
    private Date createTime;
    @Column(name = "LAST_UPDATE_TIME")
    private Date lastUpdateTime;
    @Column(name = "LAST_UPDATE_USER")
    private String lastUpdateUser;
    @Column(name = "IS_TIMER")
    private String isTimer;
    @Column(name = "TIME_LIMIT_STR")
    private String timeLimitStr;
    @Column(name = "PROMISE_TIME_STR")
    private String promiseTimeStr;
    @Column(name = "IS_SUB_INST")
    private String isSubInst;
    @Column(name = "PARE_FLOW_INST_ID")
    private Long pareFlowInstId;
    private List<NodeInstance> nodeInstances;
    private FlowInfo flowDefine;

    public Long getFlowInstId() {
        return flowInstId;
    }

    public void setFlowInstId(Long flowInstId) {
        this.flowInstId = flowInstId;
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

    public String getFlowOptName() {
        return flowOptName;
    }

    public void setFlowOptName(String flowOptName) {
        this.flowOptName = flowOptName;
    }

    public String getFlowOptTag() {
        return flowOptTag;
    }

    public void setFlowOptTag(String flowOptTag) {
        this.flowOptTag = flowOptTag;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getInstState() {
        return instState;
    }

    public void setInstState(String instState) {
        this.instState = instState;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public String getIsTimer() {
        return isTimer;
    }

    public void setIsTimer(String isTimer) {
        this.isTimer = isTimer;
    }

    public String getTimeLimitStr() {
        return timeLimitStr;
    }

    public void setTimeLimitStr(String timeLimitStr) {
        this.timeLimitStr = timeLimitStr;
    }

    public String getPromiseTimeStr() {
        return promiseTimeStr;
    }

    public void setPromiseTimeStr(String promiseTimeStr) {
        this.promiseTimeStr = promiseTimeStr;
    }

    public String getIsSubInst() {
        return isSubInst;
    }

    public void setIsSubInst(String isSubInst) {
        this.isSubInst = isSubInst;
    }

    public Long getPareFlowInstId() {
        return pareFlowInstId;
    }

    public void setPareFlowInstId(Long pareFlowInstId) {
        this.pareFlowInstId = pareFlowInstId;
    }

    public List<NodeInstance> getNodeInstances() {
        return nodeInstances;
    }

    public void setNodeInstances(List<NodeInstance> nodeInstances) {
        this.nodeInstances = nodeInstances;
    }

    public FlowInfo getFlowDefine() {
        return flowDefine;
    }

    public void setFlowDefine(FlowInfo flowDefine) {
        this.flowDefine = flowDefine;
    }

    /** The node instance the flow started with. */
    public NodeInstance getFirstNodeInstance() {
        return nodeInstances == null ? null : nodeInstances.stream().filter(n -> n.getPrevNodeInstId() == null)
            .findFirst().orElse(null);
    }

    @JSONField(serialize = false)
    public List<NodeInstance> getActiveNodeInstances() {
        return nodeInstances.stream().filter(n -> "N".equals(n.getNodeState())).collect(Collectors.toList());
    }
}
