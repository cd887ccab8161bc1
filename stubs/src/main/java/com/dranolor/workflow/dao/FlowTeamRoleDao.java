package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.FlowTeamRole;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the FlowTeamRole table. */
@Repository
public class FlowTeamRoleDao extends BaseDaoImpl<FlowTeamRole, String> {
}
