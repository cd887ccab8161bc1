package com.dranolor.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * REST calls to the other systems: a request body set with addParams, posted as JSON.
 */
public class ClientRequestUtil {
    private Object params;

    /** A RestTemplate that reads and writes JSON through fastjson. */
    public static RestTemplate getRestTemplate() {
        FastJsonHttpMessageConverter json = new FastJsonHttpMessageConverter();
        json.setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN));
        return new RestTemplate(Arrays.asList(new StringHttpMessageConverter(StandardCharsets.UTF_8), json));
    }

    public void addParams(Object params) {
        this.params = params;
    }

    /** Posts the parameters as a JSON body and answers the response body. */
    public String postForObject(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return getRestTemplate().postForObject(url, new HttpEntity<>(JSON.toJSONString(params), headers), String.class);
    }
}
