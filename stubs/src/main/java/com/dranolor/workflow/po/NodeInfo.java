package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;

/** Workflow engine stand-in: a node of a flow definition. Nodes run one after another by nodeOrder; roleType says who does it: U (the user roleCode), T (the instance's work-team role roleCode) or D (the users of unitCode with station roleCode). */
@Entity
@Table(name = "WF_NODE")
public class NodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "NODE_ID")
    private Long nodeId;
    @Column(name = "FLOW_CODE")
    private String flowCode;
    @Column(name = "VERSION")
    private Long version;
    @Column(name = "NODE_ORDER")
    private Long nodeOrder;
    @Column(name = "NODE_CODE")
    private String nodeCode;
    @Column(name = "NODE_NAME")
    private String nodeName;
    @Column(name = "NODE_DESC")
    private String nodeDesc;
    @Column(name = "NODE_TYPE")
    private String nodeType;
    @Column(name = "OPT_PARAM")
    private String optParam;
    @Column(name = "STAGE_CODE")
    private String stageCode;
    @Column(name = "OS_ID")
    private String osId;
    @Column(name = "IS_TRUNK_LINE")
    private String isTrunkLine;
    @Column(name = "ROLE_TYPE")
    private String roleType;
    @Column(name = "ROLE_CODE")
    private String roleCode;
    @Column(name = "UNIT_CODE")
    private String unitCode;
    @Column(name = "OPT_BEAN")
    private String optBean;
    @Column(name = "SEND_SMS")
    private String sendSms;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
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

    public Long getNodeOrder() {
        return nodeOrder;
    }

    public void setNodeOrder(Long nodeOrder) {
        this.nodeOrder = nodeOrder;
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

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getOptParam() {
        return optParam;
    }

    public void setOptParam(String optParam) {
        this.optParam = optParam;
    }

    public String getStageCode() {
        return stageCode;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getIsTrunkLine() {
        return isTrunkLine;
    }

    public void setIsTrunkLine(String isTrunkLine) {
        this.isTrunkLine = isTrunkLine;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getOptBean() {
        return optBean;
    }

    public void setOptBean(String optBean) {
        this.optBean = optBean;
    }

    public String getSendSms() {
        return sendSms;
    }

    public void setSendSms(String sendSms) {
        this.sendSms = sendSms;
    }
}
