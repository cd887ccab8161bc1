/*
 * Service for OptZwh records that does not extend BaseEntityManagerImpl. Its lookup, save and list
 * methods forward to the field-injected OptZwhDao, and the flow instance id serves directly as the
 * record's key.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.OptZwhDao;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.apprFlow.service.OptZwhService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OptZwhServiceImpl implements OptZwhService {

	@Resource
	private OptZwhDao optZwhDao;
    
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public JSONArray listOptZwhsAsJson(String[] fields,
            					Map<String, Object> filterMap, PageDesc pageDesc) {
        return null;
    }

	@Override
	@Transactional
	public OptZwh getZwhByFlowInstId(String flowInstId) {
		return optZwhDao.getObjectById(flowInstId);
	}

	@Override
	@Transactional
	public void saveZwh(OptZwh zwh) {
		// Saving always goes through the DAO's mergeObject, with no existence check made here.
		optZwhDao.mergeObject(zwh);
	}

	@Override
	public JSONArray listZwhByProperties(Map<String, Object> paramsMap) {
        // Unlike the other methods, this one has no @Transactional, so it opens no transaction of
        // its own and runs in the caller's, if any.
        return optZwhDao.listZwhByProperties(paramsMap);
	}
}
