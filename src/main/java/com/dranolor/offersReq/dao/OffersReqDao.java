/*
 * Repository for OffersReq rows keyed by String. It adds a filter-field table and builds request
 * numbers from the S_REQ sequence.
 */
package com.dranolor.offersReq.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.offersReq.po.OffersReq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class OffersReqDao extends BaseDaoImpl<OffersReq, String> {
    public static final Log log = LogFactory.getLog(OffersReqDao.class);


	/**
	 * Built lazily once and cached in the inherited filterField. Each of the nine properties maps
	 * to EQUAL.
	 */
	public Map<String,String> getFilterField() {
		if(filterField==null){
            filterField = new HashMap<String, String>();
            filterField.put("reqNo", "EQUAL");
            filterField.put("reqUsercode", "EQUAL");
            filterField.put("reqDept", "EQUAL");
            filterField.put("reqDate", "EQUAL");
            filterField.put("customerCode", "EQUAL");
            filterField.put("sum", "EQUAL");
            filterField.put("customerName", "EQUAL");
            filterField.put("isvalid", "EQUAL");
            filterField.put("remark", "EQUAL");
		}
		return filterField;
	}
	
    /**
     * 获得数据库中面向对象下的序列的方法，返回最新的序列号
     */
    public String getNewReqNo() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");//设置日期格式
        String year = sdf.format(new Date());
        Long lshLong = DatabaseOptUtils.getSequenceNextValue(this, "S_REQ");
        // The number is the sequence value plus one, zero-padded to seven digits. For example, 41
        // gives 0000042, so the result is T, then the four-digit year, then 0000042. A value above
        // Integer.MAX_VALUE makes parseInt throw, and numbers past 9999999 run to more than seven
        // digits.
        String lsh = String.format("%07d", Integer.parseInt(lshLong.toString()) + 1);
        return 'T'+year+lsh;
    }

    
}
