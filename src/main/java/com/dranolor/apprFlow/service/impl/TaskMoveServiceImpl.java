/*
 * Manages task transfer records. Reads and deletes go straight to a field-injected DAO, and save
 * chooses between insert and merge by whether a move number is already set.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.TaskMoveDao;
import com.dranolor.apprFlow.po.TaskMove;
import com.dranolor.apprFlow.service.TaskMoveService;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 任务移交实现
 *
 */
@Service
public class TaskMoveServiceImpl extends BaseEntityManagerImpl<TaskMove, String, TaskMoveDao> implements TaskMoveService {
    @Resource
    private TaskMoveDao taskMoveDao;


    @Override
    public List<TaskMove> listObjects() {
        return taskMoveDao.listObjects();
    }

    @Override
    public TaskMove getObjectById(String id) {
        return taskMoveDao.getObjectById(id);
    }

    @Override
    public void deleteObjectById(String id) {
        taskMoveDao.deleteObjectById(id);
    }

    @Override
    public void saveTaskMove(TaskMove taskMove) {
        // The missing date is filled before either branch, so inserted and merged records both
        // carry an operation date.
        if (taskMove.getOperDate() == null) {
            taskMove.setOperDate(new Date());
        }
        // A blank move number marks a new record, which gets a random UUID string key and is
        // inserted. Any other value is merged.
        if (StringUtils.isBlank(taskMove.getMoveNum())) {
            taskMove.setMoveNum(UUID.randomUUID().toString());
            taskMoveDao.saveNewObject(taskMove);
        } else {
            taskMoveDao.mergeObject(taskMove);
        }
    }
}
