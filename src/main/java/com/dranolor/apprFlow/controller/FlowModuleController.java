/*
 * Exposes HTTP endpoints under /flowModule for maintaining three levels of records:
 * function-button modules, the interfaces attached to a module, and the parameters attached to an
 * interface. Each handler binds its input from request parameters, a path segment or a JSON body.
 * It then makes one delegated call on the injected FlowModuleService, or one per list element, and
 * writes the JSON reply itself, which is why every method returns void. No state is kept between
 * calls apart from the injected service.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.apprFlow.po.FlowModule;
import com.dranolor.apprFlow.po.FlowModuleInterface;
import com.dranolor.apprFlow.service.FlowModuleService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/flowModule")
public class FlowModuleController extends BaseController {

    @Resource
    private FlowModuleService flowModuleService;

    /**
     *功能按钮模块字典数据List
     *
     */
    @RequestMapping(value = "/listFlowModule")
    public void listAllFlowModule(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        // The filter map is built by BaseController.convertSearchColumn from the request
        // parameters and is passed to the service with the bound paging descriptor.
        Map<String, Object> filterMap = convertSearchColumn(request);
        List<FlowModule> objList = flowModuleService.listFlowModules(filterMap, pageDesc);
        resData.addResponseData("objList",objList);
        // The same PageDesc instance given to the service is sent back next to the list, so the
        // client receives whatever paging values it holds after the query.
        resData.addResponseData("pageDesc",pageDesc);
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }
    /**
     * 功能按钮模块根据module_code获取数据信息
     *
     */
    @RequestMapping(value = "/getModuleByCode")
    public void getModuleByCode(String moduleCode,HttpServletRequest request, HttpServletResponse response) {
        // The module code is used directly as the lookup key of the service's by-id method.
        FlowModule flowModule = flowModuleService.getFlowModuleById(moduleCode);
        JsonResultUtils.writeSingleDataJson(flowModule, response);

    }
    /**
     * 功能按钮模块根据module_code删除数据
     *
     */
    @RequestMapping(value = "/deleteModuleByCode")
    public void deleteModuleByCode(String moduleCode,HttpServletRequest request, HttpServletResponse response) {
        flowModuleService.deleteFlowModuleById(moduleCode);
        JsonResultUtils.writeSuccessJson(response);
    }

    /**
     * 功能按钮模块增加/保存数据
     *
     */
    @RequestMapping(value = "/saveFlowModule")
    public void saveFlowModule(@RequestBody FlowModule flowModule, HttpServletRequest request, HttpServletResponse response){
        flowModuleService.saveFlowModule(flowModule);
        JsonResultUtils.writeBlankJson(response);
    }


    /**
     * 根据功能模块module_code获取接口信息
     *
     */
    @RequestMapping(value = "/getInterfaceListByCode/{moduleCode}",method = RequestMethod.GET)
    public void getInterfaceListByCode(@PathVariable String moduleCode,HttpServletResponse response) {
        List<FlowModuleInterface> interfaceList = flowModuleService.getInterfaceListByCode(moduleCode);
        // The list is wrapped in an otherwise empty FlowModule, so the reply has the module shape
        // with only flowModuleInterfaceList filled.
        FlowModule flowModule = new FlowModule();
        flowModule.setFlowModuleInterfaceList(interfaceList);
        JsonResultUtils.writeSingleDataJson(flowModule, response);
    }


    /**
     * 功能模块接口增加/保存数据
     *
     */
    @RequestMapping(value = "/saveInterfaceList")
    public void saveInterfaceList(@RequestBody JSONObject paramData,HttpServletRequest request, HttpServletResponse response) {
        // Expects a body like {"interfaceList":[{...},{...}]}; when the key is absent, fastjson
        // returns null here and the loop fails on size().
        JSONArray interfaceList = paramData.getJSONArray("interfaceList");
        for (int i=0;i<interfaceList.size();i++ ){
            // Each element is converted to FlowModuleInterface and saved by its own service call
            // in array order, so two elements produce two separate saves.
            FlowModuleInterface moduleInterface = interfaceList.getObject(i, FlowModuleInterface.class);
            flowModuleService.saveInterface(moduleInterface);
        }
        JsonResultUtils.writeBlankJson(response);
    }

    /**
     * 功能模块接口根据interface_id删除数据
     *
     */
    @RequestMapping(value = "/deleteInterfaceByCode")
    public void deleteInterfaceByCode(String interfaceId,HttpServletRequest request, HttpServletResponse response) {
        flowModuleService.deleteInterfaceByCode(interfaceId);
        JsonResultUtils.writeSuccessJson(response);
    }

    /**
     * 根据接口interface_id获取接口参数信息
     *
     */
    @RequestMapping(value = "/getParameterListById/{interfaceId}",method = RequestMethod.GET)
    public void getParameterListById(@PathVariable String interfaceId,HttpServletResponse response) {
        List<FlowInterfaceParameter> parameterList = flowModuleService.getParameterListById(interfaceId);
        // Uses the same wrapping as for interfaces: a new FlowModuleInterface that carries only
        // the parameter list.
        FlowModuleInterface moduleInterface = new FlowModuleInterface();
        moduleInterface.setParameterList(parameterList);
        JsonResultUtils.writeSingleDataJson(moduleInterface, response);
    }


    /**
     * 功能模块接口参数增加/保存数据
     *
     */
    @RequestMapping(value = "/saveParameterList")
    public void saveParameterList(@RequestBody JSONObject paramData,HttpServletRequest request, HttpServletResponse response) {
        JSONArray parameterList = paramData.getJSONArray("parameterList");
        // Unlike saveInterfaceList, the whole parameterList array is handed to the service in one
        // call, without converting its elements.
        flowModuleService.saveParameterList(parameterList);
        JsonResultUtils.writeBlankJson(response);
    }

    /**
     * 功能模块接口参数根据parameterId删除数据
     *
     */
    @RequestMapping(value = "/deleteParameterById")
    public void deleteParameterById(String parameterId,HttpServletRequest request, HttpServletResponse response) {
        flowModuleService.deleteParameterById(parameterId);
        JsonResultUtils.writeSuccessJson(response);
    }
}
