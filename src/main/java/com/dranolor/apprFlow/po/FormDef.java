/*
 * JPA entity for rows of the c_form_def table, keyed by the string ID column, exposing each column
 * through a plain getter and setter with no defaults or checks.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="c_form_def")
public class FormDef implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no generated-value annotation, so the id must be assigned before the entity is
	 * saved.
	 */
	@Id
	@Column(name="ID")
	private String id;
	@Column(name="OPT_FORM_ID")
	private String optFormId;
	@Column(name="OPT_FORM_URL")
	private String optFormUrl;
	@Column(name="IS_EDIT")
	private String isEdit;
	@Column(name="OPT_SUBMIT_URL")
	private String optSubmitUrl;
	/**
	 * Marked transient, so flowOptTag is never stored or loaded; it only travels on the object and
	 * is null on any freshly loaded instance.
	 */
	@Transient
	private String flowOptTag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOptFormId() {
		return optFormId;
	}
	public void setOptFormId(String optFormId) {
		this.optFormId = optFormId;
	}
	public String getOptFormUrl() {
		return optFormUrl;
	}
	public void setOptFormUrl(String optFormUrl) {
		this.optFormUrl = optFormUrl;
	}
	public String getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}
	public String getOptSubmitUrl() {
		return optSubmitUrl;
	}
	public void setOptSubmitUrl(String optSubmitUrl) {
		this.optSubmitUrl = optSubmitUrl;
	}
	public String getFlowOptTag() {
		return flowOptTag;
	}
	public void setFlowOptTag(String flowOptTag) {
		this.flowOptTag = flowOptTag;
	}
	
}
