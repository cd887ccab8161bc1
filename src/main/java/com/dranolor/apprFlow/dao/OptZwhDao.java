/*
 * Data access for document number records in OPT_ZWH. Its one query lists assigned numbers that
 * match the keys given in the parameter map.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class OptZwhDao extends BaseDaoImpl<OptZwh, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * Unlike the other keys, flowInstId excludes rather than selects: it keeps rows of every flow
     * instance except the given one. The result therefore shows other flows that hold a matching
     * wjlx, lsh, lshyear or fwh.
     */
    public JSONArray listZwhByProperties(Map<String, Object> paramsMap) {
        //wjlx;lsh;lshyear;flowInstId;fwh
        String sql = "SELECT T.FLOW_INST_ID,T.FWH,T.IDEA,T.WJLX,T.LSH,T.LSHYEAR,T.QRSTYLE FROM "
                + "OPT_ZWH T WHERE 1 = 1 " +
                "[:wjlx|AND T.WJLX = :wjlx]" +
                "[:lsh| AND T.LSH = :lsh]" +
                "[:lshyear| AND T.LSHYEAR = :lshyear]" +
                "[:flowInstId | AND t.flow_inst_id <> :flowInstId]" +
                "[:fwh | AND T.FWH = :fwh]";

        // The template is resolved against the map, and rows come back as JSON keyed by the
        // selected columns, without paging.
        QueryAndNamedParams params = QueryUtils.translateQuery(sql, paramsMap);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                params.getQuery(), params.getParams());
    }


}
