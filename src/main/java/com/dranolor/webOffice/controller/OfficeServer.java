/*
 * Serves the browser document-editing control. Each POST is loaded into MsgObj, and its OPTION
 * field picks one branch in service. That branch copies named fields into instance fields and
 * calls a private helper that loads or stores a document body, a template file or bookmarks.
 * service then sends MsgObj back as the reply. The helpers take their inputs from shared instance
 * fields such as mFileBody, mRecordID, mTemplate, mFileName and request, so service is
 * synchronized and one instance handles one request at a time. Saved documents go to a local
 * folder, are uploaded through the file client and are recorded as OptStuffInfo rows; template
 * bytes live under the webapps directory.
 */
package com.dranolor.webOffice.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.fileserver.client.DefaultFileClient;
import com.dranolor.fileserver.client.po.FileStoreInfo;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.util.FileUploadUtil;
import com.dranolor.webOffice.po.BookMark;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.webOffice.service.TemplateFileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;
import org.springframework.web.util.UriUtils;

public class OfficeServer  extends HttpServlet {

    private static Logger logger = LoggerFactory.getLogger(OfficeServer.class);

    /**
     * Values from a request are kept as instance fields, and each branch of service overwrites
     * only the fields it reads, so a field a branch does not set keeps the value from an earlier
     * request (for example mRecordID in the first log line of SAVEFILE).
     */
    private int mFileSize;
    /**
     * Document bytes passed between the helpers and MsgObj; service resets them to null at the
     * start of each request, and null means no content was found.
     */
    private byte[] mFileBody;
    private String mFileName;
    /**
     * Only the exact value "T" makes LoadBookMarks query by template; null or any other value
     * queries by file.
     */
    private String mTemplateNodeFlag;
    private String mFileType;
    private Date mFileDate;
    private String mFileID;
    private String mTemplateId;
    private String nodeInstanceId;
    private String mRecordID;
    private String mAgreeCode;
    private String mUserCode;
    private String mFlowOptTag;
    private String mFlowInstId;
    private String mTemplate;
    private String mDateTime;
    private String mOption;
    private String mMarkName;
    private String mPassword;
    private String mMarkList;
    private String mBookmark;
    private String mDescript;
    private String mHostName;
    private String mMarkGuid;
    private String mCommand;
    private String mContent;
    private String mHtmlName;
    private String mDirectory;
    private String mFilePath;
    private String mUserName;
    private int mColumns;
    private int mCells;
    private String mRemoteFile;
    private String mLabelName;
    private String mImageName;
    private String mTableContent;
    private String mOfficePrints; //打印的语句
    private int mCopies;
    private String temptype;
    private String orderby;
    private String descript;
    private String bookmark;
    private String dataurl;
    private String mInfo;
    private String mNodeInstId;

    /**
     * One message object is shared across requests: it is loaded from the request, cleared, filled
     * with reply fields and then sent, which relies on service being synchronized.
     */
    private iMsgServer2015 MsgObj = new iMsgServer2015();
    /**
     * Opened for each list query and closed in a finally block, so a failed query still releases
     * the connection.
     */
    private iDBManager2000 DbaObj = new iDBManager2000();
    /**
     * Set by copyNotNullDoc and read in the finally block of SaveTemplate to report the record id.
     */
    private TemplateFile templateFile;
    private DefaultFileClient fileClient;


