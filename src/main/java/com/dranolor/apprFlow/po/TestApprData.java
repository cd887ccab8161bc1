/*
 * JPA entity for one row of the test_apprdata table: a string key plus name, variable, user and
 * type values, set and read through plain accessors with no checks, so nulls pass straight through
 * to the mapped columns.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "test_apprdata")
public class TestApprData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "opt_id")
    private String optId;
	
	@Column(name = "opt_name")
    private String optName;


	@Column(name = "opt_var")
    private String optVar;
	
	@Column(name = "opt_vart")
    private String optVart;
	
	@Column(name = "opt_user")
    private String optUser;
	
	@Column(name = "opt_usert")
    private String optUsert;
	
	private String optType;
	private String flowCode;
	
	public String getOptId() {
		return optId;
	}
	public void setOptId(String optId) {
		this.optId = optId;
	}
	public String getOptName() {
		return optName;
	}
	public void setOptName(String optName) {
		this.optName = optName;
	}
	public String getOptVart() {
		return optVart;
	}
	public void setOptVart(String optVart) {
		this.optVart = optVart;
	}
	public String getOptUser() {
		return optUser;
	}
	public void setOptUser(String optUser) {
		this.optUser = optUser;
	}
	public String getOptUsert() {
		return optUsert;
	}
	public void setOptUsert(String optUsert) {
		this.optUsert = optUsert;
	}
	public String getFlowCode() {
		return flowCode;
	}
	public void setFlowCode(String flowCode) {
		this.flowCode = flowCode;
	}

	public String getOptVar() {
		return optVar;
	}

	public void setOptVar(String optVar) {
		this.optVar = optVar;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
}
