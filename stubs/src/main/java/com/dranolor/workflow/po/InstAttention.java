package com.dranolor.workflow.po;

import java.io.Serializable;

/** Workflow engine stand-in: a user following a flow instance. */
public class InstAttention implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long flowInstId;
    private String userCode;
    private String attSetUser;

    public Long getFlowInstId() {
        return flowInstId;
    }

    public void setFlowInstId(Long flowInstId) {
        this.flowInstId = flowInstId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAttSetUser() {
        return attSetUser;
    }

    public void setAttSetUser(String attSetUser) {
        this.attSetUser = attSetUser;
    }
}
