/*
 * Reads, lists, deletes and saves form definitions through FormDefDao, each call in its own
 * transaction. Saving gives a record with a blank id the DAO's next id before merging.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.FormDefDao;
import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.apprFlow.service.FormDefService;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormDefServiceImpl implements FormDefService {

    @Resource
    private FormDefDao formDefDao;

    @Override
    @Transactional
    public FormDef getFormDefById(String formDefId) {
        return formDefDao.getObjectById(formDefId);
    }

    @Override
    @Transactional
    public void deleteFormDefById(String formDefId) {
        formDefDao.deleteObjectById(formDefId);
    }

    @Override
    @Transactional
    public List<FormDef> listFormDefs(Map<String, Object> filterMap, PageDesc pageDesc) {
        return formDefDao.listObjectsByProperties(filterMap, pageDesc);
    }

    @Override
    @Transactional
    public void saveFormDef(FormDef formDef) {
        // isBlank treats null, empty and whitespace-only ids alike. A null formDef skips this step
        // but is still passed to mergeObject.
        if( formDef != null && StringUtils.isBlank(formDef.getId())){
            formDef.setId( String.valueOf(formDefDao.getNextId()));
        }
        formDefDao.mergeObject(formDef);
    }
}
