/*
 * JPA entity for how one node instance was handled, keyed by the node instance ID: the flow
 * instance, the handling user and unit codes, the opinion code and text, the content and the time.
 * Unlike OptIdeaInfo it keeps only codes, with no user, unit or node names.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 节点办理信息，对应表 OPT_PROC_INFO，每个节点实例一行。
 */
@Entity
@Table(name = "OPT_PROC_INFO")
public class OptProcInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 节点实例ID，即主键
	 */
	@Id
	@Column(name = "NODE_INST_ID")
	private Long nodeInstId;

	/**
	 * 流程实例ID
	 */
	@Column(name = "FLOW_INST_ID")
	private Long flowInstId;

	/**
	 * 办理人代码
	 */
	@Column(name = "USER_CODE")
	private String userCode;

	/**
	 * 办理机构代码
	 */
	@Column(name = "UNIT_CODE")
	private String unitCode;

	/**
	 * 意见代码
	 */
	@Column(name = "IDEA_CODE")
	private String ideaCode;

	/**
	 * 审批意见
	 */
	@Column(name = "TRANS_IDEA")
	private String transIdea;

	/**
	 * 办理内容
	 */
	@Column(name = "TRANS_CONTENT")
	private String transContent;

	/**
	 * 办理时间
	 */
	@Column(name = "TRANS_DATE")
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date transDate;

	public Long getNodeInstId() {
		return nodeInstId;
	}

	/**
	 * The node instance ID is the primary key, so saving two objects with the same value targets
	 * the same row.
	 */
	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
	}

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

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	/**
	 * ideaCode is unchecked text; its value is whatever the caller stores.
	 */
	public String getIdeaCode() {
		return ideaCode;
	}

	public void setIdeaCode(String ideaCode) {
		this.ideaCode = ideaCode;
	}

	public String getTransIdea() {
		return transIdea;
	}

	public void setTransIdea(String transIdea) {
		this.transIdea = transIdea;
	}

	public String getTransContent() {
		return transContent;
	}

	public void setTransContent(String transContent) {
		this.transContent = transContent;
	}

	/**
	 * Returns the same Date object; fastjson writes it with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	public Date getTransDate() {
		return transDate;
	}

	public void setTransDate(Date transDate) {
		this.transDate = transDate;
	}
}
