/*
 * Data access for reserved document number records in opt_reserved_zwh. It declares equality
 * filters for the record's fields. It also offers a query whose conditions are chosen by the keys
 * the caller puts in the parameter map.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptReservedZwh;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class OptReservedZwhDao extends BaseDaoImpl<OptReservedZwh, String> {
    public static final Log log = LogFactory.getLog(OptReservedZwhDao.class);

    @Override
    public Map<String, String> getFilterField() {
        // Built once on the first call and kept in the inherited filterField. Each listed field is
        // matched with EQUAL.
        if (filterField == null) {
            filterField = new HashMap<String, String>();
            filterField.put("recId", "EQUAL");
            filterField.put("fwh", "EQUAL");
            filterField.put("wjlx", "EQUAL");
            filterField.put("unitCode", "EQUAL");
            filterField.put("prefixFwh", "EQUAL");
            filterField.put("lsh", "EQUAL");
            filterField.put("lshyear", "EQUAL");
            filterField.put("isvalid", "EQUAL");
            filterField.put("createTime", "EQUAL");
        }
        return filterField;
    }

    public JSONArray findObjectByProperties(Map<String, Object> paramsMap) {
        // The keys read here are isValid, lsh, lshyear and wjlx, and each bracketed AND clause is
        // tied to one of them. Rows come back as JSON without paging.
        String sql = " select * from opt_reserved_zwh t where 1 = 1 [:isValid | and t.isvalid" +
                " = :isValid ] [ :lsh | AND t.lsh = :lsh ]  [:lshyear | AND t.lshyear =" +
                " :lshyear ] [ :wjlx | AND t.wjlx = :wjlx ] ";

        QueryAndNamedParams params = QueryUtils.translateQuery(sql, paramsMap);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(
                this, params.getQuery(), params.getParams());
    }
}
