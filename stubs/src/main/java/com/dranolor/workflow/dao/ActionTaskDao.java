package com.dranolor.workflow.dao;

import org.springframework.stereotype.Repository;

/** Workflow engine stand-in: injected by the project and never called. */
@Repository
public class ActionTaskDao {
}
