/*
 * Spring service for template files that works with two DAOs: the template file DAO and a bookmark
 * DAO. Bookmarks belong to a template through a recordId equal to the template's id. Loading a
 * template attaches its bookmarks, and saving bookmarks either merges existing rows or inserts new
 * ones under that id. Deleting a template removes its file on disk, its row and its bookmarks, in
 * that order.
 */
package com.dranolor.webOffice.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.webOffice.dao.BookMarkDao;
import com.dranolor.webOffice.dao.TemplateFileDao;
import com.dranolor.webOffice.po.BookMark;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.webOffice.service.TemplateFileService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TemplateFileServiceImpl extends BaseEntityManagerImpl<TemplateFile, String, TemplateFileDao>
        implements TemplateFileService {
    public static final Log log = LogFactory.getLog(TemplateFileService.class);

    @Resource
    private BookMarkDao bookMarkDao;

    private TemplateFileDao templateFileDao;

    @Resource(name = "templateFileDao")
    @NotNull
    public void setTemplateFileDao(TemplateFileDao baseDao) {
        this.templateFileDao = baseDao;
        // Also registers the DAO as the base DAO, so inherited methods and getAsJsonBySql use the
        // same DAO as this class.
        super.setBaseDao(this.templateFileDao);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public JSONArray listTemplateFilesAsJson(String[] fields, Map<String, Object> filterMap, PageDesc pageDesc) {



        return null;
    }

    /**
     * 根据sql语句返回json
     *
     * @param sql
     * @param params
     */
    @Override
    public JSONArray getAsJsonBySql(String sql, String[] params) {
        // Uses the inherited baseDao, which the setter above assigns.
        return DatabaseOptUtils.listObjectsBySqlAsJson(baseDao, sql, params);
    }

    /**
     * 根据文档Id获取书签
     *
     * @param fileId
     * @return
     */
    @Override
    public TemplateFile getFullObjectById(String fileId) {
        TemplateFile templateFile = this.templateFileDao.getObjectById(fileId);
        // Bookmarks are queried even when no template exists, but they are attached only to a
        // found template. An unknown id returns null.
        List<BookMark> list = this.bookMarkDao.getBookMarksByRecordId(fileId);
        if (templateFile != null) {
            templateFile.setBookMarks(list);
        }
        return templateFile;
    }

    /**
     * 根据文档id保存书签信息
     *
     * @param bookMarks
     * @param fileId
     */
    @Override
    public void saveBookMarksAccordingFileId(JSONArray bookMarks, String fileId) {
        // Stored bookmarks are loaded once, before the loop, and used to match incoming bookmarks
        // by name.
        List<BookMark> bookMarkList = this.bookMarkDao.getBookMarksByRecordId(fileId);
        for (int i = 0; i < bookMarks.size(); i++) {
            BookMark bookMark = bookMarks.getObject(i, BookMark.class);
            // When statical is null and a stored bookmark has the same name, the stored object
            // takes the place of the incoming one. The incoming field values are then dropped, and
            // the stored row is merged back.
            if (bookMark.getStatical() == null) {
                bookMark = matchStoredBookMark(bookMarkList, bookMark);
            }
            if (bookMark.getCreateTime() == null) {
                bookMark.setCreateTime(new Date());
            }
            // A bookmark that has an id is merged. Otherwise it becomes a new row linked to
            // fileId, with useful set to "Y".
            if (bookMark.getBookMarkId() != null) {
                this.bookMarkDao.mergeObject(bookMark);
            } else {
                bookMark.setRecordId(fileId);
                bookMark.setUseful("Y");
                this.bookMarkDao.saveNewObject(bookMark);
            }
        }
    }

    @Override
    public List<TemplateFile> listTemplateFiles(Map<String, Object> filterMap, PageDesc pageDesc) {
        return templateFileDao.listObjectsByProperties(filterMap, pageDesc);
    }


    /**
     * 匹配书签名称
     *
     * @param bookMarkList
     * @param bookMark
     * @return
     */
    private BookMark matchStoredBookMark(List<BookMark> bookMarkList, BookMark bookMark) {
        for (BookMark mark : bookMarkList) {
            // The first stored bookmark with an equal name wins. With no match, the incoming
            // bookmark is returned unchanged.
            if (mark.getBookMarkName().equals(bookMark.getBookMarkName())) {
                return mark;
            }
        }
        return bookMark;
    }

    /**
     * 删除模板
     *
     * @param id
     */
    @Override
    public void deleteMould(String id) {
        TemplateFile templateFile = this.templateFileDao.getObjectById(id);
        String userDir = System.getProperty("user.dir");
        // Drops the last three characters of user.dir and appends "webapps", the file path and the
        // file name. For example, "/opt/tomcat/bin" with path "/tpl/" and name "a.doc" gives
        // "/opt/tomcat/webapps/tpl/a.doc".
        File file = new File(userDir.substring(0, userDir.length() - 3) + "webapps" + templateFile.getFilePath() + templateFile.getFileName());
        // The result of delete is ignored, and any exception is only printed, so the database rows
        // are deleted even if the disk file remains.
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.templateFileDao.deleteObjectById(id);
        // Removes every bookmark whose recordId equals the deleted template's id.
        Map<String, Object> map = new HashMap<>();
        map.put("recordId",id);
        this.bookMarkDao.deleteObjectsByProperties(map);
    }

}
