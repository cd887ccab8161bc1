/*
 * Contract for listing business data as a fastjson array, given field names, filters and paging.
 */
package com.dranolor.offersReq.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface BussDataService {

	public JSONArray listBussDatasAsJson(String[] field,
			Map<String, Object> filterMap, PageDesc pageDesc);


}
