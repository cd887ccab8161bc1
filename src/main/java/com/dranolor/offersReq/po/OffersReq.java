/*
 * JPA entity for one row of T_OFFERS_REQ, keyed by reqNo, with columns for requester, department,
 * date, customer, sum, validity flag and remark. Three more fields, userName, unitName and
 * reqSubArr, carry no @Column and sit alongside the mapped ones; reqSubArr holds OffersReqSub
 * lines. copy, copyNotNullProperty and clearProperties change this object in place and return it
 * for chaining, and none of them touches those three extra fields.
 */
package com.dranolor.offersReq.po;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * OffersReq entity.
 */
@Entity
@Table(name = "T_OFFERS_REQ")
public class OffersReq implements Serializable {

	private static final long serialVersionUID = 1L;
	// Fields
	@Id
    @Column(name = "req_no")
    private String reqNo;
	/**
	 * Hibernate Validator length bounds apply only to strings. The 50-character limit here matches
	 * reqDept and customerCode, while customerName allows 500 characters and isvalid allows 1.
	 */
	@Column(name = "req_usercode")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String reqUsercode;
	@Column(name = "req_dept")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String reqDept;
	@Column(name = "req_date")
    private Date reqDate;
	@Column(name = "customer_code")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String customerCode;
	@Column(name = "sum")
    private double sum;
	@Column(name = "customer_name")
	@Length(min=0, max=500,message="字段长度不能小于{min}大于{max}")
    private String customerName;
	@Column(name = "isvalid")
	@Length(min=0, max=1,message="字段长度不能小于{min}大于{max}")
    private String isvalid;
	@Column(name = "remark")
    private String remark;
    /**
     * These three fields are filled and read only through their accessors. copy,
     * copyNotNullProperty and clearProperties leave them as they are.
     */
    private String userName;//职员名字
	private String unitName;//部门名称
	/**
	 * Line items for this request. setReqSubArr stores the list by reference rather than copying
	 * it.
	 */
	private List<OffersReqSub> reqSubArr;


    // Constructors

    /** default constructor */
    public OffersReq() {
    }

    /** constructor with id */
    public OffersReq(String reqNo) {
        this.reqNo = reqNo;
    }

    /**
     * The full constructor takes every mapped column but none of userName, unitName or reqSubArr.
     */
    public OffersReq(String reqNo, String reqUsercode, String reqDept, Date reqDate, String customerCode, double sum, String customerName, String isvalid, String remark) {
        this.reqNo = reqNo;
        this.reqUsercode = reqUsercode;
        this.reqDept = reqDept;
        this.reqDate = reqDate;
        this.customerCode = customerCode;
        this.sum = sum;
        this.customerName = customerName;
        this.isvalid = isvalid;
        this.remark = remark;
    }

    // Property accessors

    public String getReqNo() {
        return this.reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }

    public String getReqUsercode() {
        return this.reqUsercode;
    }

    public void setReqUsercode(String reqUsercode) {
        this.reqUsercode = reqUsercode;
    }

    public String getReqDept() {
        return this.reqDept;
    }

    public void setReqDept(String reqDept) {
        this.reqDept = reqDept;
    }

    public Date getReqDate() {
        return this.reqDate;
    }

    public void setReqDate(Date reqDate) {
        this.reqDate = reqDate;
    }

    public String getCustomerCode() {
        return this.customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public double getSum() {
        return this.sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getIsvalid() {
        return this.isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public List<OffersReqSub> getReqSubArr() {
		return reqSubArr;
	}

	public void setReqSubArr(List<OffersReqSub> reqSubArr) {
		this.reqSubArr = reqSubArr;
	}

	/**
	 * Overwrites the key and all eight other mapped fields with the source's values, nulls
	 * included. The target's extra fields survive.
	 */
	public OffersReq copy(OffersReq object) {
        this.setReqNo(object.getReqNo());
        this.reqUsercode = object.getReqUsercode();
        this.reqDept = object.getReqDept();
        this.reqDate = object.getReqDate();
        this.customerCode = object.getCustomerCode();
        this.sum = object.getSum();
        this.customerName = object.getCustomerName();
        this.isvalid = object.getIsvalid();
        this.remark = object.getRemark();
        return this;
    }

    /**
     * Only non-null strings and dates and a non-zero sum are taken. A source with sum 0 and
     * reqDate null leaves the target's sum of, say, 150.5 and its date as they were. A non-null
     * source reqNo replaces the key too.
     */
    public OffersReq copyNotNullProperty(OffersReq object) {
        if(object.getReqNo()!=null)
            this.setReqNo(object.getReqNo());
        if(object.getReqUsercode()!=null)
            this.reqUsercode = object.getReqUsercode();
        if(object.getReqDept()!=null)
            this.reqDept = object.getReqDept();
        if(object.getReqDate()!=null)
            this.reqDate = object.getReqDate();
        if(object.getCustomerCode()!=null)
            this.customerCode = object.getCustomerCode();
        if(object.getSum()!=0)
            this.sum = object.getSum();
        if(object.getCustomerName()!=null)
            this.customerName = object.getCustomerName();
        if(object.getIsvalid()!=null)
            this.isvalid = object.getIsvalid();
        if(object.getRemark()!=null)
            this.remark = object.getRemark();
        return this;
    }

    /**
     * Resets every mapped field except reqNo to null or 0, so the object keeps its identity while
     * losing its data.
     */
    public OffersReq clearProperties() {
        this.reqUsercode = null;
        this.reqDept = null;
        this.reqDate = null;
        this.customerCode = null;
        this.sum = 0;
        this.customerName = null;
        this.isvalid = null;
        this.remark = null;
        return this;
    }
}
