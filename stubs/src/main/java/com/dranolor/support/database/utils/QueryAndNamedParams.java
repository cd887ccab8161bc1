package com.dranolor.support.database.utils;

import java.util.Map;

/** Stand-in: a translated query and its named parameters (a mutable map). */
public class QueryAndNamedParams {
    private final String query;
    private final Map<String, Object> params;

    public QueryAndNamedParams(String query, Map<String, Object> params) {
        this.query = query;
        this.params = params;
    }

    public String getQuery() {
        return query;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
