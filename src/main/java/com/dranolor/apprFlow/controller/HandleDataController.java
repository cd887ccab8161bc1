/*
 * Exports and imports workflow configuration as a zipped JSON bundle. getFile gathers module
 * parameters, the last version of each flow (with its variables, team roles and stages) and form
 * definitions into one JSON document, with flow XML in a separate list whose order matches the
 * flows. It writes the document under the web root, compresses it and returns a download path.
 * exeFile reads that bundle back from an upload and saves forms first, then modules, then flows
 * with their references.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.dao.FlowStageDao;
import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.service.FormDefService;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.FileUploadUtil;
import com.dranolor.workflow.dao.FlowInfoDao;
import com.dranolor.workflow.dao.FlowTeamRoleDao;
import com.dranolor.workflow.dao.FlowVariableDefineDao;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowStage;
import com.dranolor.workflow.po.FlowTeamRole;
import com.dranolor.workflow.po.FlowVariableDefine;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/flow/handleData")
public class HandleDataController extends BaseController {

    @Resource
    private GeneralModuleParamService moduleParamService;

    @Resource
    private FormDefService formDefService;

    @Resource
    private FlowDefine flowDefine;

    @Resource
    private FlowEngine flowEngine;

    @Resource
    private FlowInfoDao flowDefineDao;

    @Resource
    private FlowVariableDefineDao flowVariableDefineDao;

    @Resource
    private FlowTeamRoleDao flowTeamRoleDao;

    @Resource
    private FlowStageDao flowStageDao;

    private final String generalModuleParamsKey="generalModuleParams";

    private final String flowInfosKey="flowInfos";

    private final String formDefsKey="formDefs";

    private final String flowXmlsKey="flowXmls";

    @RequestMapping(value = "/getFile", method = RequestMethod.GET)
    @ResponseBody
    public synchronized void getFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONArray jsonArray=moduleParamService.listModules(new HashMap<>(),new PageDesc());
        List<GeneralModuleParam> generalModuleParams=jsonArray.toJavaList(GeneralModuleParam.class);
        List<FlowInfo> flowInfos=flowDefine.listLastVersionFlow(new HashMap<>(), new PageDesc());
        // One filter map is reused for every flow; its single "flowCode" entry is overwritten each
        // iteration, so each query sees only the current flow's code.
        Map map=new HashMap();
        List<String> flowXmls=new ArrayList<>();

        for(FlowInfo flowInfo:flowInfos){
            map.put("flowCode",flowInfo.getFlowCode());
            List<FlowVariableDefine> flowVariableDefines=flowVariableDefineDao.listObjectsByProperties(map);
            List<FlowTeamRole> teamRoles=flowTeamRoleDao.listObjectsByProperties(map);
            List<FlowStage> stages=flowStageDao.listObjectsByProperties(map);
            // Child lists are set only when non-empty, so a flow with none keeps whatever value it
            // already had.
            if(flowVariableDefines.size()>0){
                flowInfo.setFlowVariableDefines(flowVariableDefines);
            }
            if(teamRoles.size()>0){
                flowInfo.setFlowTeamRoles(teamRoles);
            }
            if(stages.size()>0){
                flowInfo.setFlowStages(stages);
            }
            // The XML is appended in the same order as flowInfos, which is what lets exeFile pair
            // them by index.
            flowXmls.add(flowInfo.getFlowXmlDesc());
            // Set after the XML is read, so every exported flow carries version 0.
            flowInfo.setVersion(0L);
        }

        // Round-trips the service result through JSON to obtain typed FormDef objects.
        JSONArray formDefArray=(JSONArray) JSONObject.toJSON(formDefService.listFormDefs(new HashMap<>(),new PageDesc()));
        List<FormDef> formDefs=JSONObject.parseArray(formDefArray.toJSONString(),FormDef.class);

        JSONObject jsonObject=new JSONObject();
        jsonObject.put(generalModuleParamsKey,generalModuleParams);
        jsonObject.put(flowInfosKey,flowInfos);
        jsonObject.put(formDefsKey,formDefs);
        jsonObject.put(flowXmlsKey,flowXmls);
        String path=request.getSession().getServletContext().getRealPath("") + "/uploadFiles/document/";
        // The whole export directory is removed first, so files from an earlier export do not end
        // up in the new archive.
        FileUtils.deleteDirectory(new File(path));
        FileUploadUtil.writeStringToFile(jsonObject.toJSONString(),path + "flow/data" + ".json");
        FileUploadUtil.compressedFile(path + "flow", path);
        // The same JSONObject is cleared and reused as the response body; the returned path
        // assumes the archive of the flow folder is named flow.zip in that directory.
        jsonObject.clear();
        jsonObject.put("path", "/uploadFiles/document/flow" + ".zip");
        JsonResultUtils.writeSingleDataJson(jsonObject, response);
    }


    @RequestMapping(value = "/exeFile", method = RequestMethod.POST)
    @ResponseBody
    public void exeFile(HttpServletRequest request, HttpServletResponse response){
        // Only the first uploaded file is read; with no upload, get(0) throws before the try
        // block, so no error JSON is written.
        List<File> files = FileUploadUtil.getFiles(request);
        File file = files.get(0);
        List<String> zipFileContent = FileUploadUtil.getZipFileContent(file);
        // The first entry's content in the zip is taken as the exported JSON; a missing key makes
        // the following toString calls throw outside the try.
        JSONObject jsonObject= JSONObject.parseObject(zipFileContent.get(0));
        List<GeneralModuleParam> generalModuleParams= JSONObject.parseArray(jsonObject.get(generalModuleParamsKey).toString(),GeneralModuleParam.class);
        List<FlowInfo> flowInfos= JSONObject.parseArray(jsonObject.get(flowInfosKey).toString(),FlowInfo.class);
        List<FormDef> formDefs= JSONObject.parseArray(jsonObject.get(formDefsKey).toString(),FormDef.class);
        try {
            // Forms and modules are saved before flows, and any exception in this block stops the
            // remaining saves and writes the failure message.
            for(FormDef formDef:formDefs){
                formDefService.saveFormDef(formDef);
            }
            for(GeneralModuleParam generalModuleParam:generalModuleParams){
                moduleParamService.saveModule(generalModuleParam);
            }

            // flowXmls entries line up by index with flowInfos
            for(int i=0;i<flowInfos.size();i++){
                JSONArray flowXmls= JSONObject.parseArray(jsonObject.get(flowXmlsKey).toString());
                FlowInfo flowInfo=flowInfos.get(i);
                // A null XML entry leaves the flow's own XML description in place.
                if(flowXmls.get(i)!=null){
                    flowInfo.setFlowXmlDesc(flowXmls.get(i).toString());
                }
                // The flow row is merged before its references are saved.
                flowDefineDao.mergeObject(flowInfo);
                flowDefineDao.saveObjectReferences(flowInfo);
            }

            JsonResultUtils.writeSuccessJson(response);
        }catch (Exception e){
            e.printStackTrace();
            JsonResultUtils.writeErrorMessageJson("失败",response);
        }
    }

}
