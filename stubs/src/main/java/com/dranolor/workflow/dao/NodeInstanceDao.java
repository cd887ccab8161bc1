package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.NodeInstance;

import java.util.List;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the node instances. */
@Repository
public class NodeInstanceDao extends BaseDaoImpl<NodeInstance, Long> {
    public List<NodeInstance> listFlowNodes(Long flowInstId) {
        return listObjectsByFilter("where flow_inst_id = ? order by node_inst_id", new Object[]{flowInstId});
    }
}
