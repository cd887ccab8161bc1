/*
 * Defines the service contract for template file records keyed by a String id, on top of the
 * generic entity manager. Besides the inherited operations, it offers JSON queries, reading and
 * writing a template's bookmarks by file id, filtered paged listing, and template removal.
 */
package com.dranolor.webOffice.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.framework.jdbc.service.BaseEntityManager;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.webOffice.po.TemplateFile;

import java.util.List;
import java.util.Map;

public interface TemplateFileService extends BaseEntityManager<TemplateFile, String> {

    /**
     * 根据查询条件，返回json
     *
     * @return
     */
    JSONArray listTemplateFilesAsJson(String[] fields, Map<String, Object> filterMap, PageDesc pageDesc);

    /**
     * 根据sql语句返回json
     *
     * @param sql
     * @param params
     */
    JSONArray getAsJsonBySql(String sql, String[] params);

    /**
     * 根据文档Id获取书签
     *
     * @param fileId
     * @return
     */
    TemplateFile getFullObjectById(String fileId);

    /**
     * 根据文档id保存书签信息
     *
     * @param bookMarks
     * @param fileId
     */
    void saveBookMarksAccordingFileId(JSONArray bookMarks, String fileId);


    /**
     * Returns template files whose properties match the entries of filterMap, paged by pageDesc.
     */
    List<TemplateFile> listTemplateFiles(Map<String, Object> filterMap, PageDesc pageDesc);

    /**
     * 删除模板
     *
     * @param id
     */
    void deleteMould(String id);


}
