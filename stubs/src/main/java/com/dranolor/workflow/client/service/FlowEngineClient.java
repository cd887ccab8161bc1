package com.dranolor.workflow.client.service;

import com.alibaba.fastjson.JSON;
import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.service.FlowEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Workflow engine stand-in: the engine's remote client. No remote engine runs here, so each call
 * is handed on to the local engine; submitOpt answers {code: 0, data: next node ids} or
 * {code: the WorkflowException's type, message}.
 */
@Service
public class FlowEngineClient {
    @Resource
    private FlowEngine flowEngine;

    public void assignFlowOrganize(Long flowInstId, String roleCode, List<String> unitCodes) {
        flowEngine.assignFlowOrganize(flowInstId, roleCode, unitCodes);
    }

    public void assignFlowWorkTeam(Long flowInstId, String roleCode, List<String> userCodes) {
        flowEngine.assignFlowWorkTeam(flowInstId, roleCode, userCodes);
    }

    public void saveFlowVariable(Long flowInstId, String varName, String value) {
        flowEngine.saveFlowVariable(flowInstId, varName, value);
    }

    public Map<String, Object> submitOpt(Long nodeInstId, String userCode, String unitCode, String varTrans, Object context) {
        ObjectUserUnitVariableTranslate<Map<String, Object>> translate = new ObjectUserUnitVariableTranslate<>();
        translate.setModuleObject(varTrans == null ? null : JSON.parseObject(varTrans));
        Map<String, Object> result = new HashMap<>();
        try {
            result.put("data", flowEngine.submitOpt(nodeInstId, userCode, unitCode, translate, context));
            result.put("code", 0);
        } catch (WorkflowException e) {
            result.put("code", e.getExceptionType());
            result.put("message", e.getMessage());
        }
        return result;
    }
}
