package com.dranolor.util;

import java.io.Serializable;

/**
 * Answer of a business system's REST call; the caller reads its data.
 */
public class ResponseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
