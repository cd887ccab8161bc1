package com.dranolor.webOffice.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.fileserver.client.DefaultFileClient;
import com.dranolor.fileserver.client.po.FileStoreInfo;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.FileUploadUtil;
import com.dranolor.webOffice.service.TemplateFileService;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.service.FlowManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Receives workflow attachments and forwards them to the file server under the tag "FlowFile".
 */
@Controller
@RequestMapping("/flow/upload")
public class UploadController extends BaseController {
    @Autowired
    private TemplateFileService templateFileService;
    @Autowired
    private FlowManager flowManager;
    /**
     * Number of finished seven-file rounds in filesUpload, used only for the running count in the
     * log; reset to 0 when the last round answers. filesUpload is synchronized, so one run at a
     * time counts here.
     */
    private  int finishedRounds = 0;
    @Autowired
    private OptStuffInfoService optStuffInfoService;

    /**
     * 文件上传
     * @param request
     * @param response
     */
    @RequestMapping(value = "/fileUpload", method = {RequestMethod.POST})
    @ResponseBody
    public void fileUpload(HttpServletRequest request, HttpServletResponse response){

        File file = null;
        DefaultFileClient fileClient = null;  //文件管理工具类
        CloseableHttpClient httpClient = null;
        JSONObject jsonObject = new JSONObject();
        String fileId = "";
        String fileName = "";
        try {
            // The multipart field must be named "workflowFile".
            file = FileUploadUtil.getFile(request, "workflowFile");
            fileClient = FileUploadUtil.getFileClient();//获取文件管理对象
            FileStoreInfo fileStoreInfo = new FileStoreInfo();
            fileName  = file.getName();
            // The type is the text after the last dot, e.g. "memo.docx" gives "docx"; a name
            // without a dot gives the whole name.
            String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
            fileStoreInfo.setFileName(fileName);
            fileStoreInfo.setFileType(fileType);
            fileStoreInfo.setOptTag("FlowFile");
            httpClient = fileClient.getHttpClient();
            fileStoreInfo = fileClient.uploadFile(httpClient, fileStoreInfo, file);
            fileId = fileStoreInfo.getFileId();
            jsonObject.put("fileId", fileId);
            jsonObject.put("fileName", fileName);
            jsonObject.put("result", fileName + " 上传成功！");
        } catch (IOException e) {
            e.printStackTrace();
            JsonResultUtils.writeErrorMessageJson(fileName + " 上传失败：" + e.getMessage(), response);
            return;
        } finally {
            HttpClientUtils.closeQuietly(httpClient);
            // The local copy, once saved, is deleted whether the upload succeeded or threw.
            if (file != null) {
                file.delete();
            }
        }
        JsonResultUtils.writeSingleDataJson(jsonObject, response);
    }

