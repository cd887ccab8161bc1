/*
 * JPA entity keyed by flow code that records a flow's name and whether it has been pushed to the
 * business systems, one row per flow code.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 流程定义是否已推送到业务系统的标记，对应表 SEND_FLOW_FLAG。
 */
@Entity
@Table(name = "SEND_FLOW_FLAG")
public class SendFlowFlag implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 流程代码，即主键
	 */
	@Id
	@Column(name = "FLOW_CODE")
	private String flowCode;

	/**
	 * 流程名称
	 */
	@Column(name = "FLOW_NAME")
	private String flowName;

	/**
	 * 已推送为 T
	 */
	@Column(name = "SEND_FLAG")
	private String sendFlag;

	public String getFlowCode() {
		return flowCode;
	}

	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getSendFlag() {
		return sendFlag;
	}

	/**
	 * Any string is accepted; a test such as "T".equals(flag) treats null and every other value
	 * alike as not sent.
	 */
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
}
