/*
 * Posts a JSON payload to a given URL through a ClientRequestUtil created per call. A null payload
 * sends nothing.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.service.workFlowHttpClient;
import com.dranolor.util.ClientRequestUtil;

import org.springframework.stereotype.Service;

@Service
public class workFlowHttpClientImpl implements workFlowHttpClient {

    @Override
    public void saveApprFlowUrl(JSONObject jsondata , String url)
    {
        ClientRequestUtil httpClient = new ClientRequestUtil();
        if(jsondata != null) {
            httpClient.addParams(jsondata);
            // The response of postForObject is discarded.
            httpClient.postForObject(url);
        }
    }
}
