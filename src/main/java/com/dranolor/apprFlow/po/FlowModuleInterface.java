/*
 * JPA entity for one callable interface of a module, holding its code and address and linked to
 * FlowModule by moduleCode. The parameterList field is @Transient, so JPA does not persist it and
 * ExportExcelUtil leaves it out of the exported columns; it stays null until something sets it.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 功能模块接口，对应表 WF_MODULE_INTERFACE。
 */
@Entity
@Table(name = "WF_MODULE_INTERFACE")
public class FlowModuleInterface implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 接口ID，为空时取序列 S_FLOWMODULEINTERFANCE_ID
	 */
	@Id
	@Column(name = "INTERFACE_ID")
	private String interfaceId;

	/**
	 * 所属模块代码
	 */
	@Column(name = "MODULE_CODE")
	private String moduleCode;

	/**
	 * 接口代码，如 bookMarkUrl、insert.msgUrl
	 */
	@Column(name = "INTERFACE_CODE")
	private String interfaceCode;

	/**
	 * 接口地址
	 */
	@Column(name = "INTERFACE_ADDRESS")
	private String interfaceAddress;

	/**
	 * 接口参数列表，不是表字段
	 */
	@Transient
	private List<FlowInterfaceParameter> parameterList;

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	/**
	 * moduleCode is a plain column, not a mapped relation, so nothing here ties it to an existing
	 * WF_MODULE row.
	 */
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getInterfaceCode() {
		return interfaceCode;
	}

	public void setInterfaceCode(String interfaceCode) {
		this.interfaceCode = interfaceCode;
	}

	public String getInterfaceAddress() {
		return interfaceAddress;
	}

	public void setInterfaceAddress(String interfaceAddress) {
		this.interfaceAddress = interfaceAddress;
	}

	public List<FlowInterfaceParameter> getParameterList() {
		return parameterList;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setParameterList(List<FlowInterfaceParameter> parameterList) {
		this.parameterList = parameterList;
	}
}
