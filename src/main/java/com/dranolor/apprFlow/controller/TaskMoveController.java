/*
 * Exposes JSON endpoints to list, save, fetch and delete TaskMove records, each delegating to
 * TaskMoveService and writing the result straight to the response through JsonResultUtils.
 */
package com.dranolor.apprFlow.controller;

import com.dranolor.apprFlow.po.TaskMove;
import com.dranolor.apprFlow.service.TaskMoveService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/taskMove")
public class TaskMoveController extends BaseController {
    private static final Log log = LogFactory.getLog(TaskMoveController.class);

    @Resource
    private TaskMoveService taskMoveService;

    @RequestMapping(value = "/listTaskMove", method = RequestMethod.GET)
    public void listTaskMoves(PageDesc pageDesc, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        List<TaskMove> taskMoves = taskMoveService.listObjects();
        resData.addResponseData("objList", taskMoves);
        resData.addResponseData("pageDesc", pageDesc);
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }

    @RequestMapping(value = "/saveTaskMove", method = RequestMethod.POST)
    public void saveTaskMove(@RequestBody TaskMove taskMove, HttpServletResponse response) {
        taskMoveService.saveTaskMove(taskMove);
        JsonResultUtils.writeBlankJson(response);
    }

    @RequestMapping("/getTaskMoveById")
    public void getTaskMoveById(String moveNum, HttpServletRequest request, HttpServletResponse response){
        TaskMove taskMove = taskMoveService.getObjectById(moveNum);
        JsonResultUtils.writeSingleDataJson(taskMove,response);
    }

    @RequestMapping("/deleteTaskMoveById")
    public void deleteTaskMoveById(String moveNum,HttpServletRequest request,HttpServletResponse response){
        taskMoveService.deleteObjectById(moveNum);
        JsonResultUtils.writeSuccessJson(response);
    }

}
