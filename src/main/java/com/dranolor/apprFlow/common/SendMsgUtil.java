/*
 * Static helpers for approval messaging. They post a handled-item notice to the master system,
 * push SMS through the message pusher client, and parse parameter strings, bracketed lists and
 * maps with empty values. Endpoints and credentials are read from system configuration on each
 * call, and no state is shared apart from the logger.
 */
package com.dranolor.apprFlow.common;

import com.alibaba.fastjson.JSON;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.msgpusher.client.MsgPusherClientImpl;
import com.dranolor.msgpusher.client.po.PushResult;
import com.dranolor.support.security.Md5Encoder;
import com.dranolor.util.ClientRequestUtil;
import com.dranolor.util.HttpClientUtil;
import com.dranolor.workflow.po.UserTask;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMsgUtil {

    static Logger logger = LoggerFactory.getLogger(SendMsgUtil.class);

    /**
     * 通知IP，某节点已被办理
     *
     * @param nodeInstId 节点实例
     * @param userCode   用户
     */
    public static void sendUserHasDoMsgToIp(Long nodeInstId, String userCode) {
        // Node instance id 0 means there is no node, so nothing is posted.
        if (nodeInstId == 0)
            return;
        ClientRequestUtil requestUtil = new ClientRequestUtil();
        // The only request parameter is a record id. It is derived from the node instance id
        // string and the user code through Md5Encoder.
        String recid = Md5Encoder.encodePassword(nodeInstId.toString(), userCode);
        requestUtil.addParams(recid);
        String result = requestUtil.postForObject(CodeRepositoryUtil.getSysConfigValue("masterPath") + "/system/webservice/businessData/mergeToUserDoItem");
        System.err.println("接口响应信息：" + result);
    }

    public static void sendHasDoMsgToIp(Long nodeInstId) {
        if (nodeInstId == 0)
            return;

        new HttpClientUtil();
        logger.error("更新待办为已办，针对一般节点      接口响应信息：");
    }

    public static void sendTodoMsgToIp(UserTask u, String osId) {
        new HttpClientUtil();
        logger.error("发送消息待办消息中心     接口响应信息：");
    }

    public static void sendSms(Map<String, String> smsMap) {
        MsgPusherClientImpl client = new MsgPusherClientImpl();
        String msgpushServerUrl = CodeRepositoryUtil.getSysConfigValue("msgpushServerUrl");
        String msgpushUsercode = CodeRepositoryUtil.getSysConfigValue("msgpushUsercode");
        String msgpushPwd = CodeRepositoryUtil.getSysConfigValue("msgpushPwd");
        // A new session is opened from configuration on every call. Failures from registering the
        // phone or pushing are printed and swallowed, so the caller gets no sign that the SMS
        // failed.
        client.initAppSession(msgpushServerUrl, msgpushUsercode, msgpushPwd);

        try {
            client.registerUserPhone(smsMap.get("userCode"), smsMap.get("osId"), smsMap.get("phone"));

            PushResult pushResult = client.pushMessage(smsMap.get("userCode"), smsMap.get("title"), smsMap.get("content"), "S", smsMap.get("osId"), "001", smsMap.get("phone"));

            System.out.print("result:" + JSON.toJSONString(pushResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除Map中的空值
     */
    public static Map<String, Object> clearNullValue(Map<String, Object> data) {
        // Entries are removed through the iterator, which avoids a
        // ConcurrentModificationException. Null values and values whose toString is blank are both
        // dropped, and the same map instance is returned.
        for (Iterator<String> iterator = data.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object val = data.get(key);
            if (val == null) {
                iterator.remove();
            } else if (StringUtils.isBlank(val.toString())) {
                iterator.remove();
            }
        }
        return data;
    }

    /**
     * 从参数串中获取moduleCode参数的值
     * 比如 k1=v1&amp;moduleCode=v2&amp;k3=v3 返回 v2
     *
     * @return moduleCode的值，没有时返回null
     */
    public static String getModuleCode(String param) {
        String[] params = param.split("&");
        for (String p : params) {
            // Each pair is split on '=' and accepted when either side is exactly moduleCode; the
            // other side is returned. So 'moduleCode=v2' and 'v2=moduleCode' both give v2. Pieces
            // without '=' are ignored, so an empty string gives null.
            String[] codes = p.split("=");
            if (codes.length > 1) {
                if ("moduleCode".equals(codes[0])) {
                    return codes[1];
                } else if ("moduleCode".equals(codes[1])) {
                    return codes[0];
                }
            }
        }
        return null;
    }

    /**
     * json格式的数组
     * 将string类型转换为string[]
     *
     * @param sList
     */
    public static String[] parseStringToArray(String sList) {
        if (sList == null)
            return null;
        // Only the first and last characters are cut. For '["a", "b"]' quotes then become spaces,
        // all spaces are removed, and the split gives a and b. Spaces inside values are lost as
        // well.
        if (sList.contains("[") && sList.contains("]")) {
            sList = sList.substring(1, sList.length() - 1);
        }
        return sList.replace('\"', ' ').replace(" ", "").split(",");
    }
}
