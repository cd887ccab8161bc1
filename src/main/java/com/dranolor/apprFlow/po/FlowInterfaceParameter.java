/*
 * JPA entity for one parameter of a module interface, mapping a local parameter code to a
 * business-system field name. Rows link to a FlowModuleInterface through interfaceId, and
 * FlowModuleInterface holds them in its transient parameterList.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 模块接口参数，对应表 wf_interface_parameter。
 */
@Entity
@Table(name = "wf_interface_parameter")
public class FlowInterfaceParameter implements Serializable {
	/**
	 * An explicit serialVersionUID stops Java serialization from computing one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 参数ID，为空时取序列 S_FLOW_INTERFANCE_ParamID
	 */
	@Id
	@Column(name = "PARAMETER_ID")
	private String parameterId;

	/**
	 * 所属接口ID
	 */
	@Column(name = "INTERFACE_ID")
	private String interfaceId;

	/**
	 * 本地参数代码
	 */
	@Column(name = "PARAMETER_CODE")
	private String parameterCode;

	/**
	 * 业务系统中的字段名
	 */
	@Column(name = "BUSINESS_CODE")
	private String businessCode;

	/**
	 * 是否必填 Y/N
	 */
	@Column(name = "IS_REQUIRED")
	private String isRequired;

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String parameterId) {
		this.parameterId = parameterId;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getParameterCode() {
		return parameterCode;
	}

	public void setParameterCode(String parameterCode) {
		this.parameterCode = parameterCode;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getIsRequired() {
		return isRequired;
	}

	/**
	 * Any string is stored as given; nothing here limits the value to Y or N, so readers should
	 * handle other values, including null, explicitly.
	 */
	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}
}
