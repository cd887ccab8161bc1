/*
 * JPA entity for a reserved document number: the full number, its prefix, document type, unit,
 * serial number and serial year, a validity flag and the creation time. The serial and year are
 * Strings, so padded serials such as 0012 keep their leading zeros.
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
 * 预留文号，对应表 opt_reserved_zwh。
 */
@Entity
@Table(name = "opt_reserved_zwh")
public class OptReservedZwh implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@Id
	@Column(name = "REC_ID")
	private String recId;

	/**
	 * 发文号
	 */
	@Column(name = "FWH")
	private String fwh;

	/**
	 * 发文号前缀
	 */
	@Column(name = "PREFIX_FWH")
	private String prefixFwh;

	/**
	 * 文件类型
	 */
	@Column(name = "WJLX")
	private String wjlx;

	/**
	 * 机构代码
	 */
	@Column(name = "UNIT_CODE")
	private String unitCode;

	/**
	 * 流水号
	 */
	@Column(name = "LSH")
	private String lsh;

	/**
	 * 流水号年份
	 */
	@Column(name = "LSHYEAR")
	private String lshyear;

	/**
	 * 是否有效
	 */
	@Column(name = "ISVALID")
	private String isvalid;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME")
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date createTime;

	/**
	 * recId is a String key, and this class declares no generator for it.
	 */
	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	public String getFwh() {
		return fwh;
	}

	public void setFwh(String fwh) {
		this.fwh = fwh;
	}

	public String getPrefixFwh() {
		return prefixFwh;
	}

	public void setPrefixFwh(String prefixFwh) {
		this.prefixFwh = prefixFwh;
	}

	public String getWjlx() {
		return wjlx;
	}

	public void setWjlx(String wjlx) {
		this.wjlx = wjlx;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	/**
	 * lsh and lshyear are separate text columns; converting them with Integer.parseInt would drop
	 * leading zeros.
	 */
	public String getLsh() {
		return lsh;
	}

	public void setLsh(String lsh) {
		this.lsh = lsh;
	}

	public String getLshyear() {
		return lshyear;
	}

	public void setLshyear(String lshyear) {
		this.lshyear = lshyear;
	}

	/**
	 * isvalid is a String flag with no enforced set of values here.
	 */
	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	/**
	 * Returns the stored Date itself; fastjson formats it as yyyy-MM-dd HH:mm:ss.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
