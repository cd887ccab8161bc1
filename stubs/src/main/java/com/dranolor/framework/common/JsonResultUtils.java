package com.dranolor.framework.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

/** Stand-in for the framework's JSON writers: each writes the ResponseData envelope, but writeOriginalJson writes its text as it is. */
public class JsonResultUtils {

    public static void writeSingleDataJson(Object data, HttpServletResponse response) {
        write(ResponseData.makeResponseData(data), response);
    }

    public static void writeResponseDataAsJson(ResponseData resData, HttpServletResponse response) {
        write(resData, response);
    }

    public static void writeBlankJson(HttpServletResponse response) {
        write(new ResponseData(), response);
    }

    public static void writeSuccessJson(HttpServletResponse response) {
        ResponseData r = new ResponseData();
        r.setMessage("success");
        write(r, response);
    }

    public static void writeErrorMessageJson(String message, HttpServletResponse response) {
        write(ResponseData.makeErrorMessage(ResponseData.ERROR_INTERNAL_SERVER_ERROR, message), response);
    }

    public static void writeOriginalJson(String json, HttpServletResponse response) {
        writeText(json, response);
    }

    public static void writeOriginalJson(JSONObject json, HttpServletResponse response) {
        writeText(json.toJSONString(), response);
    }

    public static void write(ResponseData data, HttpServletResponse response) {
        writeText(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect), response);
    }

    private static void writeText(String text, HttpServletResponse response) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        try {
            response.getWriter().write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
