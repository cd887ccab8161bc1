package com.dranolor.support.network;

import org.apache.http.impl.client.CloseableHttpClient;

/** Stand-in for the framework's HTTP call context: the client the calls go through. */
public class HttpExecutorContext {
    private final CloseableHttpClient httpClient;

    private HttpExecutorContext(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static HttpExecutorContext create(CloseableHttpClient httpClient) {
        return new HttpExecutorContext(httpClient);
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }
}
