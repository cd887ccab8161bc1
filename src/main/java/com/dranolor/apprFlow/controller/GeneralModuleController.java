/*
 * Exposes /generalModule endpoints that fetch, delete, list and save GeneralModuleParam records
 * keyed by module code. Each handler makes one call on GeneralModuleParamService and writes the
 * JSON reply directly.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/generalModule")
public class GeneralModuleController extends BaseController {
    @Resource
    private GeneralModuleParamService moduleParamService;

    /**
     * 根据模块module_code获取数据信息
     *
     */
    @RequestMapping(value = "/getModuleByCode")
    public void getModuleByCode(String moduleCode,HttpServletRequest request, HttpServletResponse response) {
        // Whatever the service returns for moduleCode, null included, is passed straight to
        // writeSingleDataJson.
        GeneralModuleParam moduleParam = moduleParamService.getModuleByCode(moduleCode);
        JsonResultUtils.writeSingleDataJson(moduleParam, response);
    }

    /**
     * 根据模块module_code删除数据
     *
     */
    @RequestMapping(value = "/deleteModuleByCode")
    public void deleteModuleByCode(String moduleCode,HttpServletRequest request, HttpServletResponse response) {
        moduleParamService.deleteModuleByCode(moduleCode);
        JsonResultUtils.writeSuccessJson(response);
    }


    /**
     *模块字典数据List
     *
     */
    @RequestMapping(value = "/listModules")
    public void listAllModules(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        // Filters are taken from the request by BaseController.convertSearchColumn.
        Map<String, Object> filterMap = convertSearchColumn(request);
        // The service returns a JSONArray rather than typed objects, so the rows reach the client
        // in whatever shape the service built them.
        JSONArray objList =  moduleParamService.listModules(filterMap, pageDesc);
        resData.addResponseData("objList",objList);
        // The paging descriptor that was passed to the service is returned together with the rows.
        resData.addResponseData("pageDesc",pageDesc);
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }


    /**
     * 模块增加/保存数据
     *
     */
    @RequestMapping(value = "/saveModule")
    public void saveModule(@RequestBody GeneralModuleParam moduleParam, HttpServletRequest request, HttpServletResponse response){
        // The body is read as JSON and bound to GeneralModuleParam before it is saved.
        moduleParamService.saveModule(moduleParam);
        JsonResultUtils.writeBlankJson(response);
    }

}
