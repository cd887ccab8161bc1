/*
 * Declares get, delete, paged list and save operations for GeneralModuleParam records keyed by
 * module code; listing returns its rows as a JSONArray rather than as entities.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface GeneralModuleParamService {

    GeneralModuleParam getModuleByCode(String moduleCode);

    void deleteModuleByCode(String moduleCode);

    JSONArray listModules(Map<String, Object> filterMap, PageDesc pageDesc);

    void saveModule(GeneralModuleParam generalModuleParam);
}
