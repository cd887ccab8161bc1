package com.dranolor.msgpusher.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.msgpusher.client.po.PushResult;
import com.dranolor.support.network.HttpExecutor;
import com.dranolor.support.network.HttpExecutorContext;

import java.io.IOException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Stand-in for the message push service's client: it posts each call as JSON to the push server
 * (its stand-in answers inside this web application and records what it receives).
 */
public class MsgPusherClientImpl {
    private String serverUrl;
    private String appKey;

    public void initAppSession(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
    }

    public PushResult registerUserPhone(String userCode, String osId, String phone) throws IOException {
        JSONObject body = new JSONObject(true);
        body.put("userCode", userCode);
        body.put("osId", osId);
        body.put("phone", phone);
        return post("/registerUserPhone", body);
    }

    public PushResult pushMessage(String userCode, String title, String content, String msgType, String osId,
                                  String optId, String phone) throws IOException {
        JSONObject body = new JSONObject(true);
        body.put("userCode", userCode);
        body.put("title", title);
        body.put("content", content);
        body.put("msgType", msgType);
        body.put("osId", osId);
        body.put("optId", optId);
        body.put("phone", phone);
        return post("/pushMessage", body);
    }

    private PushResult post(String path, JSONObject body) throws IOException {
        body.put("appKey", appKey);
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            JSONObject answer = JSON.parseObject(HttpExecutor.jsonPost(HttpExecutorContext.create(client), serverUrl + path, body));
            PushResult result = new PushResult();
            result.setStatus(answer.getJSONObject("meta").getString("status"));
            return result;
        }
    }
}
