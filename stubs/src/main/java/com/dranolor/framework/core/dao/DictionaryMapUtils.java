package com.dranolor.framework.core.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/** Stand-in for the framework's object-to-JSON conversion (no dictionary annotations are used by the project). */
public class DictionaryMapUtils {
    public static JSONArray objectsToJSONArray(List<?> objects) {
        JSONArray array = new JSONArray();
        if (objects != null) {
            objects.forEach(o -> array.add(JSON.toJSON(o)));
        }
        return array;
    }

    public static JSONArray mapJsonArray(JSONArray array, Class<?>[] types) {
        return array;
    }
}
