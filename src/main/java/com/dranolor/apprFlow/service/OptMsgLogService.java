/*
 * Service contract for OptMsgLog entities with String keys: it saves a log and lists the logs to
 * retry, filtered by a parameter map.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.OptMsgLog;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

import java.util.List;
import java.util.Map;

public interface OptMsgLogService extends BaseEntityManager<OptMsgLog,String> {
    void saveOptMsgLog(OptMsgLog optMsgLog);

    List<OptMsgLog> listRetryOptMsg(Map<String, Object> params);
}
