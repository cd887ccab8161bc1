/*
 * Maps one row of the opt_proc_attention table to a JPA entity, with fastjson formatting for its
 * two date columns. Persistent fields carry @Column names. The four @Transient fields have no
 * column and only carry extra values in memory and in serialized output. The class holds no logic
 * beyond plain accessors.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 流程关注表 OptProcAttention对应数据库表
 */
@Entity
@Table(name = "opt_proc_attention")
public class OptProcAttention implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats class changes as compatible unless this value is
	 * changed.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller must assign this string key before the entity is
     * persisted.
     */
    @Id
    @Column(name = "ATTENT_ID")
    private String attentId;

	@Column(name="NODE_INST_ID")
	private Long nodeInstId;

	/**
	 * 用户代码
	 */
	@Column(name="USER_CODE")
	private String userCode;

	/**
	 * 该关注的设置时间
	 */
	@Column(name="ATT_SET_TIME")
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date attSetTime;

	/**
	 * 流程实例ID
	 */
	@Column(name="FLOW_INST_ID")
	private Long flowInstId;

	/**
	 * 表单ID
	 */
	@Column(name="FORM_ID")
	private String formId;

	/**
	 * 设置该关注的人员编号
	 */
	@Column(name="ATT_SET_USER")
	private String attSetUser;

	/**
	 * 是否关注
	 */
	@Column(name="IS_ATT")
	private String isAtt;

	/**
	 * 关注的类型
	 */
	@Column(name="ATT_TYPE")
	private String attType;

	/**
	 * 关注的内容
	 */
	@Column(name="CONTENT")
	private String content;

	/**
	 * 该关注的阅读时间
	 */
	@Column(name="READ_DATE")
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	private Date readDate;

	@Transient
	private String flowOptName;

	@Transient
	private String flowOptTag;

    @Transient
	private String flowName;

	@Transient
    private String optParam;

	private String osId;

	/**
	 * Each accessor below stores or returns the field exactly as given, with no null check,
	 * validation or copy. Date values therefore share the caller's mutable object.
	 */
	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getFlowOptTag() {
		return flowOptTag;
	}

	public void setFlowOptTag(String flowOptTag) {
		this.flowOptTag = flowOptTag;
	}

	public String getFlowOptName() {
		return flowOptName;
	}

	public void setFlowOptName(String flowOptName) {
		this.flowOptName = flowOptName;
	}

	public Long getNodeInstId() {
		return nodeInstId;
	}

	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public Date getAttSetTime() {
		return attSetTime;
	}

	public void setAttSetTime(Date attSetTime) {
		this.attSetTime = attSetTime;
	}

	public Long getFlowInstId() {
		return flowInstId;
	}

	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getAttSetUser() {
		return attSetUser;
	}

	public void setAttSetUser(String attSetUser) {
		this.attSetUser = attSetUser;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getReadDate() {
		return readDate;
	}

	public void setReadDate(Date readDate) {
		this.readDate = readDate;
	}

	public String getIsAtt() {
		return isAtt;
	}

	public void setIsAtt(String isAtt) {
		this.isAtt = isAtt;
	}

    public String getOptParam() {
        return optParam;
    }

    public void setOptParam(String optParam) {
        this.optParam = optParam;
    }

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getAttentId() {
		return attentId;
	}

	/**
	 * This is the only way the primary key gets a value, since the class declares no constructor
	 * that sets it.
	 */
	public void setAttentId(String attentId) {
		this.attentId = attentId;
	}
}
