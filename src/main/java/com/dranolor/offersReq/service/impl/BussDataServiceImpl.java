/*
 * Spring service bean backing the business data listing contract; its listing method runs under
 * REQUIRED propagation, so it joins a caller's open transaction or starts its own.
 */
package com.dranolor.offersReq.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.offersReq.service.BussDataService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BussDataServiceImpl implements BussDataService {

	@Override
	@Transactional(propagation= Propagation.REQUIRED)
	public JSONArray listBussDatasAsJson(String[] field, Map<String, Object> filterMap, PageDesc pageDesc) {
		
		return null;
	}
	
}
