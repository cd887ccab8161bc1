/*
 * Declares a single call that takes a JSON object and a URL string.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONObject;

public interface workFlowHttpClient {
    public void saveApprFlowUrl(JSONObject json, String url);
}
