/*
 * Service contract for TaskMove entities with String keys, adding one save operation.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.TaskMove;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

public interface TaskMoveService extends BaseEntityManager<TaskMove,String> {
    void saveTaskMove(TaskMove taskMove);
}
