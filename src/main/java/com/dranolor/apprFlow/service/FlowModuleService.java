/*
 * Declares get, save, list and delete operations for flow modules and their configuration; of
 * these, only module listing takes a PageDesc.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.apprFlow.po.FlowModule;
import com.dranolor.apprFlow.po.FlowModuleInterface;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

/**
 * Covers flow modules, their interfaces looked up by module code, and interface parameters
 * looked up by interface id.
 */
public interface FlowModuleService {

    FlowModule getFlowModuleById(String moduleId);

    void deleteFlowModuleById(String moduleId);

    void saveFlowModule(FlowModule flowModule);

    List<FlowModule> listFlowModules(Map<String, Object> filterMap, PageDesc pageDesc);

    List<FlowModuleInterface> getInterfaceListByCode(String moduleCode);

    void saveInterface(FlowModuleInterface flowModuleInterface);

    /**
     * Takes an interface id, the same key that getParameterListById uses.
     */
    void deleteInterfaceByCode(String interfaceId);

    List<FlowInterfaceParameter> getParameterListById(String interfaceId);

    /**
     * Takes parameters as a fastjson array rather than as typed FlowInterfaceParameter objects, so
     * this signature does not fix the element format.
     */
    void saveParameterList(JSONArray jsonArray);

    void deleteParameterById(String parameterId);
}
