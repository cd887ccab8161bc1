/*
 * JPA entity for a file attached to a flow instance and optionally to one node instance. It holds
 * the file's ID, name and type, the uploading user, an optional template ID and the creation time.
 * The template ID refers to a RECORD_ID in OPT_TEMPLATE_FILE, but no JPA relation enforces that
 * link.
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
 * 流程附件信息，对应表 opt_stuff_info。
 */
@Entity
@Table(name = "opt_stuff_info")
public class OptStuffInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键，序列值或 32 位 UUID
	 */
	@Id
	@Column(name = "STUFF_ID")
	private String stuffId;

	/**
	 * 流程实例ID
	 */
	@Column(name = "FLOW_INST_ID")
	private Long flowInstId;

	/**
	 * 节点实例ID，0 表示不属于节点
	 */
	@Column(name = "NODE_INST_ID")
	private Long nodeInstId;

	/**
	 * 节点名称
	 */
	@Column(name = "NODE_NAME")
	private String nodeName;

	/**
	 * 文件ID
	 */
	@Column(name = "FILE_ID")
	private String fileId;

	/**
	 * 文件名
	 */
	@Column(name = "FILE_NAME")
	private String fileName;

	/**
	 * 文件类型
	 */
	@Column(name = "FILE_TYPE")
	private String fileType;

	/**
	 * 上传人代码
	 */
	@Column(name = "UPLOAD_USER")
	private String uploadUser;

	/**
	 * 模板ID（OPT_TEMPLATE_FILE.RECORD_ID）
	 */
	@Column(name = "TEMPLATE_ID")
	private String templateId;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME")
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date createTime;

	/**
	 * stuffId may hold a sequence value or a 32-character UUID, so its length and characters vary
	 * between rows.
	 */
	public String getStuffId() {
		return stuffId;
	}

	public void setStuffId(String stuffId) {
		this.stuffId = stuffId;
	}

	public Long getFlowInstId() {
		return flowInstId;
	}

	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	/**
	 * A test for "no node" must check both null and 0L; compare the boxed value with equals or
	 * longValue(), not ==.
	 */
	public Long getNodeInstId() {
		return nodeInstId;
	}

	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getUploadUser() {
		return uploadUser;
	}

	public void setUploadUser(String uploadUser) {
		this.uploadUser = uploadUser;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
