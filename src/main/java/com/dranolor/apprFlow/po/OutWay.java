/*
 * JPA entity mapped to table M_OUTWAY, one row per string key outwayno, with code, free-text and
 * date columns. Hibernate Validator @Length rules bound the length of each text column. Instances
 * come from the no-arg constructor (which the persistence provider uses), a key-only constructor
 * or a constructor taking every column, and are then read and written through plain accessor pairs
 * that touch one field each. clearProperties resets every non-key field to null on the same object
 * and returns it, so the caller is left with an instance that keeps only its key.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name="M_OUTWAY")
public class OutWay implements Serializable {
	/**
	 * Fixed at 1, so serialized copies from older builds still deserialize only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID =  1L;
	@Id
	@Column(name = "outwayno")
	private String outwayno;
	
	/**
	 * A one-character code column: min=0 lets the empty string through, and any value of two or
	 * more characters fails validation.
	 */
	@Column(name="bj_type")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String bjtype;
	
	@Column(name="bj_no")
	@Length(min=0,max=50,message="字段长度不能小于{min}大于{max}")
	private String bjno;
	
	@Column(name="process_no")
	@Length(min=0,max=50,message="字段长度不能小于{min}大于{max}")
	private String processno;
	
	@Column(name="calc_no")
	@Length(min=0,max=12,message="字段长度不能小于{min}大于{max}")
	private String calcno;
	
	@Column(name="org_id")
	@Length(min=0,max=10,message="字段长度不能小于{min}大于{max}")
	private String orgid;
	
	@Column(name="internal_no")
	@Length(min=0,max=100,message="字段长度不能小于{min}大于{max}")
	private String internalno;
	
	@Column(name="item_id")
	@Length(min=0,max=100,message="字段长度不能小于{min}大于{max}")
	private String itemid;
	
	@Column(name="monitor_style")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String monitorstyle;
	
	@Column(name="monitor_type")
	@Length(min=0,max=10,message="字段长度不能小于{min}大于{max}")
	private String monitortype;
	
	@Column(name="monitor_logo")
	@Length(min=0,max=1000,message="字段长度不能小于{min}大于{max}")
	private String monitorlogo;
	
	/**
	 * No date field has a default or is set automatically in this class, so intime, outtime,
	 * updatedate, readdate and infdate stay null unless a caller supplies them.
	 */
	@Column(name="intime")
	private Date intime;
	
	@Column(name="outtime")
	private Date outtime;
	
	@Column(name="outperson")
	@Length(min=0,max=100,message="字段长度不能小于{min}大于{max}")
	private String outperson;
	
	@Column(name="update_date")
	private Date updatedate;
	
	@Column(name="read_date")
	private Date readdate;
	
	@Column(name="sync_sign")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String syncsign;
	
	@Column(name="error_desc")
	@Length(min=0,max=1000,message="字段长度不能小于{min}大于{max}")
	private String errordesc;
	
	@Column(name="warning_code")
	@Length(min=0,max=32,message="字段长度不能小于{min}大于{max}")
	private String warningcode;
	
	/**
	 * Starts as "1" only on objects made by the no-arg or key-only constructor. The full
	 * constructor overwrites it with its argument, so passing null stores null, and
	 * clearProperties sets it to null rather than back to "1".
	 */
	@Column(name="outwaystate")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String outwaystate="1";
	
	/**
	 * This field keeps its underscore, and its accessors are getMonitor_source and
	 * setMonitor_source, so bean-property tools see the name monitor_source and not a camel-case
	 * form.
	 */
	@Column(name="monitor_source")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String monitor_source;
	
	@Column(name="monitor_desc")
	@Length(min=0,max=1000,message="字段长度不能小于{min}大于{max}")
	private String monitordesc;
	
	@Column(name="outwayunit")
	@Length(min=0,max=32,message="字段长度不能小于{min}大于{max}")
	private String outwayunit;
	
	@Column(name="outwaynode")
	@Length(min=0,max=32,message="字段长度不能小于{min}大于{max}")
	private String outwaynode;
	
	@Column(name="outwaynodename")
	@Length(min=0,max=32,message="字段长度不能小于{min}大于{max}")
	private String outwaynodename;

	/**
	 * infdate, infsign and infdesc form a date, a one-character flag and a description mapped to
	 * the inf_* columns, the same shape as readdate, syncsign and errordesc.
	 */
	@Column(name="inf_date")
	private Date infdate;
	@Column(name="inf_sign")
	@Length(min=0,max=1,message="字段长度不能小于{min}大于{max}")
	private String infsign;
	@Column(name="inf_desc")
	@Length(min=0,max=1000,message="字段长度不能小于{min}大于{max}")
	private String infdesc;

	/**
	 * 环节说明
	 */

	@Column(name = "outwaynodedetail")
	@Length(min=0,max=1000,message="字段长度不能小于{min}大于{max}")
	private String outwaynodedetail;
	
    /**
     * The no-arg constructor the JPA provider calls when it loads rows; all fields start null
     * except outwaystate.
     */
    public OutWay() {
    }
    
	public OutWay(
		String outwayno
	) {
		this.outwayno = outwayno;
	}
	
	/**
	 * Assigns all 29 columns by position. Most parameters are Strings, so swapping two neighbours
	 * still compiles and stores values in the wrong columns. Null arguments are stored as given,
	 * including for outwaystate.
	 */
	public OutWay(
		String outwayno		
		, String bjtype
		, String bjno
		, String processno
		, String calcno
		, String orgid
		, String internalno
		, String itemid
		, String monitorstyle
		, String monitortype
		, String monitorlogo
		, Date intime
		, Date outtime
		, String outperson
		, Date updatedate
		, Date readdate
		, String syncsign
		, String errordesc
		, String warningcode
		, String outwaystate
		, String monitor_source
		, String monitordesc
		, String outwayunit 
		, String outwaynode
		, String outwaynodename
		, Date infdate
		, String infsign
		, String infdesc
		, String outwaynodedetail
	) {
		this.outwayno = outwayno;
		this.bjtype = bjtype;
		this.bjno = bjno;
		this.processno = processno;
		this.calcno = calcno;
		this.orgid = orgid;
		this.internalno = internalno;
		this.itemid = itemid;
		this.monitorstyle = monitorstyle;
		this.monitortype = monitortype;
		this.monitorlogo = monitorlogo;
		this.intime = intime;
		this.outtime = outtime;
		this.outperson = outperson;
		this.updatedate = updatedate;
		this.readdate = readdate;
		this.syncsign = syncsign;
		this.errordesc = errordesc;
		this.warningcode = warningcode;
		this.outwaystate = outwaystate;
		this.monitor_source = monitor_source;
		this.monitordesc = monitordesc;
		this.outwayunit = outwayunit;
		this.outwaynode = outwaynode;
		this.outwaynodename = outwaynodename;
		this.infdate = infdate;
		this.infsign = infsign;
		this.infdesc = infdesc;
		this.outwaynodedetail = outwaynodedetail;
	}
	
	public String getOutwayno() {
		return this.outwayno;
	}
	
	public void setOutwayno(String outwayno) {
		this.outwayno = outwayno;
	}
	
	public String getBjtype() {
		return this.bjtype;
	}
	
	public void setBjtype(String bjtype) {
		this.bjtype = bjtype;
	}
	
	public String getBjno() {
		return this.bjno;
	}
	
	public void setBjno(String bjno) {
		this.bjno = bjno;
	}
	
	public String getProcessno() {
		return this.processno;
	}
	
	public void setProcessno(String processno) {
		this.processno = processno;
	}
	
	public String getCalcno() {
		return this.calcno;
	}
	
	public void setCalcno(String calcno) {
		this.calcno = calcno;
	}
	
	public String getOrgid() {
		return this.orgid;
	}
	
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	
	public String getInternalno() {
		return this.internalno;
	}
	
	public void setInternalno(String internalno) {
		this.internalno = internalno;
	}
	
	public String getItemid() {
		return this.itemid;
	}
	
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	
	public String getMonitorstyle() {
		return this.monitorstyle;
	}
	
	public void setMonitorstyle(String monitorstyle) {
		this.monitorstyle = monitorstyle;
	}
	
	public String getMonitortype() {
		return this.monitortype;
	}
	
	public void setMonitortype(String monitortype) {
		this.monitortype = monitortype;
	}
	
	public String getMonitorlogo() {
		return this.monitorlogo;
	}
	
	public void setMonitorlogo(String monitorlogo) {
		this.monitorlogo = monitorlogo;
	}
	
	public Date getIntime() {
		return this.intime;
	}
	
	public void setIntime(Date intime) {
		this.intime = intime;
	}
	
	public Date getOuttime() {
		return this.outtime;
	}
	
	public void setOuttime(Date outtime) {
		this.outtime = outtime;
	}
	
	public String getOutperson() {
		return this.outperson;
	}
	
	public void setOutperson(String outperson) {
		this.outperson = outperson;
	}
	
	public Date getUpdatedate() {
		return this.updatedate;
	}
	
	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	
	public Date getReaddate() {
		return this.readdate;
	}
	
	public void setReaddate(Date readdate) {
		this.readdate = readdate;
	}
	
	public String getSyncsign() {
		return this.syncsign;
	}
	
	public void setSyncsign(String syncsign) {
		this.syncsign = syncsign;
	}
	
	public String getErrordesc() {
		return this.errordesc;
	}
	
	public void setErrordesc(String errordesc) {
		this.errordesc = errordesc;
	}
	
	public String getWarningcode() {
		return this.warningcode;
	}
	
	public void setWarningcode(String warningcode) {
		this.warningcode = warningcode;
	}

	public String getOutwaystate() {
		return outwaystate;
	}

	public void setOutwaystate(String outwaystate) {
		this.outwaystate = outwaystate;
	}
	
	public String getMonitor_source() {
		return monitor_source;
	}

	public void setMonitor_source(String monitor_source) {
		this.monitor_source = monitor_source;
	}

	public String getMonitordesc() {
		return monitordesc;
	}

	public void setMonitordesc(String monitordesc) {
		this.monitordesc = monitordesc;
	}
	
	public String getOutwayunit() {
		return outwayunit;
	}

	public void setOutwayunit(String outwayunit) {
		this.outwayunit = outwayunit;
	}
	
	public String getOutwaynode() {
		return outwaynode;
	}

	public void setOutwaynode(String outwaynode) {
		this.outwaynode = outwaynode;
	}

	public String getOutwaynodename() {
		return outwaynodename;
	}

	public void setOutwaynodename(String outwaynodename) {
		this.outwaynodename = outwaynodename;
	}

	public Date getInfdate() {
		return infdate;
	}

	public void setInfdate(Date infdate) {
		this.infdate = infdate;
	}

	public String getInfsign() {
		return infsign;
	}

	public void setInfsign(String infsign) {
		this.infsign = infsign;
	}

	public String getInfdesc() {
		return infdesc;
	}

	public void setInfdesc(String infdesc) {
		this.infdesc = infdesc;
	}

	public String getOutwaynodedetail() {
		return outwaynodedetail;
	}

	public void setOutwaynodedetail(String outwaynodedetail) {
		this.outwaynodedetail = outwaynodedetail;
	}

	/**
	 * Nulls all 28 non-key fields in place and returns this for chaining, keeping outwayno. If the
	 * object is managed by an open persistence context, these nulls are written on the next flush
	 * like any other change.
	 */
	public OutWay clearProperties(){
		bjtype=null;
		bjno=null;
		processno=null;
		calcno=null;
		orgid=null;
		internalno=null;
		itemid=null;
		monitorstyle=null;
		monitortype=null;
		monitorlogo=null;
		intime=null;
		outtime=null;
		outperson=null;
		updatedate=null;
		readdate=null;
		syncsign=null;
		errordesc=null;
		warningcode=null;
		outwaystate=null;
		monitor_source=null;
		monitordesc=null;
		outwayunit =null;
		outwaynode=null;
		outwaynodename=null;
		infdate=null;
		infsign=null;
		infdesc=null;
		outwaynodedetail=null;
		return this;
	}
}
