package com.dranolor.workflow.dao;

import com.alibaba.fastjson.JSON;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowStage;
import com.dranolor.workflow.po.FlowTeamRole;
import com.dranolor.workflow.po.FlowVariableDefine;
import com.dranolor.workflow.po.NodeInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * Workflow engine stand-in: flow definitions, keyed by flow code and version. Its flowXmlDesc
 * holds the definition's nodes as a JSON array, from which saveObjectReferences builds them.
 */
@Repository
public class FlowInfoDao extends BaseDaoImpl<FlowInfo, String> {
    @Resource
    private NodeInfoDao nodeInfoDao;
    @Resource
    private FlowVariableDefineDao flowVariableDefineDao;
    @Resource
    private FlowTeamRoleDao flowTeamRoleDao;

    @Override
    public void mergeObject(FlowInfo flowInfo) {
        deleteObjectsByProperties(key(flowInfo));
        saveNewObject(flowInfo);
    }

    /** Replaces the definition's nodes, variables, team roles and stages with those it carries. */
    public void saveObjectReferences(FlowInfo flowInfo) {
        Map<String, Object> key = key(flowInfo);
        nodeInfoDao.deleteObjectsByProperties(key);
        flowVariableDefineDao.deleteObjectsByProperties(key);
        flowTeamRoleDao.deleteObjectsByProperties(key);
        DatabaseOptUtils.doExecuteSql(this, "delete from wf_flow_stage where flow_code = ? and version = ?",
            new Object[]{flowInfo.getFlowCode(), flowInfo.getVersion()});
        if (flowInfo.getFlowXmlDesc() != null && flowInfo.getFlowXmlDesc().trim().startsWith("[")) {
            for (NodeInfo node : JSON.parseArray(flowInfo.getFlowXmlDesc(), NodeInfo.class)) {
                node.setNodeId(DatabaseOptUtils.getSequenceNextValue(this, "S_WF_ID"));
                node.setFlowCode(flowInfo.getFlowCode());
                node.setVersion(flowInfo.getVersion());
                nodeInfoDao.saveNewObject(node);
            }
        }
        if (flowInfo.getFlowVariableDefines() != null) {
            for (FlowVariableDefine v : flowInfo.getFlowVariableDefines()) {
                v.setFlowCode(flowInfo.getFlowCode());
                v.setVersion(flowInfo.getVersion());
                flowVariableDefineDao.saveNewObject(v);
            }
        }
        if (flowInfo.getFlowTeamRoles() != null) {
            for (FlowTeamRole r : flowInfo.getFlowTeamRoles()) {
                r.setFlowCode(flowInfo.getFlowCode());
                r.setVersion(flowInfo.getVersion());
                flowTeamRoleDao.saveNewObject(r);
            }
        }
        if (flowInfo.getFlowStages() != null) {
            for (FlowStage s : flowInfo.getFlowStages()) {
                DatabaseOptUtils.doExecuteSql(this, "insert into wf_flow_stage (stage_id, flow_code, version, stage_code, stage_name) values (?,?,?,?,?)",
                    new Object[]{DatabaseOptUtils.getSequenceNextValue(this, "S_WF_ID"), flowInfo.getFlowCode(),
                        flowInfo.getVersion(), s.getStageCode(), s.getStageName()});
            }
        }
    }

    private Map<String, Object> key(FlowInfo flowInfo) {
        Map<String, Object> key = new HashMap<>();
        key.put("flowCode", flowInfo.getFlowCode());
        key.put("version", flowInfo.getVersion());
        return key;
    }
}