    /**
     * Set at the start of service; SaveFile, SaveLocalFile and copyNotNullDoc read the session,
     * the context path and parameters from it.
     */
    private HttpServletRequest request;
    /**
     * The servlet container, not Spring, creates this object, so these services are filled in by
     * init rather than at construction.
     */
    @Autowired
    private TemplateFileService templateFileService;
    @Autowired
    private OptStuffInfoService optStuffInfoService;

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public void init() throws ServletException {

        super.init();
        // *********WEB应用
        ServletContext application = this.getServletContext();
        // ********SpringMVC :
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this,
                application);
    }


    //从文件服务器下载文件
    private boolean LoadFile()

    {
        // Downloads the bytes for mRecordID from the file server. The record id is percent-encoded
        // as one path segment, so a value such as "a b/c" becomes "a%20b%2Fc" and cannot add path
        // levels to the configured "uploaderpath" base.
        boolean mResult = false;
        String urlStr = CodeRepositoryUtil.getSysConfigValue("uploaderpath")+"/workflow/download/pfile/"+UriUtils.encodePathSegment(mRecordID, StandardCharsets.UTF_8);
        logger.info("文件上传路径为"+urlStr);
        URL url = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // A connect failure after 3000 ms throws into the catch below, so the method returns
            // false and the caller falls back to the template.
            conn.setConnectTimeout(3 * 1000);// 设置超时间为3秒
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            // HttpURLConnection throws an IOException for 4xx and 5xx statuses, so a missing
            // record also ends in the catch and yields false.
            inputStream = conn.getInputStream();  //通过输入流获取文件数据
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies the stream in 4 KB chunks until read returns -1.
            while( (len = inputStream.read(buffer)) != -1 ){
                out.write(buffer, 0, len);
            }
             mFileBody = out.toByteArray();  //文件字节数组  文件转化成二进制数组
             // toByteArray returns an array even for a zero-length download, so any read that
             // completes counts as success and only an exception leaves false.
             mResult = (mFileBody != null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the download succeeded or threw, so the stream is closed and the
            // connection released in both cases.
            IOUtils.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return mResult;
    }


    //文件名中不允许出现上级目录
    private static boolean isRelativeName(String name) {
        // A null name is accepted here; each caller then joins it into a path as given.
        if (name == null) {
            return true;
        }
        // Splits on both '/' and '\' and rejects any part made only of two or more dots after
        // trimming: "a/../b" and "x\ ... " fail, while "." and "a..b" pass.
        for (String part : name.split("[/\\\\]")) {
            String trimmed = part.trim();
            if (trimmed.length() >= 2 && trimmed.matches("\\.+")) {
                return false;
            }
        }
        return true;
    }

    //保留本地Ofd文件
    private JSONObject SaveLocalFile() throws IOException {
        // Writes mFileBody to <webapp root>/ofd/King/A/<mFileName> and returns that folder path as
        // "path".
        String fileName = mFileName;
        String path = request.getSession().getServletContext().getRealPath("")+File.separator+"ofd"+File.separator+"King"+File.separator+"A"+File.separator;
        // The folder chain is created before the stream is opened, because FileOutputStream does
        // not create missing parent folders.
        FileUploadUtil.CreateMultilayerFile(path);
        FileOutputStream out = null;
        try {
            // The name check throws inside the try, so a rejected name is only logged and the
            // method still returns the folder path without writing.
            if (!isRelativeName(fileName)) {
                throw new IOException("invalid file name: " + fileName);
            }
            // An existing file with the same name is overwritten.
            out =new FileOutputStream(path+fileName);
            out.write(mFileBody);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }finally {
            if (out != null) {
                out.close();
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("path",path);
        return jsonObject;
    }


    //保留数据库及文件
    private JSONObject SaveFile() throws IOException {

        // Writes the body to <webapp root>/ofd/King, uploads that copy through the file client,
        // stores an OptStuffInfo row linking the returned file id to the template, node and flow
        // instances, and returns mResult, recordid and fileName.
        boolean mResult = false;
        JSONObject jsonObject = new JSONObject();
        String fileId = "";

        FileOutputStream out = null;
        try {
            fileClient = FileUploadUtil.getFileClient();
            FileStoreInfo fileStoreInfo = new FileStoreInfo();

            //设置文件名
            String fileName = mFileName;
            fileStoreInfo.setFileName(fileName);
            //设置文件类型
            fileStoreInfo.setFileType(mFileType);
            //设置业务标识
            fileStoreInfo.setOptTag("king");

            String path = request.getSession().getServletContext().getRealPath("")+File.separator+"ofd"+File.separator+"King"+File.separator;
            FileUploadUtil.CreateMultilayerFile(path);
            try {
                if (!isRelativeName(fileName)) {
                    throw new IOException("invalid file name: " + fileName);
                }
                //out 为输出流 outputstream
                out =new FileOutputStream(path+fileName);
                out.write(mFileBody);
                File file = new File(path+fileName);
                fileStoreInfo = fileClient.uploadFile(fileClient.getHttpClient(), fileStoreInfo, file);
                /*
                 * 将文件上传到服务器后产生的相关文件信息保存到数据库里
                 */
                OptStuffInfo optStuffInfo = new OptStuffInfo();
                // Each save gets a fresh 32-character UUID as stuff id, so saving the same
                // document twice adds two rows.
                optStuffInfo.setStuffId(UuidOpt.getUuidAsString32());
                optStuffInfo.setFileId(fileStoreInfo.getFileId());
                optStuffInfo.setFileName(fileStoreInfo.getFileName());
                optStuffInfo.setFileType(fileStoreInfo.getFileType());
                optStuffInfo.setTemplateId(mTemplate);
                optStuffInfo.setCreateTime(new Date());
                // Node and flow instance ids come from request parameters, not from MsgObj; a
                // missing or non-numeric value throws NumberFormatException, which is rethrown.
                optStuffInfo.setNodeInstId(Long.parseLong(request.getParameter("nodeInstId")));
                optStuffInfo.setFlowInstId(Long.parseLong(request.getParameter("flowInstId")));
                optStuffInfoService.saveOptStuffInfo(optStuffInfo);
                fileId = fileStoreInfo.getFileId();
            } catch (Exception e) {
                throw e;
            }
        }catch (Throwable e){
            if (out != null) {
                out.close();
            }
            jsonObject.put("mResult", mResult);
            jsonObject.put("recordid", fileId);
            jsonObject.put("fileName", mFileName);
            throw e;
        }
        // Reached only when no exception occurred, so a returned object always has mResult true.
        mResult=true;
        if (out != null) {
            out.close();
        }
        jsonObject.put("mResult", mResult);
        jsonObject.put("recordid", fileId);
        jsonObject.put("fileName", mFileName);
        return jsonObject;

    }


    //加载模板(数据库没有字段分类了此方法加载本地文件)
    private void LoadTemplate() throws IOException {
        // Looks up the template record by mTemplate and reads its file from the webapps folder
        // next to the working directory.
        TemplateFile templateFile = templateFileService.getObjectById(mTemplate);
        if(templateFile!=null){
            //获取当前模块根目录路径
            String filePath = System.getProperty("user.dir");
            // Drops the last three characters of the working directory: "/srv/tc/bin" becomes
            // "/srv/tc/", and the file path is then "/srv/tc/webapps/" + stored path + file name.
            Integer index = filePath.length()-3;
            //根据模块路进找到上传文件的路径
            filePath= filePath.substring(0,index)+"webapps/"+templateFile.getFilePath()+templateFile.getFileName();
            File file = new File(filePath);
            mFileBody = FileUploadUtil.FileToByte(file);
        }else{
           // With no record for mTemplate the body is null, and the callers log a load failure.
           mFileBody=null;
        }

    }


    //保留模板内容
    private JSONObject SaveTemplate() throws IOException {
        // copyNotNullDoc writes the uploaded bytes and builds the entity; an existing template
        // keeps its record id and gets version + 1, and a new one gets a fresh UUID before
        // mergeObject stores it.
        boolean mResult = false;
        JSONObject jsonObject =  new JSONObject();
        try{
            TemplateFile storedTemplate = null;
            templateFile = copyNotNullDoc();
            // A blank template id skips the lookup and is treated as a new template.
            if(StringUtils.isNotBlank(mTemplate)) {
                storedTemplate = templateFileService.getObjectById(mTemplate);
            }
            if(storedTemplate!=null){
                templateFile.setRecordId(storedTemplate.getRecordId());
                templateFile.setVersionId(storedTemplate.getVersionId()+1);
            }else{
                templateFile.setRecordId(UuidOpt.getUuidAsString32());
            }
            templateFileService.mergeObject(templateFile);
            mResult = true;
        }finally {
            jsonObject.put("mResult",mResult);
            jsonObject.put("recordid",templateFile.getRecordId());
        }
        return jsonObject;
    }


    //加载数据库中的版本信息
    private boolean LoadVersion(String mFileID) {
        String Sql;
        boolean mResult = false;
        Sql = "SELECT FileBody,FileSize FROM Version_File WHERE RecordID='" + mRecordID + "' and  FileID="+mFileID;
        mResult = true;
        return mResult;

    }


    //获取数据库中所有的书签
    private boolean ListBookmarks()

    {

        boolean mResult = false;
        ResultSet result = null;
        String Sql = "SELECT * FROM Bookmarks ";
        mBookmark = "";
        mDescript = "";
        try {
            if (DbaObj.OpenConnection()) {
                try {
                    result = DbaObj.ExecuteQuery(Sql);

                    while (result.next()) {
                        try {
                            mBookmark = mBookmark + result.getString("BookMarkName") + "\r\n";
                            mDescript = mDescript + result.getString("BookMarkDesc") + "\r\n";
                        } catch (Exception ex) {
                            logger.error(ex.toString());
                        }
                    }


                    result.close();
                    mResult = true;
                } catch (SQLException e) {
                    logger.error(e.getMessage());
                    mResult = false;
                }
            }
        } finally {
            DbaObj.CloseConnection();
        }
        return mResult;

    }

    /**
     * Builds a query object whose keys depend on mTemplateNodeFlag, asks optStuffInfoService for
     * bookmarks, strips the query keys from the returned object and sends what remains to the
     * control as the "bookMarks" field.
     */
    private JSONObject LoadBookMarks() throws IOException {
        JSONObject jsonObject = new JSONObject();
        boolean mResult = false;
        // With no record for mTemplate, templateFile is null and a null templateFileId is sent in
        // the template branch.
        TemplateFile templateFile = templateFileService.getObjectById(mTemplate);
        if(mTemplateNodeFlag!=null&&mTemplateNodeFlag.equals("T")){
            // The template branch keys the query by template record id and flowOptTag; the other
            // branch uses the file id and file name instead.
            jsonObject.put("templateFileId",templateFile==null?null:templateFile.getRecordId());
            jsonObject.put("nodeInstId",mNodeInstId);
            jsonObject.put("agreeCode",mAgreeCode);
            jsonObject.put("userCode",mUserCode);
            jsonObject.put("flowOptTag",mFlowOptTag);
            jsonObject.put("flowInstId",mFlowInstId);
        }else{
            jsonObject.put("fileId",mRecordID);
            jsonObject.put("nodeInstId",mNodeInstId);
            jsonObject.put("agreeCode",mAgreeCode);
            jsonObject.put("userCode",mUserCode);
            jsonObject.put("fileName",mFileName);
            jsonObject.put("flowInstId",mFlowInstId);
        }

        jsonObject = optStuffInfoService.getBookMarks(jsonObject);
        // Removing every key that was put into the query leaves only the entries added by
        // getBookMarks in the object that is sent.
        jsonObject.remove("templateFileId");
        jsonObject.remove("fileId");
        jsonObject.remove("nodeInstId");
        jsonObject.remove("agreeCode");
        jsonObject.remove("userCode");
        jsonObject.remove("flowOptTag");
        jsonObject.remove("fileName");
        jsonObject.remove("flowInstId");
        logger.info("书签内容个数："+jsonObject.size()+"个");
        logger.info("书签内容为："+jsonObject);
       //把json传可以直接放到外面来如果报错则不添加
        JSONObject resultData = new JSONObject();
        resultData.put("mData",jsonObject);

        if(jsonObject!=null){
               // The map is sent as one JSON string, for example {"title":"X"} becomes the string
               // value of field "bookMarks".
               MsgObj.SetMsgByName("bookMarks", JSON.toJSONString(jsonObject));
               mResult = true;
        }
        resultData.put("mResult",mResult);
        return resultData;
    }

    //保留书签
    private boolean SaveBookMarks()

    {
        // Treats MsgObj field names as bookmark names and stores them for mTemplate, replacing
        // them through saveBookMarksAccordingFileId.
        boolean mResult = false;
        String mBookMarkName = "";
        int mIndex;
        // Only indices 0 up to field count minus 3 are read: with 5 fields, names 0 to 2 become
        // bookmarks; with fewer than 3 fields the loop does not run.
        int mBookMarkLength = MsgObj.GetFieldCount() - 2;
        // An empty template id returns false; a null or all-space id skips the save below and
        // still returns true.
        if ("".equals(mTemplate))
            return false;
        JSONArray jsonArray = new JSONArray ();
        for (mIndex = 0; mIndex < mBookMarkLength; mIndex++) {
            BookMark bookMark = new BookMark();
            // Each bookmark's record id is the template id, which ties the bookmark to that
            // template.
            bookMark.setRecordId(mTemplate);
            bookMark.setBookMarkName(MsgObj.GetFieldName(mIndex));
            jsonArray.add(bookMark);
        }
        try {
            if(StringUtils.isNotBlank(mTemplate)) {
                templateFileService.saveBookMarksAccordingFileId(jsonArray,mTemplate);
            }
            mResult=true;
        }catch (Exception e){
            logger.error(e.toString());
            mResult =false;
        }


        return mResult;
    }

/***********************************************************************************************************************/
    //获取所有印章名称
    private boolean LoadMarkList()

    {
        String Sql = "SELECT MarkName FROM Signature";
        mMarkList = "";
        ResultSet result = null;
        boolean mResult = false;
        try {
            if (DbaObj.OpenConnection()) {
                try {
                    result = DbaObj.ExecuteQuery(Sql);

                    while (result.next()) {
                        try {
                            mMarkList = mMarkList + result.getString("MarkName") + "\r\n";
                        } catch (Exception ex) {
                            logger.error(ex.toString());
                        }
                    }
                    result.close();
                    mResult = true;
                } catch (SQLException e) {
                    logger.error(e.getMessage());
                    mResult = false;
                }
            }
        } finally {
            DbaObj.CloseConnection();
        }
        return mResult;

    }

    //获取印章内容
    private boolean LoadMarkImage(String vMarkName, String vPassWord) {
        String Sql = "SELECT MarkBody,MarkType,MarkSize FROM Signature WHERE MarkName='" + vMarkName + "' and PassWord='" + vPassWord + "'";
        ResultSet result = null;
        boolean mResult = false;
        try {
            if (DbaObj.OpenConnection()) {
                try {
                    result = DbaObj.ExecuteQuery(Sql);
                    if (result.next()) {
                        try {
                            mFileBody = result.getBytes("FileBody");
                            if (result.wasNull())
                                mFileBody = null;

                        } catch (Exception ex) {
                            System.out.println(ex.toString());
                        }
                    }
                    result.close();
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                    mResult = false;
                }
            }
        } finally {
            DbaObj.CloseConnection();
        }
        return mResult;
    }

    /***************************************************************************************************************/

    //根据OPTION分发处理控件请求
    protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Clearing mCommand and mFileBody keeps a branch that loads no body from sending one left
        // by the previous request; synchronized is needed because all request state lives in
        // shared fields.
        mCommand = "";
        mFileBody = null;
        setRequest(request);
        // mFilePath restarts at the webapp root on every request, and branches append their own
        // sub-folders with backslash separators.
        mFilePath = request.getSession().getServletContext().getRealPath("");
        try {
            // Only POST is processed; other methods return without writing a reply.
            if (request.getMethod().equalsIgnoreCase("POST")) {
                MsgObj.setSendType("JSON");
                MsgObj.Load(request);
                // A message without OPTION leaves mOption null, and the comparison below throws,
                // which ends in a ServletException.
                mOption = MsgObj.GetMsgByName("OPTION");
                mUserName = MsgObj.GetMsgByName("USERNAME");

                logger.info(mOption);
                //加载文档
                if (mOption.equalsIgnoreCase("LOADFILE")) {
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    nodeInstanceId =MsgObj.GetMsgByName("nodeInstId");
                    mTemplate = MsgObj.GetMsgByName("Template");
                    MsgObj.MsgTextClear();
                    // Short-circuit: LoadFile is not called when the record id is blank.
                    if(StringUtils.isBlank(mRecordID)||!LoadFile()){
                        LoadTemplate();
                        MsgObj.MsgFileBody(mFileBody);
                        mFileSize = MsgObj.MsgFileSize();
                        if (mFileBody == null)
                        {
                            logger.info(mRecordID + "文档加载失败");
                        }
                        logger.info(mRecordID + "文档加载成功");
                    }
                    MsgObj.MsgFileBody(mFileBody);
                    if (mFileBody == null)
                    {
                        logger.info(mRecordID + "文档加载失败");
                    }
                    logger.info(mRecordID + "文档加载成功");
                }
                //保存文档
                else if (mOption.equalsIgnoreCase("SAVEFILE")) {
                    logger.info(mRecordID + "文档上传中");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    mFileType = MsgObj.GetMsgByName("FILETYPE");
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    mFileBody = MsgObj.MsgFileBody();
                    mFileSize = MsgObj.MsgFileSize();
                    MsgObj.MsgTextClear();
                    JSONObject json = SaveFile();
                    // SaveFile either returns mResult true or throws, so the reply fields are set
                    // whenever this point is reached.
                    if((Boolean) json.get("mResult")){
                        // The reply carries the file server id and name so the control can refer
                        // to the stored file later.
                        MsgObj.SetMsgByName("fileid", (String) json.get("recordid"));
                        MsgObj.SetMsgByName("fileName", (String) json.get("fileName"));
                        logger.info("文档mRecordID"+mRecordID);
                    }
                }
                //保存本地文档
                else if (mOption.equalsIgnoreCase("SAVEFILEFO")) {
                    logger.info(mRecordID + "文档保存中");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    mFileBody = MsgObj.MsgFileBody();
                    mFileSize = MsgObj.MsgFileSize();
                    MsgObj.MsgTextClear();
                    SaveLocalFile();
                }
                //转换为pdf文件
                else if (mOption.equalsIgnoreCase("SAVEPDF")) {
                    logger.info(mRecordID + "文档转PDF");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    MsgObj.MsgTextClear();
                    // The PDF is saved as <webapp root>\PDF\<FILENAME>; the name check comes
                    // first, so MsgFileSave is not called for names with dot-only parts.
                    mFilePath = mFilePath + "\\PDF";
                    MsgObj.MakeDirectory(mFilePath);
                    if (isRelativeName(mFileName) && MsgObj.MsgFileSave(mFilePath + "\\" + mFileName)) {
                        logger.info(mRecordID + "文档已经转换成功");
                    }
                }
                else if (mOption.equalsIgnoreCase("SAVEHTML")) {
                    logger.info(mRecordID + "文档上传中");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    // The field is read as "HTMLNMAE", exactly as spelled; if it is absent, trim
                    // throws and the request ends in a ServletException.
                    mDirectory = MsgObj.GetMsgByName("HTMLNMAE");
                    MsgObj.MsgTextClear();
                    logger.info("mDirectory=="+mDirectory);
                    // An empty directory saves to <root>\HTML; otherwise directory "d1" and file
                    // "a.htm" give <root>\HTML\d1\a.htm.
                    if (mDirectory.trim().equalsIgnoreCase(""))
                        mFilePath = mFilePath + "\\HTML";
                    else {
                        mFilePath = mFilePath + "\\HTML\\" + mDirectory;
                        logger.info("mFilePath==="+mFilePath);}
                    // Both parts are checked, and the check covers every part of a directory value
                    // that contains separators.
                    if (isRelativeName(mDirectory) && isRelativeName(mFileName)) {
                        MsgObj.MakeDirectory(mFilePath);
                        logger.info("开始MsgFileSave"+mFilePath);
                        if (MsgObj.MsgFileSave(mFilePath + "\\" + mFileName)) {
                            logger.info(mRecordID + "文档已经保存成功");
                        }
                    }
                }
                //加载模板
                else if (mOption.equalsIgnoreCase("LOADTEMPLATE")) {
                    // Same template path as the LOADFILE fallback, but without trying the file
                    // server first.
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    MsgObj.MsgTextClear();
                    LoadTemplate();
                    MsgObj.MsgFileBody(mFileBody);
                    mFileSize = MsgObj.MsgFileSize();
                    if (mFileBody == null)
                    {
                        logger.info(mRecordID + "文档加载失败");
                    }
                    logger.info(mRecordID + "文档加载成功");
                }
                //保存模板
                else if (mOption.equalsIgnoreCase("SAVETEMPLATE")) {
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    mFileType = MsgObj.GetMsgByName("FILETYPE");
                    mUserName = MsgObj.GetMsgByName("USERNAME");
                    mFileBody = MsgObj.MsgFileBody();
                    mFileSize = MsgObj.MsgFileSize();
                    temptype = MsgObj.GetMsgByName("temptype");
                    orderby = MsgObj.GetMsgByName("orderby");
                    descript = MsgObj.GetMsgByName("descript");
                    bookmark = MsgObj.GetMsgByName("bookmark");
                    dataurl = MsgObj.GetMsgByName("dataurl");

                    MsgObj.MsgTextClear();
                    JSONObject json = SaveTemplate();
                    if((Boolean) json.get("mResult")){
                        // The stored record id is returned so the control can address the template
                        // on later saves; SaveTemplate returns true or throws, so the else branch
                        // is not reached.
                        MsgObj.SetMsgByName("RecordID", (String) json.get("recordid"));
                    }else{
                        logger.info(mTemplate + "模板保存失败");
                    }
                }
                else if (mOption.equalsIgnoreCase("INSERTFILE")) {
                    logger.info("进入INSERTFILE");
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    logger.info(mTemplate + "模板上传中");
                    MsgObj.MsgTextClear();
                    // Loads <root>\Document\<TEMPLATE> into MsgObj so it goes back in the reply.
                    if (isRelativeName(mTemplate) && MsgObj.MsgFileLoad(mFilePath + "\\Document\\" + mTemplate)) {
                        logger.info(mRecordID + "模板保存成功");
                    }
                }
                //加载书签信息  LoadBookMarks
                else if (mOption.equalsIgnoreCase("LOADBOOKMARKS")) {
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    mFileName = MsgObj.GetMsgByName("FILENAME");
                    mFileType = MsgObj.GetMsgByName("FILETYPE");
                    mFlowInstId = MsgObj.GetMsgByName("flowInstId");
                    mNodeInstId = MsgObj.GetMsgByName("nodeInstId");
                    mAgreeCode =MsgObj.GetMsgByName("agreeCode");
                    mUserCode = MsgObj.GetMsgByName("userCode");
                    mFlowOptTag = MsgObj.GetMsgByName("flowOptTag");
                    mTemplateNodeFlag = MsgObj.GetMsgByName("templateNodeFlag");
                    MsgObj.MsgTextClear();
                    logger.info("mTemplate:="+mTemplate);
                    JSONObject jsonObject = LoadBookMarks();
                    if ((Boolean) jsonObject.get("mResult")){
                        logger.info("获取书签信息成功");
                    }else{
                        logger.info("获取书签信息失败");
                    }
                }
                //获取服务器上的文档
                else if (mOption.equalsIgnoreCase("GETFILE")) {
                    logger.info("开始下载文档");
                    mRecordID = MsgObj.GetMsgByName("RECORDID");
                    mRemoteFile = MsgObj.GetMsgByName("REMOTEFILE");
                    MsgObj.MsgTextClear();
                    logger.info(mFilePath + "\\Document\\" + mRemoteFile);
                    // Loads <root>\Document\<REMOTEFILE> into the reply; the name check runs
                    // before any file access.
                    if (isRelativeName(mRemoteFile) && MsgObj.MsgFileLoad(mFilePath + "\\Document\\" + mRemoteFile)) {
                        logger.info(mRemoteFile + "文档已经下载");
                    }
                }
                //上传服务器上的文档
                else if (mOption.equalsIgnoreCase("PUTFILE")) {
                    logger.info("开始下载文档");
                    mRemoteFile = MsgObj.GetMsgByName("REMOTEFILE");
                    MsgObj.MsgTextClear();
                    logger.info(mFilePath + "\\Document\\" + mRemoteFile);
                    // Saves the received body as <root>\Document\<REMOTEFILE>.
                    if (isRelativeName(mRemoteFile) && MsgObj.MsgFileSave(mFilePath + "\\Document\\" + mRemoteFile)) {
                        logger.info(mRemoteFile + "文档已经上传成功");
                    }
                }
                //删除文件
                else if (mOption.equalsIgnoreCase("DELFILE")) {
                    mRemoteFile = MsgObj.GetMsgByName("REMOTEFILE");
                    MsgObj.MsgTextClear();
                    // The failure message is logged both for a rejected name and for a failed
                    // delete.
                    if (isRelativeName(mRemoteFile) && MsgObj.DelFile(mFilePath + "\\Document\\" + mRemoteFile)) {
                        logger.info("删除文件成功");
                    } else logger.info("删除文件失败");

                }
                //打印发送消息
                else if (mOption.equalsIgnoreCase("SENDMESSAGE")) {
                    mCommand = MsgObj.GetMsgByName("COMMAND");
                    mOfficePrints =MsgObj.GetMsgByName("OFFICEPRINTS");
                    mUserName = MsgObj.GetMsgByName("USERNAME");
                    MsgObj.MsgTextClear();
                    // A missing COMMAND defaults to INPORTTEXT, which echoes the user name back as
                    // "UserName".
                    if (mCommand == null)
                        mCommand = "INPORTTEXT";
                    if (mCommand.equalsIgnoreCase("COPIES")) {
                        logger.info("mOfficePrints:"+mOfficePrints);
                        // OFFICEPRINTS must be an integer; "3" makes STATUS "0", "2" adds no
                        // STATUS field, and a non-numeric value throws and ends in a
                        // ServletException.
                        mCopies = Integer.parseInt(mOfficePrints);
                        logger.info("mCopies:"+mCopies);
                        if (mCopies>2)
                        {
                            MsgObj.SetMsgByName("STATUS","0");
                            logger.info("超过打印限度不允许打印");
                        }
                    }
                    else if (mCommand.equalsIgnoreCase("INPORTTEXT"))
                    {
                        MsgObj.SetMsgByName("UserName",mUserName);
                        logger.info("发送数据到前台名为UserName");

                    }
                }
                else if (mOption.equalsIgnoreCase("SAVEBOOKMARKS")) {
                    mTemplate = MsgObj.GetMsgByName("TEMPLATE");
                    // SaveBookMarks reads the field names before the clears below, and clearing
                    // afterwards keeps them out of the reply.
                    if(SaveBookMarks()){
                        logger.info("保存书签信息成功!");
                    }else{
                        logger.info("保存书签信息失败!");
                    }

                    MsgObj.MsgTextClear();
                    MsgObj.ListClear();
                }
                logger.info("SendPackage");
                // Every POST reaches Send, and an unrecognised OPTION is answered with MsgObj as
                // it stands after loading.
                MsgObj.Send(response);
            }
        }catch (Exception e){
            // Any exception becomes a ServletException, and the reply is not sent.
            throw new ServletException(e);
        }
    }


    /**
     * Writes mFileBody to <webapps><context path>/uploadFiles/<mFileName> and builds a
     * TemplateFile from the request fields. With context "/app", name "t.doc" and working
     * directory "/srv/tc/bin", the file is "/srv/tc/webapps/app/uploadFiles/t.doc" and the stored
     * path is "/app/uploadFiles/", which LoadTemplate later joins after "webapps/".
     */
    public TemplateFile copyNotNullDoc() throws IOException {
         templateFile = new TemplateFile();
         templateFile.setFileSize(mFileSize);
         // The name is checked before any file work, so a rejected name aborts SaveTemplate with
         // an exception.
         if (!isRelativeName(mFileName)) {
             throw new IOException("invalid file name: " + mFileName);
         }
         // Overwrites the shared mFilePath with the context-relative folder that is stored in the
         // entity.
         mFilePath = request.getContextPath()+"/uploadFiles/";
        //获取当前模块根目录路径
        String filePath = System.getProperty("user.dir");
        Integer index = filePath.length()-3;
        //根据模块路进找到上传文件的路径
        filePath= filePath.substring(0,index)+"webapps"+mFilePath+mFileName;
        File file = new File(filePath);
        // Any existing file is deleted first so ByteToFile writes fresh content.
        if(file.exists()){
            file.delete();
        }
        File savedFile = FileUploadUtil.ByteToFile(mFileBody,filePath);

         try {
             // createNewFile returns false without error when the file already exists, so only
             // real I/O errors are logged here.
             savedFile.createNewFile();
         } catch (IOException e) {
           logger.error("文件上传失败！"+e);
         }
        templateFile.setFilePath(mFilePath);
        templateFile.setFileName(mFileName);
        templateFile.setFileType(mFileType);
        templateFile.setCreateTime(mFileDate==null?new Date():mFileDate);
        templateFile.setTemplateId(mTemplateId);
        templateFile.setRecordId(mRecordID);
        templateFile.setUserName(mUserName);
        templateFile.setDeScript(descript);
        templateFile.setTempType(temptype);
        templateFile.setOrderBy(orderby);
        templateFile.setBookMark(bookmark);
         return  templateFile ;
    }

}
