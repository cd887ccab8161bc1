/*
 * Spring service for OptReservedZwh records keyed by String. Generic entity operations come from
 * BaseEntityManagerImpl, and the DAO is wired in by bean name through a setter rather than a
 * field.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.OptReservedZwhDao;
import com.dranolor.apprFlow.po.OptReservedZwh;
import com.dranolor.apprFlow.service.OptReservedZwhManager;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OptReservedZwhManagerImpl extends
        BaseEntityManagerImpl<OptReservedZwh,String,OptReservedZwhDao>
        implements OptReservedZwhManager {


    /**
     * The logger is created for the OptReservedZwhManager interface, so its output appears under
     * that name rather than this implementation's.
     */
    public static final Log log = LogFactory.getLog(OptReservedZwhManager.class);

    private OptReservedZwhDao optReservedZwhDao;

    @Resource(name="optReservedZwhDao")
    @NotNull
    public void setOptReservedZwhDao(OptReservedZwhDao baseDao) {
        optReservedZwhDao = baseDao;
        // Passing the DAO to setBaseDao gives the inherited generic methods the same instance that
        // this class keeps in its own field.
        setBaseDao(optReservedZwhDao);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public JSONArray listOptReservedZwhsAsJson(String[] fields,
            					Map<String, Object> filterMap, PageDesc pageDesc) {
        return null;
    }

}
