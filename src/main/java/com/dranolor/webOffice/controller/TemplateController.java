/*
 * Exposes template file management as JSON endpoints under "/mouldManager": paged listing,
 * deletion by id, fetching one template by id, and saving bookmarks for a file. Each handler
 * delegates to TemplateFileService and writes its result directly to the response through
 * JsonResultUtils. Deletion and bookmark saving report success as message "OK" and any exception
 * as "NoOK" rather than as an HTTP error. copyToSubmitModulePo fills the user and unit fields of a
 * SubmitModulePo from the logged-in user or, when there is none, from the user code already on the
 * object.
 */
package com.dranolor.webOffice.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.SubmitModulePo;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.security.model.DranolorUserDetails;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.webOffice.service.TemplateFileService;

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
@RequestMapping(value = "/mouldManager")
public class TemplateController extends BaseController {

    @Resource
    private TemplateFileService templateFileService;

    /**
     * Without a login user, the user code already on submitModulePo must resolve through
     * getUserInfoByCode, because the result is dereferenced right away. In that case the primary
     * unit is used, and with a login user the current unit is used. Unit names are the "unitCode"
     * dictionary values for those codes, and the same object is modified and returned.
     */
    private SubmitModulePo copyToSubmitModulePo(DranolorUserDetails loginUser, SubmitModulePo submitModulePo) {
       if(loginUser==null) {
           IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(submitModulePo.getUserCode());
           submitModulePo.setUserCode(userInfo.getUserCode());
           submitModulePo.setUserName(userInfo.getUserName());
           submitModulePo.setUnitCode(userInfo.getPrimaryUnit());
           submitModulePo.setUnitName(CodeRepositoryUtil.getValue("unitCode", userInfo.getPrimaryUnit()));
       }else {
           submitModulePo.setUserCode(loginUser.getUserCode());
           submitModulePo.setUserName(loginUser.getUsername());
           submitModulePo.setUnitCode(loginUser.getCurrentUnitCode());
           submitModulePo.setUnitName(CodeRepositoryUtil.getValue("unitCode", loginUser.getCurrentUnitCode()));
        }

        return submitModulePo;
    }

    /**
     * 全部模版列表
     * @param pageDesc
     * @param request
     * @param response
     */
    @RequestMapping(value ="/listMoulds",method = RequestMethod.GET )
    public void listMould(PageDesc pageDesc, HttpServletRequest request, HttpServletResponse response){
                ResponseMapData resData = new ResponseMapData();
                // The map built from the request by convertSearchColumn filters the query, and the
                // Spring-bound pageDesc is passed along and then written back so the client
                // receives the paging state after the query.
                Map<String, Object> filterMap = convertSearchColumn(request);
                List<TemplateFile> templateFiles = templateFileService.listTemplateFiles(filterMap,pageDesc);
                resData.addResponseData("objList", templateFiles);
                resData.addResponseData("pageDesc", pageDesc);
                JsonResultUtils.writeResponseDataAsJson(resData, response);
    }


    /**
     * 模版删除
     * @param request
     * @param response
     */
    @RequestMapping(value ="/deleteMould",method = RequestMethod.GET)
    public void deleteMould(HttpServletRequest request, HttpServletResponse response) {
        ResponseMapData resData = new ResponseMapData();
        convertSearchColumn(request);
        try {
            String id = request.getParameter("id");
            // "OK" is recorded only if deleteMould returns normally; an absent id is passed on as
            // null.
            templateFileService.deleteMould(id);
            resData.addResponseData("message","OK");
        } catch (Exception e) {
            resData.addResponseData("message","NoOK");
        }
        JsonResultUtils.writeResponseDataAsJson(resData, response);
    }

    /**
     * 根据ID获取模版文件
     * @param fileId
     * @param response
     */
    @RequestMapping(value = "/{fileId}",method = RequestMethod.GET)
    public void getTemplateFileById(@PathVariable String fileId, HttpServletResponse response) {
            // The path segment is used as the file id, and the loaded object is written as
            // single-data JSON.
            TemplateFile templateFile =  templateFileService.getFullObjectById(fileId);
            JsonResultUtils.writeSingleDataJson(templateFile,response);
    }

    /**
     * 书签保存
     * @param paramData
     * @param request
     * @param response
     */
    @RequestMapping(value ="/saveBookMarks")
    public void saveBookMarks(@RequestBody JSONObject paramData, HttpServletRequest request, HttpServletResponse response){
        // The mapping sets no method, so Spring routes every HTTP method here; the JSON body
        // supplies a "bookMarks" array and a "fileId" string.
        ResponseMapData resData = new ResponseMapData();
        JSONArray bookMarks = paramData.getJSONArray("bookMarks");
        String fileId = paramData.getString("fileId");
        try{
            // Any exception from the save is reported as "NoOK", and the response is written in
            // both cases.
            templateFileService.saveBookMarksAccordingFileId(bookMarks,fileId);
            resData.addResponseData("message","OK");
        }catch (Exception e){
            resData.addResponseData("message","NoOK");
        }
        JsonResultUtils.writeResponseDataAsJson(resData, response);

    }




}
