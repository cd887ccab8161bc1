/*
 * Reads the bookmark rows of one template by RECORD_ID, optionally narrowed to non-statistical or
 * usable ones, and fills in a 32-character id before a new bookmark is saved through the base DAO.
 */
package com.dranolor.webOffice.dao;

import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.webOffice.po.BookMark;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads and writes rows of TEMPLATE_BOOKMARKS; RECORD_ID is the owning template.
 */
@Repository
public class BookMarkDao extends BaseDaoImpl<BookMark, String> {

	@Override
	public Map<String, String> getFilterField() {
		// No filter-field map is offered to the base class.
		return null;
	}

	/**
	 * 模板的全部书签
	 */
	public List<BookMark> getBookMarksByRecordId(String recordId) {
		return listObjectsByFilter("where RECORD_ID = ?", new Object[]{recordId});
	}

	/**
	 * 模板中非统计（按节点插入）的书签：STATICAL 为空或不等于 'T'
	 */
	public List<BookMark> getUnstaticBookMarksByFileId(String templateId) {
		// The explicit null test is needed because in SQL a null STATICAL makes <> 'T' unknown,
		// which would drop those rows.
		return listObjectsByFilter("where RECORD_ID = ? and (STATICAL is null or STATICAL <> 'T')",
				new Object[]{templateId});
	}

	/**
	 * 模板中可用（USEFUL = 'Y'）的书签
	 */
	public List<BookMark> getUsefulObjectList(String recordId) {
		return listObjectsByFilter("where RECORD_ID = ? and USEFUL = 'Y'", new Object[]{recordId});
	}

	/**
	 * 新书签没有主键时先填 32 位 UUID。
	 */
	@Override
	public void saveNewObject(BookMark bookMark) {
		// An id set by the caller is kept; only a null id is replaced.
		if (bookMark.getBookMarkId() == null) {
			bookMark.setBookMarkId(UuidOpt.getUuidAsString32());
		}
		super.saveNewObject(bookMark);
	}
}
