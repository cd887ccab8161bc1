/*
 * Spring repository for OptMsgLog records keyed by String, built on BaseDaoImpl. New entries get
 * sequence-based ids before being saved inside the caller's transaction, and entries still
 * eligible for retry are read back as OptMsgLog objects.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptMsgLog;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OptMsgLogDao extends BaseDaoImpl<OptMsgLog, String> {

    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * MANDATORY propagation makes Spring throw when no transaction is already active, so callers
     * must open one first.
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public long getNextId(){
        return DatabaseOptUtils.getSequenceNextValue(this,"S_OPTMSGLOG");
    }

    @Transactional(propagation = Propagation.MANDATORY)
    public void saveOptMsgLog(OptMsgLog optMsgLog){
        // Only a blank id is filled in and a preset id is kept; a null log skips id assignment but
        // is still passed to saveNewObject.
        if(optMsgLog!=null && StringUtils.isBlank(optMsgLog.getMsgId())){
            optMsgLog.setMsgId(String.valueOf(getNextId()));
        }
        super.saveNewObject(optMsgLog);
    }

    public List<OptMsgLog> listRetryOptMsg(Map<String, Object> map) {
        // Matches rows whose RETRYTIMES is below 4, so 0 to 3 retries, oldest request first;
        // QueryUtils.translateQuery resolves the bracketed clause against the map.
        String sql  = "select * from OPT_MSG_LOG where RETRYTIMES<4 [ :returnstatus| and RETURNSTATUS = :returnstatus]  order by requesttime";
        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql,map);
        JSONArray jsonArray = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams());
        return jsonArray.toJavaList(OptMsgLog.class);
    }

}
