/*
 * Repository for BussData rows keyed by String on top of BaseDaoImpl, adding only a filter-field
 * table.
 */
package com.dranolor.offersReq.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.offersReq.po.BussData;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class BussDataDao extends BaseDaoImpl<BussData, String> {
    public static final Log log = LogFactory.getLog(BussDataDao.class);


	/**
	 * Built lazily on the first call and kept in the inherited filterField, so later calls return
	 * the same map. Each of the five properties maps to EQUAL, and isValid is not listed.
	 */
	public Map<String,String> getFilterField() {
		if(filterField==null){
            filterField = new HashMap<String, String>();
            filterField.put("bussCode", "EQUAL");
            filterField.put("bussDesc", "EQUAL");
            filterField.put("listPrice", "EQUAL");
            filterField.put("priceUnit", "EQUAL");
            filterField.put("productLine", "EQUAL");
		}
		return filterField;
	}


}
