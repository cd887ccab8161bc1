/*
 * Persists operation message log records through one DAO and returns the records that the DAO
 * selects for retry. The setter stores the DAO locally and also registers it as the base DAO, so
 * the inherited generic operations and the methods here share it.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.OptMsgLogDao;
import com.dranolor.apprFlow.po.OptMsgLog;
import com.dranolor.apprFlow.service.OptMsgLogService;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;
import com.dranolor.support.algorithm.UuidOpt;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 短信和邮件具体实现；实现接口。
 * 
 */

@Service
public class OptMsgLogServiceImpl extends BaseEntityManagerImpl<OptMsgLog, String, OptMsgLogDao>
    implements OptMsgLogService {

   private static Log logger = LogFactory.getLog(OptMsgLogServiceImpl.class);
   private OptMsgLogDao optMsgLogDao;

    /**
     * Both assignments are needed: without setBaseDao, the inherited entity-manager methods would
     * have no DAO to work with.
     */
    @Resource(name = "optMsgLogDao")
    @NotNull
    public void setOptMsgLogDao(OptMsgLogDao baseDao) {
        optMsgLogDao = baseDao;
        setBaseDao(baseDao);
    }

    public OptMsgLogServiceImpl() {
    }

    @Override
    public void saveOptMsgLog(OptMsgLog optMsgLog) {
        // A null record is logged and skipped rather than raising an exception.
        if (optMsgLog == null) {
            logger.info("optMsgLog is null");
            return;
        }

        // A null, empty or whitespace-only id, such as "  ", gets a fresh 32-character UUID key. A
        // present id is kept and is still passed to saveNewObject.
        boolean isNew = StringUtils.isBlank(optMsgLog.getMsgId());
        if (isNew) {
            optMsgLog.setMsgId(UuidOpt.getUuidAsString32());
        }
        logger.info(optMsgLog.toString());
        optMsgLogDao.saveNewObject(optMsgLog);
    }
    @Override
    public List<OptMsgLog> listRetryOptMsg(Map<String, Object> params) {
        return optMsgLogDao.listRetryOptMsg(params);
    }
}
