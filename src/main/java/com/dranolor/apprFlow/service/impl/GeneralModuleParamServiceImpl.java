/*
 * Keeps general module parameter records. When a single record is read, its flat fields are also
 * copied into grouped maps for the front-end JSON. Reads look a record up by its moduleCode
 * property, while deletes pass moduleCode to deleteObjectById, so the two calls rely on the module
 * code also being the record's id. List results come back from the DAO as JSON and are not
 * grouped.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.GeneralModuleParamDao;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GeneralModuleParamServiceImpl implements GeneralModuleParamService{

    @Resource
    private GeneralModuleParamDao moduleParamDao;

    @Override
    @Transactional
    public GeneralModuleParam getModuleByCode(String moduleCode){
        // The filter map holds one entry, so getObjectByProperties matches on the module code
        // alone.
        Map<String, Object> properties = new HashMap<>();
        properties.put("moduleCode", moduleCode);
        GeneralModuleParam moduleParam = moduleParamDao.getObjectByProperties(properties);
        // Only a found record is grouped. When nothing matches, null is returned as it is.
        if (moduleParam != null) {
            groupByCheckField(moduleParam);
        }
        return moduleParam;
    }

    @Override
    @Transactional
    public void deleteModuleByCode(String moduleCode){
        moduleParamDao.deleteObjectById(moduleCode);
    }
    @Override
    @Transactional
    public JSONArray listModules(Map<String, Object> filterMap, PageDesc pageDesc){
        // The DAO builds the JSON directly, so records listed here do not get the grouped maps
        // that getModuleByCode adds.
        return moduleParamDao.listObjectsAsJson(filterMap, pageDesc);
    }

    @Override
    @Transactional
    public void saveModule(GeneralModuleParam moduleParam){
        moduleParamDao.mergeObject(moduleParam);
    }

    /**
     * 将属性组装为前端json所需格式
     * @param moduleParam
     */
    private void groupByCheckField(GeneralModuleParam moduleParam){
        // Each group is a new HashMap that copies the getter values as they are, nulls included,
        // since HashMap accepts null values. The flat fields stay set, so the object carries each
        // value twice. The method builds seven groups: document, teamRole, engineRole, orgRole,
        // attention, stuff and quickCon. Calling it again replaces each map with a fresh copy.
        Map<String, String> document = new HashMap<>();
        document.put("hasDocument", moduleParam.getHasDocument());
        document.put("documentLabel", moduleParam.getDocumentLabel());
        document.put("documentUrl", moduleParam.getDocumentUrl());
        moduleParam.setDocument(document);

        Map<String, String> teamRole = new HashMap<>();
        teamRole.put("assignTeamrole", moduleParam.getAssignTeamrole());
        teamRole.put("teamroleCode", moduleParam.getTeamroleCode());
        teamRole.put("teamroleName", moduleParam.getTeamroleName());
        teamRole.put("teamroleFilter", moduleParam.getTeamroleFilter());
        teamRole.put("teamroleCheck", moduleParam.getTeamroleCheck());
        moduleParam.setTeamRole(teamRole);

        Map<String, String> engineRole = new HashMap<>();
        engineRole.put("assignEnginerole", moduleParam.getAssignEnginerole());
        engineRole.put("engineroleCode", moduleParam.getEngineroleCode());
        engineRole.put("engineroleName", moduleParam.getEngineroleName());
        engineRole.put("engineroleFilter", moduleParam.getEngineroleFilter());
        moduleParam.setEngineRole(engineRole);

        Map<String, String> orgRole = new HashMap<>();
        // The xb and zb code, name and filter values all go into the one orgRole map, next to
        // hasOrgrole.
        orgRole.put("hasOrgrole", moduleParam.getHasOrgrole());
        orgRole.put("xbOrgroleCode", moduleParam.getXbOrgroleCode());
        orgRole.put("xbOrgroleName", moduleParam.getXbOrgroleName());
        orgRole.put("xbOrgroleFilter", moduleParam.getXbOrgroleFilter());
        orgRole.put("zbOrgroleCode", moduleParam.getZbOrgroleCode());
        orgRole.put("zbOrgroleName", moduleParam.getZbOrgroleName());
        orgRole.put("zbOrgroleFilter", moduleParam.getZbOrgroleFilter());
        moduleParam.setOrgRole(orgRole);

        Map<String, String> attention = new HashMap<>();
        attention.put("hasAttention", moduleParam.getHasAttention());
        attention.put("attentionLabel", moduleParam.getAttentionLabel());
        attention.put("attentionFilter", moduleParam.getAttentionFilter());
        moduleParam.setAttention(attention);

        // This group holds a single key, hasStuff.
        Map<String, String> stuff = new HashMap<>();
        stuff.put("hasStuff", moduleParam.getHasStuff());
        moduleParam.setStuff(stuff);

        Map<String, String> quickCon = new HashMap<>();
        quickCon.put("quickContent", moduleParam.getQuickContent());
        quickCon.put("quickContentResult", moduleParam.getQuickContentResult());
        moduleParam.setQuickCon(quickCon);
    }
}
