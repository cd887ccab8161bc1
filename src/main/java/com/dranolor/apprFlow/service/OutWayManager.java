/*
 * Extends the generic entity manager for OutWay records with a paged query that returns the
 * requested fields of the matching rows as JSON.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OutWay;
import com.dranolor.framework.jdbc.service.BaseEntityManager;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface OutWayManager extends BaseEntityManager<OutWay, String> {

    public JSONArray listOutWayAsJson(String[] fields, Map<String, Object> filterMap, PageDesc pageDesc);

}
