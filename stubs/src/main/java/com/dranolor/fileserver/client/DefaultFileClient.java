package com.dranolor.fileserver.client;

import com.alibaba.fastjson.JSON;
import com.dranolor.fileserver.client.po.FileStoreInfo;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.support.algorithm.UuidOpt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Stand-in for the file server's client. No file server runs here: an uploaded file is kept in
 * the folder that the setting fileStore.home names, under a new id, beside a JSON file with its
 * record; the stand-in download address {uploaderpath}/workflow/download/pfile/{id} serves it.
 */
public class DefaultFileClient {
    private String fileServerExportUrl;

    public CloseableHttpClient getHttpClient() {
        return HttpClients.createDefault();
    }

    public void setFileServerExportUrl(String fileServerExportUrl) {
        this.fileServerExportUrl = fileServerExportUrl;
    }

    public FileStoreInfo uploadFile(CloseableHttpClient httpClient, FileStoreInfo fileStoreInfo, File file) throws IOException {
        fileStoreInfo.setFileId(UuidOpt.getUuidAsString32());
        fileStoreInfo.setFileSize(file.length());
        FileUtils.copyFile(file, storedFile(fileStoreInfo.getFileId()));
        FileUtils.writeStringToFile(new File(store(), fileStoreInfo.getFileId() + ".json"), JSON.toJSONString(fileStoreInfo),
            StandardCharsets.UTF_8);
        return fileStoreInfo;
    }

    public FileStoreInfo getFileStoreInfo(String fileId) throws IOException {
        return JSON.parseObject(FileUtils.readFileToString(new File(store(), fileId + ".json"), StandardCharsets.UTF_8),
            FileStoreInfo.class);
    }

    public static File storedFile(String fileId) {
        return new File(store(), fileId);
    }

    private static File store() {
        return new File(CodeRepositoryUtil.getSysConfigValue("fileStore.home"));
    }
}
