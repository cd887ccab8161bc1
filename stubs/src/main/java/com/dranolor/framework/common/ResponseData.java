package com.dranolor.framework.common;

/** Stand-in for the framework's JSON response envelope {code, message, data}; code 0 is success. */
public class ResponseData {
    public static final int RESPONSE_OK = 0;
    public static final int ERROR_INTERNAL_SERVER_ERROR = 500;

    private int code = RESPONSE_OK;
    private String message = "";
    private Object data;

    public static ResponseData makeErrorMessage(int code, String message) {
        ResponseData r = new ResponseData();
        r.code = code;
        r.message = message;
        return r;
    }

    public static ResponseData makeResponseData(Object data) {
        ResponseData r = new ResponseData();
        r.data = data;
        return r;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    void setMessage(String message) {
        this.message = message;
    }
}
