package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;
import java.util.Date;

/** Workflow engine stand-in: a node instance, in progress (N), held (P), completed (C), rolled back (B) or stopped (F). */
@Entity
@Table(name = "WF_NODE_INSTANCE")
public class NodeInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "NODE_INST_ID")
    private Long nodeInstId;
    @Column(name = "FLOW_INST_ID")
    private Long flowInstId;
    @Column(name = "NODE_ID")
    private Long nodeId;
    @Column(name = "NODE_CODE")
    private String nodeCode;
    @Column(name = "NODE_NAME")
    private String nodeName;
    @Column(name = "STAGE_CODE")
    private String stageCode;
    @Column(name = "NODE_STATE")
    private String nodeState;
    @Column(name = "PREV_NODE_INST_ID")
    private Long prevNodeInstId;
    @Column(name = "USER_CODE")
    private String userCode;
    @Column(name = "UNIT_CODE")
    private String unitCode;
    @Column(name = "ROLE_CODE")
    private String roleCode;
    @Column(name = "TASK_ASSIGNED")
    private String taskAssigned;
    @Column(name = "GRANTOR")
    private String grantor;
    @Column(name = "RUN_TOKEN")
    private String runToken;
    @Column(name = "CREATE_TIME")
    private Date createTime;
    @Column(name = "LAST_UPDATE_TIME")
    private Date lastUpdateTime;
    @Column(name = "LAST_UPDATE_USER")
    private String lastUpdateUser;
    @Column(name = "TIME_LIMIT_STR")
    private String timeLimitStr;
    @Column(name = "PROMISE_TIME_STR")
    private String promiseTimeStr;
    private NodeInfo node;

    public Long getNodeInstId() {
        return nodeInstId;
    }

    public void setNodeInstId(Long nodeInstId) {
        this.nodeInstId = nodeInstId;
    }

    public Long getFlowInstId() {
        return flowInstId;
    }

    public void setFlowInstId(Long flowInstId) {
        this.flowInstId = flowInstId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getStageCode() {
        return stageCode;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public String getNodeState() {
        return nodeState;
    }

    public void setNodeState(String nodeState) {
        this.nodeState = nodeState;
    }

    public Long getPrevNodeInstId() {
        return prevNodeInstId;
    }

    public void setPrevNodeInstId(Long prevNodeInstId) {
        this.prevNodeInstId = prevNodeInstId;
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

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getTaskAssigned() {
        return taskAssigned;
    }

    public void setTaskAssigned(String taskAssigned) {
        this.taskAssigned = taskAssigned;
    }

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
    }

    public String getRunToken() {
        return runToken;
    }

    public void setRunToken(String runToken) {
        this.runToken = runToken;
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

    public NodeInfo getNode() {
        return node;
    }

    public void setNode(NodeInfo node) {
        this.node = node;
    }
}
