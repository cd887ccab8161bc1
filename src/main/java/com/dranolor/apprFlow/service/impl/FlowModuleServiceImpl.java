/*
 * Keeps flow modules, their interfaces and each interface's parameters, through one DAO for each.
 * Interfaces are found by their moduleCode property and parameters by their interfaceId property.
 * The two child save methods give a record with an empty id the DAO's next sequence value before
 * merging, so a merge always has a key for these records.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.FlowInterfaceParameterDao;
import com.dranolor.apprFlow.dao.FlowModuleDao;
import com.dranolor.apprFlow.dao.FlowModuleInterfaceDao;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.apprFlow.po.FlowModule;
import com.dranolor.apprFlow.po.FlowModuleInterface;
import com.dranolor.apprFlow.service.FlowModuleService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FlowModuleServiceImpl implements FlowModuleService {
    @Resource
    private FlowModuleDao flowModuleDao;

    @Resource
    private FlowModuleInterfaceDao flowModuleInterfaceDao;

    @Resource
    private FlowInterfaceParameterDao parameterDao;

    @Override
    @Transactional
    public FlowModule getFlowModuleById(String moduleCode) {
        return flowModuleDao.getObjectById(moduleCode);
    }

    @Override
    @Transactional
    public void deleteFlowModuleById(String moduleCode) {
        flowModuleDao.deleteObjectById(moduleCode);
    }

    @Override
    @Transactional
    public void saveFlowModule(FlowModule flowModule) {
        flowModuleDao.mergeObject(flowModule);
    }

    @Override
    public List<FlowModule> listFlowModules(Map<String, Object> filterMap, PageDesc pageDesc) {
        return flowModuleDao.listObjectsByProperties(filterMap, pageDesc);
    }

    @Override
    public List<FlowModuleInterface> getInterfaceListByCode(String moduleCode) {
        // This is a plain property match, so a null or unknown module code gives whatever the DAO
        // returns for no match.
        return flowModuleInterfaceDao.listObjectsByProperty("moduleCode", moduleCode);
    }

    @Override
    @Transactional
    public void saveInterface(FlowModuleInterface moduleInterface) {
        // A null interface is ignored and nothing is written.
        if(moduleInterface == null)
            return;
        // Only a null or empty id is replaced. An id of spaces counts as present and is merged as
        // it is, because isEmpty and not isBlank is used.
        if(moduleInterface.getInterfaceId() == null || moduleInterface.getInterfaceId().isEmpty())
            moduleInterface.setInterfaceId(String.valueOf(flowModuleInterfaceDao.getNextId()));

        flowModuleInterfaceDao.mergeObject(moduleInterface);
    }

    @Override
    public void deleteInterfaceByCode(String interfaceId) {
        flowModuleInterfaceDao.deleteObjectById(interfaceId);
    }

    @Override
    public List<FlowInterfaceParameter> getParameterListById(String interfaceId) {
        return parameterDao.listObjectsByProperty("interfaceId", interfaceId);
    }

    @Override
    @Transactional
    public void saveParameterList(JSONArray parameterList) {
        // The whole list is saved in one transaction. Each element is converted to
        // FlowInterfaceParameter by fastjson. A null element becomes a new, empty parameter that
        // still gets an id and is merged.
        for(int i = 0 ; i < parameterList.size() ; i++ ) {
            FlowInterfaceParameter faceParam = parameterList.getObject(i, FlowInterfaceParameter.class);
            if(faceParam == null)
                faceParam = new FlowInterfaceParameter();
            if(faceParam.getParameterId() == null || faceParam.getParameterId().isEmpty())
                faceParam.setParameterId(String.valueOf(parameterDao.getNextId()));
            parameterDao.mergeObject(faceParam);
        }
    }

    @Override
    public void deleteParameterById(String parameterId) {
        parameterDao.deleteObjectById(parameterId);
    }
}
