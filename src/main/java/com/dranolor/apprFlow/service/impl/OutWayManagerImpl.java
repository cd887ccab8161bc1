/*
 * Spring service for OutWay records keyed by String. BaseEntityManagerImpl supplies the generic
 * operations, and the DAO is wired by bean name through a setter.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.OutWayDao;
import com.dranolor.apprFlow.po.OutWay;
import com.dranolor.apprFlow.service.OutWayManager;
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
public class OutWayManagerImpl extends
        BaseEntityManagerImpl<OutWay,String,OutWayDao>
        implements OutWayManager {


    /**
     * The logger is obtained for the OutWayManager interface, so its output appears under that
     * name.
     */
    public static final Log log = LogFactory.getLog(OutWayManager.class);

    private OutWayDao outWayDao;

    @Resource(name="outWayDao")
    @NotNull
    public void setOutWayDao(OutWayDao baseDao) {
        outWayDao = baseDao;
        // Hands the same DAO to setBaseDao so the inherited methods and the outWayDao field act on
        // one instance.
        setBaseDao(outWayDao);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public JSONArray listOutWayAsJson(String[] fields,
            					Map<String, Object> filterMap, PageDesc pageDesc) {
        return null;
    }

}
