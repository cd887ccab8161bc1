/*
 * Contract for listing sub rows of offer requests as a fastjson array, with filters and paging.
 */
package com.dranolor.offersReq.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface OffersReqSubService {

    public JSONArray listOffersReqSubsAsJson(String[] field, Map<String, Object> filterMap, PageDesc pageDesc);

}
