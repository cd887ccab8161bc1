package com.dranolor.framework.security.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.model.basedata.IUserInfo;

/** Stand-in for the signed-in user (see WebOptUtils: the sign-in itself is not rebuilt). */
public class DranolorUserDetails {
    private final IUserInfo user;

    public DranolorUserDetails(IUserInfo user) {
        this.user = user;
    }

    public String getUserCode() {
        return user.getUserCode();
    }

    public String getUsername() {
        return user.getUserName();
    }

    public String getCurrentUnitCode() {
        return user.getPrimaryUnit();
    }

    public JSONObject getUserInfo() {
        return (JSONObject) JSON.toJSON(user);
    }
}
