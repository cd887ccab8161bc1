/*
 * Pushes workflow notices to an external message center and SMS service. On submit, sendNodeMsg
 * loads the node, flow instance and definition. It then marks the current node's message finished,
 * creates to-do messages for the next nodes' task users, and sends copies to users attending the
 * current node. sendFlowNodeMsg runs the finishing and copy steps for a whole flow instance.
 * sendFlowInfo registers a flow definition with a remote service once, remembered through a
 * SendFlowFlag row.
 */
package com.dranolor.apprFlow.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.dao.OptProcAttentionDao;
import com.dranolor.apprFlow.dao.SendFlowFlagDao;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.SendFlowFlag;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.model.adapter.NotificationCenter;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.HttpClientUtil;
import com.dranolor.workflow.commons.NodeMsgSupport;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.po.UserTask;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送通知消息
 */

public class SendNodeMsgBean implements NodeMsgSupport {

    private static final Logger logger = LoggerFactory.getLogger(SendNodeMsgBean.class);

    @Resource
    private ApprovalService approvalService;

    @Resource
    private FlowEngine flowEngine;

    @Resource
    private FlowDefine flowDefine;

    @Resource
    private OptProcAttentionDao optProcAttentionDao;

    @Resource
    private SendFlowFlagDao sendFlowFlagDao;

    @Resource
    private GeneralModuleParamService generalModuleParamService;

    @Resource
    private NotificationCenter notificationCenter;

    /**
     * Page size for the task user lookup in insertMessage. Only the first page is read, so at most
     * 100 users of a node get a to-do message.
     */
    private static final int LIMIT = 100;


    /**
     * 发送推送信息
     *
     * @param nodeInstId    当前节点ID
     * @param nextNodeInsts 下一步节点ID集合
     * @throws WorkflowException
     */
    @Override
    public void sendNodeMsg(long nodeInstId, Set<Long> nextNodeInsts, String userCode)
            throws WorkflowException {

        boolean isSubmit = true;
        NodeInstance nodeInstance;
//首节点提交,nodeInstId =0,取第一个下一节点的信息
        if (nodeInstId == 0 && nextNodeInsts != null && nextNodeInsts.size() > 0) {
            // For nodeInstId 0 the first next node is loaded only to reach the flow instance. The
            // nodeInstId != 0 guard below then skips all sending.
            nodeInstance = flowEngine.getNodeInstById(nextNodeInsts.iterator().next());
        } else
            nodeInstance = flowEngine.getNodeInstById(nodeInstId);

        FlowInstance flowInstance = flowEngine.getFlowInstById(nodeInstance.getFlowInstId());
        FlowInfo flowInfo = flowDefine.getFlowDefObject(flowInstance.getFlowCode(), flowInstance.getVersion());
        // The definition is attached because updateMessage reads the business system id from
        // flowInstance.getFlowDefine().
        flowInstance.setFlowDefine(flowInfo);

        // A submit that stays on the same node sends nothing. For example, current node 12 with
        // next set {12, 15} sets isSubmit to false.
        for (Long n : nextNodeInsts) {
            if (n.equals(nodeInstId)) {
//下一步节点包含当前节点时不推送
                isSubmit = false;
                break;
            }
        }
        if (isSubmit) {
                if (nodeInstId != 0) {
                    // All three steps need a previous node instance, so a node without one sends
                    // nothing. The order is: finish the current message, then create to-dos, then
                    // send copies.
                    if (nodeInstance.getPrevNodeInstId() != null) {
                        updateMessage(flowInstance, nodeInstId);
                    }
                    if (nodeInstance.getPrevNodeInstId() != null) {
                        if (nextNodeInsts != null && nextNodeInsts.size() > 0) {
                            insertMessage(nextNodeInsts, userCode);
                        }

                    }

                    if (nodeInstance.getPrevNodeInstId() != null) {
                        insertCopyMessage(userCode, nodeInstId);
                    }

                }
        }
    }

