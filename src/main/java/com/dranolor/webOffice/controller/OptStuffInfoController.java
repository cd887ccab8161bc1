package com.dranolor.webOffice.controller;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowManager;

import java.io.IOException;

import javax.management.MalformedObjectNameException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 用途：记录表 事项相关文件 Controller  webOffice
 *
 */
@Controller
@RequestMapping(value = "/optStuffInfo")
public class  OptStuffInfoController extends BaseController {
    @Autowired
    private OptStuffInfoService optStuffInfoService;

    @Autowired
    private  FlowDefine flowDefine;

    @Autowired
    private FlowManager flowManager;

    /**
     * 文件下载
     * @param request
     * @param response
     */
    @RequestMapping(value="/downLoadFile",method = RequestMethod.GET)
    public void downLoadFile(HttpServletRequest request, HttpServletResponse response){
        String flowInstId = request.getParameter("flowInstId");
        String nodeInstId = request.getParameter("nodeInstId");
        if(nodeInstId == null){
            nodeInstId = "111";
        }
        String url;
        try{
            // A missing or non-numeric flowInstId makes parseLong throw NumberFormatException, and
            // a missing record makes getFileId throw NullPointerException. Both are caught below,
            // so the client receives {"url": ""} instead of an error.
            String fileId = optStuffInfoService.getOptStuffInfoByFlowInstId(Long.parseLong(flowInstId)).getFileId();
            // The download URL is the configured "uploaderpath" prefix, then
            // "/workflow/download/pfile/", then the file id.
            url = CodeRepositoryUtil.getSysConfigValue("uploaderpath")+"/workflow/download/pfile/" + fileId;
        }catch (NullPointerException | NumberFormatException e) {
            url = "";
            logger.info("该流程没有文件");
        }
        JSONObject docJson = new JSONObject();
        docJson.put("url",url);

        JsonResultUtils.writeSingleDataJson(docJson, response);
    }


