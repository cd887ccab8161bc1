/*
 * Declares paged JSON listing, an unpaged filter query, lookup by flow instance id and saving for
 * OptZwh records; the flow instance id is passed as a String.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface OptZwhService {

    public JSONArray listOptZwhsAsJson(String[] fields, Map<String, Object> filterMap, PageDesc pageDesc);

    public OptZwh getZwhByFlowInstId(String flowInstId) ;

    public void saveZwh(OptZwh optZwh);

    public JSONArray listZwhByProperties(Map<String, Object> filterMap);
}
