package com.dranolor.framework.core.controller;

import com.dranolor.framework.common.WebOptUtils;
import com.dranolor.framework.security.model.DranolorUserDetails;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Stand-in for the framework's controller base. */
public class BaseController {
    protected Log logger = LogFactory.getLog(getClass());

    /** The request's non-blank parameters as filters: one value as a String, several as a String[]. */
    protected Map<String, Object> convertSearchColumn(HttpServletRequest request) {
        Map<String, Object> filters = new HashMap<>();
        request.getParameterMap().forEach((name, values) -> {
            if (values.length > 1) {
                filters.put(name, values);
            } else if (values.length == 1 && StringUtils.isNotBlank(values[0])) {
                filters.put(name, values[0]);
            }
        });
        return filters;
    }

    /** Every request parameter, blank or not, first value only. */
    protected Map<String, Object> collectRequestParameters(HttpServletRequest request) {
        Map<String, Object> params = new HashMap<>();
        request.getParameterMap().forEach((name, values) -> params.put(name, values.length == 0 ? null : values[0]));
        return params;
    }

    protected DranolorUserDetails getLoginUser(HttpServletRequest request) {
        return WebOptUtils.getLoginUser(request);
    }
}
