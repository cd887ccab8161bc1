/*
 * JPA entity for one row of T_OFFERS_REQ_SUB, keyed by reqSubid. Its reqNo uses the same column
 * name as OffersReq's key, and its business fields mirror BussData's code, description, product
 * line, list price and price unit. It adds requested price, quantity, discount, allowed price,
 * total and a one-character validity flag; every numeric value is a double except the int
 * priceUnit. As in the other entities, copy, copyNotNullProperty and clearProperties change this
 * object in place and return it.
 */
package com.dranolor.offersReq.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * OffersReqSub entity.
 */
@Entity
@Table(name = "T_OFFERS_REQ_SUB")
public class OffersReqSub implements Serializable {

	private static final long serialVersionUID = 1L;
	// Fields
    @Id
    @Column(name = "req_subId")
    private String reqSubid;
	/**
	 * Same column name as the key of OffersReq, whose reqSubArr holds lists of this type. No
	 * annotation here ties the two together.
	 */
	@Column(name = "req_no")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String reqNo;
	@Column(name = "buss_code")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String bussCode;
	@Column(name = "buss_desc")
    private String bussDesc;
	@Column(name = "product_line")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String productLine;
	/**
	 * listPrice and priceUnit repeat BussData's values for the line, and nothing here reads them
	 * back from a BussData.
	 */
	@Column(name = "list_price")
    private double listPrice;
	@Column(name = "price_unit")
    private int priceUnit;
	@Column(name = "req_price")
    private double reqPrice;
	/**
	 * reqNum is a double, so fractional quantities can be stored.
	 */
	@Column(name = "req_num")
    private double reqNum;
	@Column(name = "discount")
    private double discount;
	@Column(name = "allow_price")
    private double allowPrice;
	@Column(name = "total")
    private double total;
	@Column(name = "isvalid")
	@Length(min=0, max=1,message="字段长度不能小于{min}大于{max}")
    private String isvalid;

    // Constructors

    /** default constructor */
    public OffersReqSub() {
    }

    /** constructor with id */
    public OffersReqSub(String reqSubid) {
        this.reqSubid = reqSubid;
    }

    /**
     * The argument order differs from BussData's constructor: productLine comes before listPrice
     * and priceUnit here. A call copied from there would pass a String where a double is expected
     * and fail to compile. Swapping two of the double arguments among reqPrice, reqNum, discount,
     * allowPrice and total would still compile.
     */
    public OffersReqSub(String reqSubid, String reqNo, String bussCode, String bussDesc, String productLine, double listPrice, int priceUnit, double reqPrice, double reqNum, double discount, double allowPrice, double total, String isvalid) {
        this.reqSubid = reqSubid;
        this.reqNo = reqNo;
        this.bussCode = bussCode;
        this.bussDesc = bussDesc;
        this.productLine = productLine;
        this.listPrice = listPrice;
        this.priceUnit = priceUnit;
        this.reqPrice = reqPrice;
        this.reqNum = reqNum;
        this.discount = discount;
        this.allowPrice = allowPrice;
        this.total = total;
        this.isvalid = isvalid;
    }

    // Property accessors

    public String getReqSubid() {
        return this.reqSubid;
    }

    public void setReqSubid(String reqSubid) {
        this.reqSubid = reqSubid;
    }

    public String getReqNo() {
        return this.reqNo;
    }

    public void setReqNo(String reqNo) {
        this.reqNo = reqNo;
    }

    public String getBussCode() {
        return this.bussCode;
    }

    public void setBussCode(String bussCode) {
        this.bussCode = bussCode;
    }

    public String getBussDesc() {
        return this.bussDesc;
    }

    public void setBussDesc(String bussDesc) {
        this.bussDesc = bussDesc;
    }

    public String getProductLine() {
        return this.productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public double getListPrice() {
        return this.listPrice;
    }

    public void setListPrice(double listPrice) {
        this.listPrice = listPrice;
    }

    public int getPriceUnit() {
        return this.priceUnit;
    }

    public void setPriceUnit(int priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getReqPrice() {
        return this.reqPrice;
    }

    public void setReqPrice(double reqPrice) {
        this.reqPrice = reqPrice;
    }

    public double getReqNum() {
        return this.reqNum;
    }

    public void setReqNum(double reqNum) {
        this.reqNum = reqNum;
    }

    public double getDiscount() {
        return this.discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getAllowPrice() {
        return this.allowPrice;
    }

    public void setAllowPrice(double allowPrice) {
        this.allowPrice = allowPrice;
    }

    public double getTotal() {
        return this.total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getIsvalid() {
        return this.isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }


    /**
     * Copies the key and all twelve other fields, zeros and nulls included.
     */
    public OffersReqSub copy(OffersReqSub object) {
        this.setReqSubid(object.getReqSubid());
        this.reqNo = object.getReqNo();
        this.bussCode = object.getBussCode();
        this.bussDesc = object.getBussDesc();
        this.productLine = object.getProductLine();
        this.listPrice = object.getListPrice();
        this.priceUnit = object.getPriceUnit();
        this.reqPrice = object.getReqPrice();
        this.reqNum = object.getReqNum();
        this.discount = object.getDiscount();
        this.allowPrice = object.getAllowPrice();
        this.total = object.getTotal();
        this.isvalid = object.getIsvalid();
        return this;
    }

    /**
     * String fields are copied only when non-null, so a null in the source never clears the
     * target.
     */
    public OffersReqSub copyNotNullProperty(OffersReqSub object) {
        if(object.getReqSubid()!=null)
            this.setReqSubid(object.getReqSubid());
        if(object.getReqNo()!=null)
            this.reqNo = object.getReqNo();
        if(object.getBussCode()!=null)
            this.bussCode = object.getBussCode();
        if(object.getBussDesc()!=null)
            this.bussDesc = object.getBussDesc();
        if(object.getProductLine()!=null)
            this.productLine = object.getProductLine();
        // Every numeric field treats 0 as absent. A source with discount 0 and total 200 updates
        // only total and leaves the target's discount, say 0.9, in place, so this method cannot
        // reset a number to zero.
        if(object.getListPrice()!=0)
            this.listPrice = object.getListPrice();
        if(object.getPriceUnit()!=0)
            this.priceUnit = object.getPriceUnit();
        if(object.getReqPrice()!=0)
            this.reqPrice = object.getReqPrice();
        if(object.getReqNum()!=0)
            this.reqNum = object.getReqNum();
        if(object.getDiscount()!=0)
            this.discount = object.getDiscount();
        if(object.getAllowPrice()!=0)
            this.allowPrice = object.getAllowPrice();
        if(object.getTotal()!=0)
            this.total = object.getTotal();
        if(object.getIsvalid()!=null)
            this.isvalid = object.getIsvalid();
        return this;
    }

    /**
     * Sets all twelve non-key fields to null or 0, keeping only reqSubid.
     */
    public OffersReqSub clearProperties() {
        this.reqNo = null;
        this.bussCode = null;
        this.bussDesc = null;
        this.productLine = null;
        this.listPrice = 0;
        this.priceUnit = 0;
        this.reqPrice = 0;
        this.reqNum = 0;
        this.discount = 0;
        this.allowPrice = 0;
        this.total = 0;
        this.isvalid = null;
        return this;
    }
}