    /**
     * 节点操作抄送
     */
    public void insertCopyMessage(String userCode, long nodeInstId) {
        Map<String, Object> map = new HashMap<>();
        map.put("nodeInstId", nodeInstId);
        // Copy recipients are the attention rows recorded for this node instance; with none,
        // nothing is sent.
        JSONArray jsonArray = optProcAttentionDao.listCopyUserAttentionByFilter(map, null);
        List<OptProcAttention> list = jsonArray.toJavaList(OptProcAttention.class);
        if (list.isEmpty()) {
            return;
        }

        String targetUsers = "";
        // User codes are joined into a comma list, e.g. a, b and c give 'a,b,c'. A blank first
        // code leaves the string blank, so the next code is added without a leading comma.
        for (OptProcAttention us : list) {
            if (StringUtils.isBlank(targetUsers)) {
                targetUsers += us.getUserCode();
            } else {
                targetUsers += "," + us.getUserCode();
            }

        }
        // Flow, node, operation parameter, option tag and business system come from the first row
        // only, so every recipient gets the same link built from it.
        OptProcAttention u = list.get(0);
        HttpClientUtil httpClientUtil = new HttpClientUtil();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sendSMS", "N");
        paramMap.put("userIds", targetUsers);//接收人userCode,多个以逗号隔开;
        paramMap.put("objType", "6000");//抄送信息
        // The row's operation parameter string is inserted between the ids and the option tag. The
        // link ends with sendFlag=C, where to-do links use sendFlag=F.
        paramMap.put("linkUrl", CodeRepositoryUtil.getSysConfigValue("app.staticfile.home")
                + "/flowExtend/handle/pre_give_power_audit.html?" + "flowInstId="
                + u.getFlowInstId() + "&nodeInstId=" + u.getNodeInstId() + "&"
                + u.getOptParam() + "&flowOptTag=" + u.getFlowOptTag() + "&sendFlag=C");
        paramMap.put("businessStep", u.getNodeInstId().toString());//业务点ID
        paramMap.put("businessId", u.getFlowInstId().toString());//业务ID
        paramMap.put("osId", u.getOsId());//业务系统ID

        // Network errors are only printed, so a failed copy notice does not stop the caller.
        try {
            logger.info("新增抄送消息 ---SendNodeMsgBean - insertCopyMessage() :"+paramMap.toString());
            httpClientUtil.insertMessage(paramMap);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建待办需要的参数
     * 新增消息
     */
    public void insertMessage(Set<Long> nextNodeInsts, String userCode) throws WorkflowException {

        for (Long n : nextNodeInsts) {
            NodeInstance nodeInstance = flowEngine.getNodeInstById(n);
            // A node gets no to-do message if it has no operation parameter, or if its moduleCode
            // parameter matches no module setting. The module also supplies the sendSMS flag
            // below.
            if(StringUtils.isBlank(nodeInstance.getNode().getOptParam())){ //节点未配置参数
                continue;
            }
            GeneralModuleParam generalModuleParam
                    = generalModuleParamService.getModuleByCode(SendMsgUtil.getModuleCode(nodeInstance.getNode().getOptParam()));
            if (generalModuleParam == null) {
                continue;
            }

            int page = 1;
            PageDesc pageDesc = new PageDesc(page, LIMIT);
            Map<String, Object> map = new HashMap<>();
            map.put("nodeInstId", n);
            List<UserTask> userTasks = flowEngine.listUserTasksByFilter(map, pageDesc);
            // A node whose first page of tasks is empty is skipped.
            if (userTasks.isEmpty()) {
                continue;
            }

            String targetUsers = "";
            for (UserTask us : userTasks) {
                if (StringUtils.isBlank(targetUsers)) {
                    targetUsers += us.getUserCode();
                } else {
                    targetUsers += "," + us.getUserCode();
                }

            }
            UserTask u = userTasks.get(0);
            HttpClientUtil httpClientUtil = new HttpClientUtil();

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sendSMS", generalModuleParam.getSendSms());
            paramMap.put("userIds", targetUsers);//接收人userCode,多个以逗号隔开;
            paramMap.put("objType", "6020");//待办信息
            // The first task's node operation URL follows the static home, with '&sendFlag=F'
            // appended. The business step and id also come from that task.
            paramMap.put("linkUrl", CodeRepositoryUtil.getSysConfigValue("app.staticfile.home")
                    + u.getNodeOptUrl() + "&sendFlag=F");
            paramMap.put("businessStep", u.getNodeInstId().toString());//业务点ID
            paramMap.put("businessId", u.getFlowInstId().toString());//业务ID
            paramMap.put("osId", nodeInstance.getNode().getOsId());//业务系统ID
            // IO failures are printed and the loop moves to the next node. A WorkflowException is
            // rethrown with the same type and message, which ends the loop and leaves later nodes
            // without a message.
            try {
                logger.info("新增推送消息 ---SendNodeMsgBean - insertMessage() :"+paramMap.toString());
                httpClientUtil.insertMessage(paramMap);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(WorkflowException e){
                throw new WorkflowException(e.getExceptionType(),e.getMessage());
            }
        }

    }

    /**
     * 构建修改需要的参数
     * 修改消息
     */
    public void updateMessage(FlowInstance flowInstance, long nodeInstId) throws WorkflowException  {

        HttpClientUtil httpUpdate = new HttpClientUtil();

        Map<String, String> map = new HashMap<>();
        // BigDecimal of the long gives the plain decimal string, e.g. 1024 becomes '1024'.
        map.put("businessStep", new BigDecimal(nodeInstId).toString());//业务节点ID
        map.put("businessId", flowInstance.getFlowInstId().toString());//业务ID
        // Status 3 and its label are sent on every update, so this node's message is always closed
        // as approved.
        map.put("approveStatus", "3");    //消息完成状态
        map.put("approveStatusName", "审批通过");  //消息完成状态描述
        // setFlowDefine must already have been called on the flow instance; both callers here do
        // so first.
        map.put("osId", flowInstance.getFlowDefine().getOsId());  //业务系统ID
        try {
            logger.info("修改推送消息 ---SendNodeMsgBean - updateMessage() : "+map.toString());
            httpUpdate.updateMessage(map);
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch(WorkflowException e){
            throw new WorkflowException(e.getExceptionType(),e.getMessage());
        }
    }

    public void sendFlowNodeMsg(long flowInstId, String userCode) throws WorkflowException {
        FlowInstance flowInstance = flowEngine.getFlowInstById(flowInstId);
        FlowInfo flowInfo = flowDefine.getFlowDefObject(flowInstance.getFlowCode(), flowInstance.getVersion());
        flowInstance.setFlowDefine(flowInfo);
        // A flow instance with no node instances sends nothing.
        if (flowInstance.getNodeInstances() == null || flowInstance.getNodeInstances().size() <= 0)
            return;

        for (NodeInstance n : flowInstance.getNodeInstances()) {
            // contains is a substring test on 'F,N,M', so states F, N and M match. Only finishing
            // and copy messages are sent here, with no new to-dos.
            if ("F,N,M".contains(n.getNodeState())) {
                updateMessage(flowInstance, n.getNodeInstId());

                if (n.getPrevNodeInstId() != null) {
                    insertCopyMessage(userCode, n.getNodeInstId());
                }
            }
        }
    }

    /**
     * 发送短信信息
     *
     * @param nextNodeInsts 下一步节点ID集合
     * @throws WorkflowException
     */
    @Override
    public void sendNodeSms(Set<Long> nextNodeInsts, String userCode) throws WorkflowException {
        // The user code is not passed on; recipients come only from the task users of the given
        // nodes.
        sendTodoSms(nextNodeInsts);
    }

    public void sendFlowNodeSms(long flowInstId, String userCode) throws WorkflowException {
        Set<Long> nodes = new HashSet<>();
        FlowInstance flowInstance = flowEngine.getFlowInstById(flowInstId);
        // Only active node instances are collected. A flow with none leaves the set empty, so no
        // SMS is sent.
        if (flowInstance.getNodeInstances() != null && flowInstance.getNodeInstances().size() > 0) {
            for (NodeInstance n : flowInstance.getActiveNodeInstances()) {
                nodes.add(n.getNodeInstId());
            }
        }
        sendTodoSms(nodes);
    }

    private void sendTodoMsg(Set<Long> nextNodeInsts, String osId) {
        for (Long n : nextNodeInsts) {
            List<UserTask> userTasks = approvalService.viewUserTasks(n);
            for (UserTask u : userTasks) {
                SendMsgUtil.sendTodoMsgToIp(u, osId);
            }
        }
    }

    private void sendTodoSms(Set<Long> nextNodeInsts) {
        String flowName = "";
        String osId = "";
        // Flow name and business system id are read once from the first node's flow instance and
        // reused for every node in the set.
        if (nextNodeInsts != null && nextNodeInsts.size() > 0) {
            NodeInstance nodeInstance = flowEngine.getNodeInstById(nextNodeInsts.iterator().next());
            FlowInstance flowInstance = flowEngine.getFlowInstById(nodeInstance.getFlowInstId());
            flowName = flowInstance.getFlowOptName();
            FlowInfo flowInfo = flowDefine.getFlowDefObject(flowInstance.getFlowCode(), flowInstance.getVersion());
            osId = flowInfo.getOsId();
        }

        if (nextNodeInsts != null && nextNodeInsts.size() > 0) {
            for (Long n : nextNodeInsts) {
                // Each task user gets a separate sendSms call, which opens a new pusher session
                // each time. The phone number is the user's registered cell phone from the code
                // repository.
                List<UserTask> userTasks = approvalService.viewUserTasks(n);
                for (UserTask u : userTasks) {
                    Map<String, String> smsMap = new HashMap<>();
                    smsMap.put("userCode", u.getUserCode());
                    smsMap.put("osId", osId);
                    smsMap.put("title", flowName);
                    smsMap.put("content", "《" + flowName + "》已经发送给您，请尽快办理");
                    smsMap.put("phone", CodeRepositoryUtil.getUserInfoByCode(u.getUserCode()).getRegCellPhone());
                    SendMsgUtil.sendSms(smsMap);
                }
            }
        }

    }

    @Override
    public void sendFlowInfo(FlowInfo flowInfo) throws WorkflowException {
        String flowCode = flowInfo.getFlowCode();                           //编码
        // The flow category is the extra code of the ptbmxx data piece, keyed by the flow's
        // business system id.
        String modelType = CodeRepositoryUtil.getDataPiece("ptbmxx", flowInfo.getOsId())
                .getExtraCode();      //流程分类
        SendFlowFlag flowFlag = sendFlowFlagDao.getObjectById(flowCode);
        // A flag row whose sendFlag is T, in any case, means the flow was already sent. So once a
        // send succeeds, the flow code is not posted again.
        if (flowFlag != null && "T".equalsIgnoreCase(flowFlag.getSendFlag())) {
            return;
        }

        CloseableHttpClient client = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(
                CodeRepositoryUtil.getSysConfigValue("psUrl") +
                        CodeRepositoryUtil.getSysConfigValue("flowInfo.SendUrl"));
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("modelName", flowInfo.getFlowName());
        jsonObj.put("workFlowCode", flowInfo.getFlowCode());
        jsonObj.put("modelType", modelType);
        // The body is a UTF-8 JSON object with modelName, workFlowCode and modelType.
        httpPost.setEntity(new StringEntity(jsonObj.toString(), "utf-8"));

        httpPost.setHeader("Content-Type", "application/json");

        try {
            // The flag is saved after any response, because the status code is not checked. An
            // exception skips the save, so the next call tries again.
            HttpResponse response = client.execute(httpPost);
            String jsonData = HttpClientUtil.responseReader(response);
            logger.info(jsonData);

            SendFlowFlag sendFlowFlag = new SendFlowFlag();
            sendFlowFlag.setFlowCode(flowInfo.getFlowCode());
            sendFlowFlag.setFlowName(flowInfo.getFlowName());
            sendFlowFlag.setSendFlag("T");
            sendFlowFlagDao.mergeObject(sendFlowFlag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the connection and closes the client whether or not the send failed.
            httpPost.releaseConnection();
            HttpClientUtils.closeQuietly(client);
        }
    }
}
