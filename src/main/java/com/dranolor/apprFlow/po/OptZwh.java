/*
 * JPA entity for the document number issued to a flow instance. It is keyed by the flow instance
 * ID, so each instance has at most one row. It keeps the full number with its type, padded serial
 * and year, an opinion, a confirmation style and the organisation code.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 发文文号，对应表 OPT_ZWH，每个流程实例一条。
 */
@Entity
@Table(name = "OPT_ZWH")
public class OptZwh implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 流程实例ID，即主键
	 */
	@Id
	@Column(name = "FLOW_INST_ID")
	private Long flowInstId;

	/**
	 * 发文号，如 XX〔2020〕12号
	 */
	@Column(name = "FWH")
	private String fwh;

	/**
	 * 意见
	 */
	@Column(name = "IDEA")
	private String idea;

	/**
	 * 文件类型
	 */
	@Column(name = "WJLX")
	private String wjlx;

	/**
	 * 流水号（补零的数字串）
	 */
	@Column(name = "LSH")
	private String lsh;

	/**
	 * 流水号年份
	 */
	@Column(name = "LSHYEAR")
	private String lshyear;

	/**
	 * 确认方式
	 */
	@Column(name = "QRSTYLE")
	private String qrstyle;

	/**
	 * 机构代码
	 */
	@Column(name = "ORG_CODE")
	private String orgCode;

	public Long getFlowInstId() {
		return flowInstId;
	}

	/**
	 * Changing the key on a loaded object points it at another flow instance's row.
	 */
	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	public String getFwh() {
		return fwh;
	}

	public void setFwh(String fwh) {
		this.fwh = fwh;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	public String getWjlx() {
		return wjlx;
	}

	public void setWjlx(String wjlx) {
		this.wjlx = wjlx;
	}

	public String getLsh() {
		return lsh;
	}

	/**
	 * Kept as text so the padding survives; for example, a serial stored as 0012 would become 12
	 * if parsed with Integer.parseInt.
	 */
	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getLshyear() {
		return lshyear;
	}

	public void setLshyear(String lshyear) {
		this.lshyear = lshyear;
	}

	public String getQrstyle() {
		return qrstyle;
	}

	public void setQrstyle(String qrstyle) {
		this.qrstyle = qrstyle;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
