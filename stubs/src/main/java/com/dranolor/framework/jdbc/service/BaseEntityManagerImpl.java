package com.dranolor.framework.jdbc.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Transactional;

/** Stand-in for the framework's generic service: hands each call on to the DAO set with setBaseDao. */
public class BaseEntityManagerImpl<T, PK, D extends BaseDaoImpl<T, PK>> implements BaseEntityManager<T, PK> {
    protected Log logger = LogFactory.getLog(getClass());

    protected D baseDao;

    protected void setBaseDao(D baseDao) {
        this.baseDao = baseDao;
    }

    @Override
    @Transactional
    public List<T> listObjects() {
        return baseDao.listObjects();
    }

    @Override
    @Transactional
    public T getObjectById(PK id) {
        return baseDao.getObjectById(id);
    }

    @Override
    @Transactional
    public void deleteObjectById(PK id) {
        baseDao.deleteObjectById(id);
    }

    @Override
    @Transactional
    public JSONArray listObjectsAsJson(Map<String, Object> filterMap, PageDesc pageDesc) {
        return baseDao.listObjectsAsJson(filterMap, pageDesc);
    }

    @Override
    @Transactional
    public void mergeObject(T o) {
        baseDao.mergeObject(o);
    }

    @Override
    @Transactional
    public void updateObject(T o) {
        baseDao.updateObject(o);
    }
}