    /**
     * 单（多个）文件上传
     * //这里定义循环上传文件里最多的文件
     * @param request
     * @param response
     */
    @RequestMapping(value = "/filesUpload", method = {RequestMethod.POST})
    @ResponseBody
    public synchronized void filesUpload(HttpServletRequest request, HttpServletResponse response){
        // Moves files from the server's webapps/file folder to the file server and links each one
        // to a flow instance found from its name.
        DefaultFileClient fileClient = null;  //文件管理工具类
        JSONObject jsonObject = new JSONObject();
       fileClient = FileUploadUtil.getFileClient();//获取文件管理对象
       // The file server export URL comes from the system setting "uploaderpath".
       String exportUrl = CodeRepositoryUtil.getSysConfigValue("uploaderpath");
       fileClient.setFileServerExportUrl(exportUrl);
       final String userDir = System.getProperty("user.dir");
        // Drops the last three characters of the working directory, e.g. "/opt/tomcat/bin" becomes
        // "/opt/tomcat/", giving "/opt/tomcat/webapps/file/".
        String serverRoot = userDir.substring(0, userDir.length() - 3);
        String filePath =  serverRoot +("webapps")+ "/file/";
        File folder = new File(filePath);
        File[] files = folder.listFiles();
       int roundEnd  =7;
    // At most 7 files moved per round; an unreadable or missing folder gives 0 and skips the loop.
    roundEnd = files == null ? 0 : (files.length >7 ? 7 : files.length);

        for (int i = 0; i < roundEnd; i++) {
            File  file = files[i];
            CloseableHttpClient closeableHttpClient = null;
            try {
                FileStoreInfo fileStoreInfo = new FileStoreInfo();
                String fileName  = file.getName();
                // The code is the base name (the whole name when it has no dot), cut after its last
                // underscore: "report_A001.docx" gives "A001".
                String fileOptCode = fileName.contains(".") ? fileName.substring(0,fileName.lastIndexOf(".")) : fileName;
                if(fileOptCode.contains("_")){
                    fileOptCode = fileOptCode.substring(fileOptCode.lastIndexOf("_")+1,fileOptCode.length());
                }
                //根据编码得到流程id
                String flowInstId = "";
                int page = 1;
                int limit = 100;
                PageDesc pageDesc = new PageDesc(page, limit);
                Map<String, Object> map = new HashMap<>();
                map.put("flowOptTag", fileOptCode);
                JSONArray flowJs = flowManager.listFlowInstance(map, pageDesc);//按编码查询流程实例
                List<FlowInstance> flows = flowJs.toJavaList(FlowInstance.class);
                if (flows.isEmpty()) {
                    // No flow has this code (yet): the file is not uploaded and stays in the folder.
                    continue;
                }
                String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
                fileStoreInfo.setFileName(fileName);
                fileStoreInfo.setFileType(fileType);
                //Tag 表示种类永远等于FlowFile
                fileStoreInfo.setOptTag("FlowFile");
                // Each upload gets its own HTTP client, closed in finally.
                closeableHttpClient = fileClient.getHttpClient();
                fileStoreInfo = fileClient.uploadFile(closeableHttpClient, fileStoreInfo, file);
                String fileId = fileStoreInfo.getFileId();
                // Only the first instance in the first page of up to 100 matches for the code is
                // used.
                flowInstId =  flows.get(0).getFlowInstId().toString();
                //根据编码的文件信息
                OptStuffInfo optStuffInfo = new OptStuffInfo();
                optStuffInfo.setFileType(fileType);
                optStuffInfo.setFileId(fileId);
                optStuffInfo.setFileName(fileName);
                 // Node instance is fixed at 0, so the record is tied to the flow only through
                 // flowInstId.
                 optStuffInfo.setNodeInstId(0l);
                optStuffInfo.setStuffId(UuidOpt.getUuidAsString32());
                optStuffInfo.setFlowInstId(Long.parseLong(flowInstId));
                optStuffInfoService.saveOptStuffInfo(optStuffInfo);
                jsonObject.put("fileId", fileId);
                jsonObject.put("fileName", fileName);
                // Each file overwrites these keys, so the response shows only the last file
                // handled.
                jsonObject.put("result", fileName + " 上传成功！");
                // Only a file stored and linked is taken out of the folder; one that fails stays.
                logger.info("删除前(原)文件存在:" + file.exists());
                file.delete();
                logger.info("删除后(原)文件存在:" + file.exists());
            } catch (IOException e) {
                e.printStackTrace();
                jsonObject.put("result", file.getName() + " 上传失败！");
            } finally {
                HttpClientUtils.closeQuietly(closeableHttpClient);
                // An entry left in the folder gives its place in the round to the next one, so
                // entries that stay hold up none behind them.
                if (file.exists() && roundEnd < files.length) {
                    roundEnd++;
                }
                // Running total across rounds, e.g. second round (finishedRounds=1), third file (i=2) logs
                // 10.
                logger.info("已上传" + (finishedRounds*7+i+1) + "个");
            }
        }
        //递归，退出上传操作
        // True when the round stopped at its seven moved files before the end of its listing.
        boolean untried = files != null && roundEnd < files.length;
         files = folder.listFiles();
        // Calls itself for another round while entries are left that this round did not try; the
        // last round answers.
        if(files != null && files.length > 0 && untried){
            finishedRounds++;
            filesUpload(request, response);
        }else {
            finishedRounds = 0;
            JsonResultUtils.writeSingleDataJson(jsonObject, response);
        }
    }
}
