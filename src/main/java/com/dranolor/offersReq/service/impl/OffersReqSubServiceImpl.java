/*
 * Spring service bean backing the offer request sub-row listing contract; its listing method runs
 * under REQUIRED propagation, joining a caller's transaction when one is open and otherwise
 * starting a new one.
 */
package com.dranolor.offersReq.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.offersReq.service.OffersReqSubService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OffersReqSubServiceImpl implements OffersReqSubService {

    @Override
    @Transactional(propagation= Propagation.REQUIRED)
    public JSONArray listOffersReqSubsAsJson(String[] field, Map<String, Object> filterMap, PageDesc pageDesc) {
    	return null;
    }

}
