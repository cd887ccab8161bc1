package com.dranolor.framework.common;

import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.security.model.DranolorUserDetails;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the framework's request helpers. Sign-in is not rebuilt: the logged-in user is the
 * one whose user code the request carries in the header X-User-Code; without it nobody is.
 */
public class WebOptUtils {
    public static final String USER_HEADER = "X-User-Code";

    public static DranolorUserDetails getLoginUser(HttpServletRequest request) {
        String userCode = request.getHeader(USER_HEADER);
        IUserInfo user = userCode == null ? null : CodeRepositoryUtil.getUserInfoByCode(userCode);
        return user == null ? null : new DranolorUserDetails(user);
    }

    public static String getCurrentUserCode(HttpServletRequest request) {
        DranolorUserDetails user = getLoginUser(request);
        return user == null ? null : user.getUserCode();
    }

    public static String getCurrentUnitCode(HttpServletRequest request) {
        DranolorUserDetails user = getLoginUser(request);
        return user == null ? null : user.getCurrentUnitCode();
    }
}
