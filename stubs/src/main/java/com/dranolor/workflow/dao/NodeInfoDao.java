package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.NodeInfo;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the NodeInfo table. */
@Repository
public class NodeInfoDao extends BaseDaoImpl<NodeInfo, Long> {
}
