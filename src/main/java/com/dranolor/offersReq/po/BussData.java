/*
 * JPA entity for one row of T_BUSS_DATA, keyed by bussCode, holding a description, list price,
 * price unit, product line and a one-character validity flag. Besides the accessors it offers
 * three in-place mutators that return this for chaining. copy overwrites every field except
 * isValid, copyNotNullProperty overwrites only fields whose source value is non-null or non-zero,
 * and clearProperties resets everything except the key.
 */
package com.dranolor.offersReq.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * BussData entity.
 */
@Entity
@Table(name = "T_BUSS_DATA")
public class BussData implements Serializable {

	private static final long serialVersionUID = 1L;
	// Fields
    @Id
    @Column(name = "buss_code")
    private String bussCode;
    @Column(name = "buss_desc")
    private String bussDesc;
    @Column(name = "list_price")
    private double listPrice;
    @Column(name = "price_unit")
    private int priceUnit;
	@Column(name = "product_line")
	@Length(min=0, max=50,message="字段长度不能小于{min}大于{max}")
    private String productLine;
    @Column(name = "isvalid")
	@Length(min=0, max=1,message="字段长度不能小于{min}大于{max}")
    private String isValid;

    // Constructors

    /** default constructor */
    public BussData() {
    }

    /** constructor with id */
    public BussData(String bussCode) {
        this.bussCode = bussCode;
    }

    /**
     * isValid is not a parameter and stays null.
     */
    public BussData(String bussCode, String bussDesc, double listPrice, int priceUnit, String productLine) {
        this.bussCode = bussCode;
        this.bussDesc = bussDesc;
        this.listPrice = listPrice;
        this.priceUnit = priceUnit;
        this.productLine = productLine;
    }

    // Property accessors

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

    public String getProductLine() {
        return this.productLine;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }


    /**
     * isValid is not copied, so the target keeps its own flag.
     */
    public BussData copy(BussData object) {
        this.setBussCode(object.getBussCode());
        this.bussDesc = object.getBussDesc();
        this.listPrice = object.getListPrice();
        this.priceUnit = object.getPriceUnit();
        this.productLine = object.getProductLine();
        return this;
    }

    public BussData copyNotNullProperty(BussData object) {
        if(object.getBussCode()!=null)
            this.setBussCode(object.getBussCode());
        if(object.getBussDesc()!=null)
            this.bussDesc = object.getBussDesc();
        // Zero counts as absent for the numeric fields. A source listPrice of 0 leaves the
        // target's price unchanged, so this method cannot set a price or unit to zero.
        if(object.getListPrice()!=0)
            this.listPrice = object.getListPrice();
        if(object.getPriceUnit()!=0)
            this.priceUnit = object.getPriceUnit();
        if(object.getProductLine()!=null)
            this.productLine = object.getProductLine();
        return this;
    }

    /**
     * bussCode and isValid are left as they are.
     */
    public BussData clearProperties() {
        this.bussDesc = null;
        this.listPrice = 0;
        this.priceUnit = 0;
        this.productLine = null;
        return this;
    }
}
