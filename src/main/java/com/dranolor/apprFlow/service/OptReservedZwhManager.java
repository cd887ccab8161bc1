/*
 * Extends the generic entity manager for OptReservedZwh records with a paged query that returns
 * the requested fields of the matching rows as JSON.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.OptReservedZwh;
import com.dranolor.framework.jdbc.service.BaseEntityManager;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface OptReservedZwhManager extends BaseEntityManager<OptReservedZwh, String> {

    public JSONArray listOptReservedZwhsAsJson(String[] fields, Map<String, Object> filterMap, PageDesc pageDesc);

}
