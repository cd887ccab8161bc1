package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.apprFlow.po.FlowModule;
import com.dranolor.apprFlow.po.FlowModuleInterface;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

/**
 * Covers flow modules, their interfaces looked up by interface code, and interface parameters
 * looked up by parameter id.
 */
public interface FlowModuleService {

    FlowModule getFlowModuleById(String moduleId);

    void deleteFlowModuleById(String moduleId);

    void saveFlowModule(FlowModule flowModule);

    List<FlowModule> listFlowModules(Map<String, Object> filterMap, PageDesc pageDesc);

    List<FlowModuleInterface> getInterfaceListByCode(String interfaceCode);

    void saveInterface(FlowModuleInterface flowModuleInterfance);

    void deleteInterfaceByCode(String interfaceCode);

    List<FlowInterfaceParameter> getParameterListById(String parameterId);

    /**
     * Parameters are saved in bulk from a JSON array, not one entity at a time.
     */
    void saveParameterList(JSONArray jsonArray);

    void deleteParameterById(String parameterId);
}
