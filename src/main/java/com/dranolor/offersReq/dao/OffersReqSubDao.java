/*
 * Repository for OffersReqSub line rows keyed by String, extending BaseDaoImpl with only a
 * filter-field table.
 */
package com.dranolor.offersReq.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.offersReq.po.OffersReqSub;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class OffersReqSubDao extends BaseDaoImpl<OffersReqSub, String> {
    public static final Log log = LogFactory.getLog(OffersReqSubDao.class);


	/**
	 * Built on the first call and cached in the inherited filterField, so the same map instance is
	 * shared across calls. All thirteen listed properties map to EQUAL, including the parent reqNo
	 * and the price fields.
	 */
	public Map<String,String> getFilterField() {
		if(filterField==null){
            filterField = new HashMap<String, String>();
            filterField.put("reqSubid", "EQUAL");
            filterField.put("reqNo", "EQUAL");
            filterField.put("bussCode", "EQUAL");
            filterField.put("bussDesc", "EQUAL");
            filterField.put("productLine", "EQUAL");
            filterField.put("listPrice", "EQUAL");
            filterField.put("priceUnit", "EQUAL");
            filterField.put("reqPrice", "EQUAL");
            filterField.put("reqNum", "EQUAL");
            filterField.put("discount", "EQUAL");
            filterField.put("allowPrice", "EQUAL");
            filterField.put("total", "EQUAL");
            filterField.put("isvalid", "EQUAL");
		}
		return filterField;
	}
	
    
}
