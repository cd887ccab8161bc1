package com.dranolor.workflow.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.workflow.po.RoleRelegate;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: the RoleRelegate table. */
@Repository
public class RoleRelegateDao extends BaseDaoImpl<RoleRelegate, Long> {
}
