package com.dranolor.workflow.service;

import com.alibaba.fastjson.JSON;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.workflow.dao.FlowInfoDao;
import com.dranolor.workflow.dao.FlowVariableDefineDao;
import com.dranolor.workflow.dao.NodeInfoDao;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Workflow engine stand-in: reads flow definitions. Instances run on a flow's latest version. */
@Service
@Transactional
public class FlowDefine {
    @Resource
    private FlowInfoDao flowInfoDao;
    @Resource
    private NodeInfoDao nodeInfoDao;
    @Resource
    private FlowVariableDefineDao flowVariableDefineDao;

    /** The definition with its declared variables, or null. */
    public FlowInfo getFlowDefObject(String flowCode, Long version) {
        Map<String, Object> key = new HashMap<>();
        key.put("flowCode", flowCode);
        key.put("version", version);
        FlowInfo flowInfo = flowInfoDao.getObjectByProperties(key);
        if (flowInfo != null) {
            flowInfo.setFlowVariableDefines(flowVariableDefineDao.listObjectsByProperties(key));
        }
        return flowInfo;
    }

    /** The latest version of the flow, or null. */
    public FlowInfo getFlowDefObject(String flowCode) {
        List<FlowInfo> latest = flowInfoDao.listObjectsByFilter(
            "d where flow_code = ? order by version desc limit 1", new Object[]{flowCode});
        return latest.isEmpty() ? null : getFlowDefObject(flowCode, latest.get(0).getVersion());
    }

    public NodeInfo getNodeInfoById(Long nodeId) {
        return nodeInfoDao.getObjectById(nodeId);
    }

    /** The nodes of a definition, in the order they run. */
    public List<NodeInfo> listNodes(String flowCode, Long version) {
        return nodeInfoDao.listObjectsByFilter("where flow_code = ? and version = ? order by node_order",
            new Object[]{flowCode, version});
    }

    /** One row per flow, its latest version, carrying its nodes as a JSON array in flowXmlDesc. */
    public List<FlowInfo> listLastVersionFlow(Map<String, Object> filter, PageDesc pageDesc) {
        List<FlowInfo> flows = flowInfoDao.listObjectsByFilter(
            "d where version = (select max(version) from wf_flow_define m where m.flow_code = d.flow_code) order by flow_code",
            new Object[0]);
        for (FlowInfo flow : flows) {
            flow.setFlowXmlDesc(JSON.toJSONString(listNodes(flow.getFlowCode(), flow.getVersion())));
        }
        if (pageDesc != null) {
            pageDesc.setTotalRows(flows.size());
        }
        return flows;
    }
}
