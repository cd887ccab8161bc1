package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.FlowVariableDefine;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the FlowVariableDefine table. */
@Repository
public class FlowVariableDefineDao extends BaseDaoImpl<FlowVariableDefine, String> {
}
