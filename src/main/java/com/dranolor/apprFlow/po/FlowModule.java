/*
 * JPA entity for a business module keyed by its module code, holding the business code and, in
 * memory, the list of its FlowModuleInterface objects.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 功能模块（业务系统），对应表 WF_MODULE，MODULE_CODE 为主键。
 */
@Entity
@Table(name = "WF_MODULE")
public class FlowModule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 模块代码（业务系统 osId）
	 */
	@Id
	@Column(name = "MODULE_CODE")
	private String moduleCode;

	/**
	 * 业务代码
	 */
	@Column(name = "OPT_CODE")
	private String optCode;

	/**
	 * 模块的接口列表，不是表字段
	 */
	private List<FlowModuleInterface> flowModuleInterfaceList;

	public String getModuleCode() {
		return moduleCode;
	}

	/**
	 * MODULE_CODE is the primary key, so changing it on a loaded entity points it at a different
	 * row.
	 */
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getOptCode() {
		return optCode;
	}

	public void setOptCode(String optCode) {
		this.optCode = optCode;
	}

	public List<FlowModuleInterface> getFlowModuleInterfaceList() {
		return flowModuleInterfaceList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this module.
	 */
	public void setFlowModuleInterfaceList(List<FlowModuleInterface> flowModuleInterfaceList) {
		this.flowModuleInterfaceList = flowModuleInterfaceList;
	}
}