    /**
     * 文档打开
     * @param request
     * @param response
     * @throws MalformedObjectNameException
     */
    @RequestMapping(value = "/toDocumentEdit",method = RequestMethod.GET)
    public void toDocumentEdit(HttpServletRequest request, HttpServletResponse response) throws MalformedObjectNameException, ServletException, IOException {
        String mSubject=null,mStatus=null,mFileName=null,mFileDate=null,mHTMLPath="",mDisabled="",
        mDisabledSave="",mWord ="",mExcel="";
        String  infoId =  request.getParameter("infoId");
        String flowStep =  request.getParameter("flowStep");
        flowStep = (flowStep == null) ?"":flowStep;
        String archiveType = request.getParameter("archiveType");
        String codeCode =  request.getParameter("codeCode");
        String primaryUnit =  request.getParameter("primaryUnit");
        String nodeInstId =  request.getParameter("nodeInstId");
        String flowInstId =  request.getParameter("flowInstId");
        String flowOptTag =  request.getParameter("flowOptTag");
       String loadBookMarks =  request.getParameter("loadBookMarks");

        String agreeCode =  request.getParameter("agreeCode");
        String userCode =  request.getParameter("userCode");
        String templateNodeFlag =  request.getParameter("templateNodeFlag");
        String readFlag =  request.getParameter("readFlag");
        String fileid =  request.getParameter("fileid");
        String filePath="";

        String userName = request.getParameter("UserName");  //读取当前登录用户名

        String fileStyle =  request.getParameter("fileStyle");
        // An absent or empty fileStyle defaults to "1" and is sent as the fileType of the
        // OfficeServer URL.
        if (fileStyle == null || "".equals(fileStyle)){
            fileStyle = "1";
        }

        String mHttpUrlName = request.getRequestURI();  //读取浏览器路径地址
        String mScriptName = request.getServletPath();  //读取当前路径地址
        // Values are concatenated as they are, without URL encoding, so a missing parameter
        // appears as the text "null".
        String mServerName = "OfficeServer?fileType=" + fileStyle + "&archiveType=" + archiveType + "&flowStep=" + flowStep +
                "&codeCode=" + codeCode +"&primaryUnit="+ primaryUnit +"&nodeInstId="+nodeInstId+"&flowInstId="+flowInstId;//office服务路径,写死

        String serverURI = CodeRepositoryUtil.getSysConfigValue("localUrl")+ mHttpUrlName.substring(0,mHttpUrlName.lastIndexOf(mScriptName))+ "/";//服务器地址
        String mServerUrl= serverURI + mServerName;
        String mHttpUrl = "http://"+request.getServerName()+":"+request.getServerPort()+mHttpUrlName.substring(0,mHttpUrlName.lastIndexOf(mScriptName))+ "/"; //http路径

        logger.info("office服务器url:" + mServerUrl);

        // 读取流程对应的文件信息
        OptStuffInfo optStuffInfo = null;
        try {
            // Any failure here, such as a missing flowInstId, leaves an empty OptStuffInfo so the
            // page still opens; a null return from the service stays null.
            optStuffInfo = optStuffInfoService.getOptStuffInfoByFlowInstId(Long.parseLong(flowInstId));
        }catch (Exception e){
            optStuffInfo = new OptStuffInfo();
        }

        String mRecordID  = null,//文件名
            mTemplate="",//模板
            mFileType="",//文件类型
            mEditType="",
            mShowType="",
            mNeedBookMark="";//是否需要批阅
        try {
            // If optStuffInfo is null, the NullPointerException is caught and the "RecordID"
            // request parameter becomes the record id.
            mRecordID = optStuffInfo.getFileId();
        }catch (Exception e){
            mRecordID = request.getParameter("RecordID");
        }
        mTemplate = request.getParameter("Template");
        // The file type is fixed to ".doc", so the empty check below never applies and the menu
        // branch always takes the Word path.
        mFileType = ".doc";
        mEditType = request.getParameter("EditType");
        mShowType = request.getParameter("ShowType");
        mNeedBookMark = request.getParameter("NeedBookMark");

        // Edit type defaults to "1,1" and show type to "1" when the parameter is absent or empty.
        if(mEditType == null || "".equals(mEditType)){
            mEditType = "1,1";
        }
        if(mShowType == null || "".equals(mShowType)){
            mShowType = "1";
        }
        if(mFileType == null || mFileType == ""){
            mFileType = ".doc";
        }
        // A blank "Template" parameter falls back to the template id stored on the record, or null
        // when there is no record.
        if (mTemplate == null || mTemplate.trim().equals("")){
            mTemplate = optStuffInfo == null ? null : optStuffInfo.getTemplateId();
        }


        String fileName =  request.getParameter("fileName");
        if(StringUtils.isBlank(fileName)){
            // Without a fileName parameter, the name comes from the flow definition by going from
            // instance to flow code to definition to flow name. Here a missing or non-numeric
            // flowInstId is not caught, so the request fails.
            fileName   = flowDefine.getFlowDefObject(
                            flowManager.getFlowInstance(Long.parseLong(flowInstId)).getFlowCode()).getFlowName();
        }
        // For example, "Report" becomes "Report.doc", while "Report.doc" is left unchanged.
        if(!fileName.endsWith(".doc")){
            fileName = fileName + ".doc";
        }
        //如果是只读的话，控制只读时有些功能不显示
        if("0,0".equals(mEditType)){
            mDisabled = "disabled";
            mDisabledSave = "disabled";
        }else{
            mDisabled = "";
        }

        // The stored file is named by record id plus extension; a null record id yields "null.doc"
        // through string concatenation.
        mFileName= mRecordID + mFileType; // 实际文件地址名

        //菜单栏控制
        if(mFileType.equalsIgnoreCase(".doc") || mFileType.equalsIgnoreCase(".wps")){
            mWord="";
            mExcel = "disabled";
        }
        else if(mFileType == ".xls"){
            mWord = "disabled";
            mExcel = "";
        }
        else{
            mDisabled = "disabled";
        }

        JSONObject docJson = new JSONObject();
        docJson.put("flowStep",flowStep);
        // mServerUrl gives the editor the OfficeServer address together with file type, archive
        // type, step, codes and flow instance context.
        docJson.put("mServerUrl",mServerUrl);
        docJson.put("nodeInstId",nodeInstId);
        docJson.put("flowInstId",flowInstId);
        docJson.put("fileid",fileid);
        docJson.put("mRecordID",mRecordID);
        docJson.put("mTemplate",mTemplate);
        docJson.put("mFileName",mFileName);
        docJson.put("fileName",fileName);
        docJson.put("templateNodeFlag",templateNodeFlag);
        docJson.put("mFileType",mFileType);
        docJson.put("mEditType",mEditType);
        docJson.put("mUserName",userName);
        docJson.put("infoId",infoId);
        docJson.put("agreeCode",agreeCode);
        docJson.put("userCode",userCode);
        docJson.put("readFlag",readFlag);
        docJson.put("flowOptTag",flowOptTag);
        docJson.put("loadBookMarks",loadBookMarks);
        request.setAttribute("docJson",docJson);
        logger.info("加载数据："+docJson);
        try {
            // Forward errors are printed and then rethrown so the container still sees the
            // failure.
            request.getRequestDispatcher("/modules/templatefile/documentEdit.jsp").forward(request, response);
        } catch (ServletException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


}
