/*
 * Reads template rows from OPT_TEMPLATE_FILE through named-parameter SQL, maps each JSON row to
 * TemplateFile with fastjson, and supplies the filter table kept in the inherited filterField. The
 * list query leaves the binary body out and the single-row query by key brings it in, so callers
 * that need the file content go through getObjectWithBodyById.
 */
package com.dranolor.webOffice.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;
import com.dranolor.webOffice.po.TemplateFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class TemplateFileDao extends BaseDaoImpl<TemplateFile, String> {
	public static final Log log = LogFactory.getLog(TemplateFileDao.class);

	/**
	 * Returns every row, with no condition and no paging; columns outside the select list, such as
	 * FILE_BODY and USER_NAME, stay null or 0 in the results.
	 */
	public List<TemplateFile> getObjectList() {
		String sql = "SELECT RECORD_ID,FILE_TYPE,FILE_NAME,CREATE_TIME,FILE_PATH,VERSION_ID,CODE_CODE,BOOK_MARK," +
				"DATA_URL FROM OPT_TEMPLATE_FILE";
		QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, null);
		JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this, queryAndNamedParams.getQuery(),
				queryAndNamedParams.getParams());
		return dataList.toJavaList(TemplateFile.class);
	}


	/**
	 * Swaps FILE_PATH for FILE_BODY compared with getObjectList, so a result from here carries the
	 * content but has filePath null.
	 */
	public TemplateFile getObjectWithBodyById(String recordId) {
		String sql = "SELECT RECORD_ID,FILE_TYPE,FILE_NAME,CREATE_TIME,FILE_BODY,VERSION_ID,CODE_CODE,BOOK_MARK," +
				"DATA_URL FROM OPT_TEMPLATE_FILE where RECORD_ID = :recordId";
		Map<String, Object> params = new HashMap<>();
		params.put("recordId", recordId);
		QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, params);
		JSONObject row = DatabaseOptUtils.getObjectBySqlAsJson(this, queryAndNamedParams.getQuery(),
				queryAndNamedParams.getParams());
		return row.toJavaObject(TemplateFile.class);
	}

	/**
	 * Built on the first call and kept in the inherited filterField afterwards; keys are
	 * lower-case property names mapped to a match type, and the ORDER BY entry holds a fixed
	 * ascending clause on orderby.
	 */
	public Map<String, String> getFilterField() {
		if (filterField == null) {
			filterField = new HashMap<>();
			filterField.put("recordid", "EQUAL");
			filterField.put("templateid", "EQUAL");
			filterField.put("filename", "EQUAL");
			filterField.put("filetype", "EQUAL");
			filterField.put("filebody", "EQUAL");
			filterField.put("username", "EQUAL");
			filterField.put("isused", "EQUAL");
			filterField.put("temptype", "EQUAL");
			filterField.put("orderby", "EQUAL");
			filterField.put("filesize", "EQUAL");
			filterField.put("filedate", "EQUAL");
			filterField.put("filepath", "EQUAL");
			filterField.put("descript", "LIKE");
			filterField.put("codecode", "EQUAL");
			filterField.put("ORDER BY", " orderby asc ");
		}
		return filterField;
	}
}
