/*
 * JPA entity recording one approval opinion: the flow and node instance it belongs to, who gave it
 * and from which unit, the opinion code and text, and when. Node code and name, and user and unit
 * names, are stored next to their codes, so the row reads without joins. fastjson formats
 * transDate with the pattern yyyy-MM-dd HH:mm:ss.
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
 * 审批意见，对应表 opt_idea_info。
 */
@Entity
@Table(name = "opt_idea_info")
public class OptIdeaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键，取序列 S_OPTIDEAINFO
	 */
	@Id
	@Column(name = "PROC_ID")
	private String procId;

	/**
	 * 流程实例ID
	 */
	@Column(name = "FLOW_INST_ID")
	private Long flowInstId;

	/**
	 * 节点实例ID
	 */
	@Column(name = "NODE_INST_ID")
	private Long nodeInstId;

	/**
	 * 节点代码
	 */
	@Column(name = "NODE_CODE")
	private String nodeCode;

	/**
	 * 节点名称
	 */
	@Column(name = "NODE_NAME")
	private String nodeName;

	/**
	 * 流程阶段
	 */
	@Column(name = "FLOW_PHASE")
	private String flowPhase;

	/**
	 * 办理人代码
	 */
	@Column(name = "USER_CODE")
	private String userCode;

	/**
	 * 办理人姓名
	 */
	@Column(name = "USER_NAME")
	private String userName;

	/**
	 * 办理机构代码
	 */
	@Column(name = "UNIT_CODE")
	private String unitCode;

	/**
	 * 办理机构名称
	 */
	@Column(name = "UNIT_NAME")
	private String unitName;

	/**
	 * 意见代码（T 同意、F、Z、rollback 等）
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

	/**
	 * procId is a String even though its value comes from a sequence, so numeric keys are kept as
	 * text.
	 */
	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	/**
	 * These are Long wrappers, so flowInstId and nodeInstId can be null on a new object; compare
	 * them with equals, because == on boxed Long values only matches reliably inside the cached
	 * range -128 to 127.
	 */
	public Long getFlowInstId() {
		return flowInstId;
	}

	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	public Long getNodeInstId() {
		return nodeInstId;
	}

	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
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

	public String getFlowPhase() {
		return flowPhase;
	}

	public void setFlowPhase(String flowPhase) {
		this.flowPhase = flowPhase;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * ideaCode is free text; nothing here restricts it to the codes listed on the field.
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
	 * Returns the stored Date itself, not a copy, so changing it alters this record; the JSON
	 * pattern applies only to fastjson output, while ExportExcelUtil writes Date.toString().
	 */
	public Date getTransDate() {
		return transDate;
	}

	public void setTransDate(Date transDate) {
		this.transDate = transDate;
	}
}
