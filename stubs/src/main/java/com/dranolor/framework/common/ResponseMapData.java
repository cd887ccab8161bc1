package com.dranolor.framework.common;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the framework's envelope whose data is a map; addResponseData puts (and overwrites) a key. */
public class ResponseMapData extends ResponseData {
    private Map<String, Object> data;

    public void addResponseData(String key, Object value) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, value);
    }

    @Override
    public Map<String, Object> getData() {
        return data;
    }
}
