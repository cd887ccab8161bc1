package com.dranolor.framework.jdbc.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

/** Stand-in for the framework's generic service interface. */
public interface BaseEntityManager<T, PK> {
    List<T> listObjects();

    T getObjectById(PK id);

    void deleteObjectById(PK id);

    JSONArray listObjectsAsJson(Map<String, Object> filterMap, PageDesc pageDesc);

    void mergeObject(T o);

    void updateObject(T o);
}
