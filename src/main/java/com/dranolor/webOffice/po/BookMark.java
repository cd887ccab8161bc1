/*
 * Maps one row of TEMPLATE_BOOKMARKS to a JPA entity held as a plain bean of getters and setters,
 * with no logic of its own. Each flag and count is kept as text, so nothing here checks or
 * converts those values.
 */
package com.dranolor.webOffice.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 书签表 TEMPLATE_BOOKMARKS
 */

@Entity
@Table(name = "TEMPLATE_BOOKMARKS")

public class BookMark implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "BOOKMARK_ID")
	private String bookMarkId; // 主键
	@Column(name = "RECORD_ID")
	private String recordId;//与模板的关联
	 @Column(name = "BOOKMARK_NAME")
	private String bookMarkName;//书签中文名
	@Column(name = "STATICAL")
	private String statical;//是否统计
	@Column(name = "INSERT_NODE")
	private String insertNode;//插入的节点
	/**
	 * Stored as a string, not a number, so a count such as 3 arrives as the text "3" and needs
	 * parsing before any arithmetic.
	 */
	@Column(name = "INSERT_TIMES")
	private String insertTimes;//插入次数
	@Column(name = "BOOKMARK_ENGLISH_NAME")
	private String bookMarkEnglishName;
	/**
	 * fastjson writes and parses this date in the given pattern, down to the second; the pattern
	 * has no effect on the JPA column mapping.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "CREATE_TIME")
	private Date createTime;//创建时间
	@Column(name = "USEFUL")
	private String useful;//是否可用

	public String getUseful() {
		return useful;
	}

	public void setUseful(String useful) {
		this.useful = useful;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getBookMarkId() {
		return bookMarkId;
	}

	public void setBookMarkId(String bookMarkId) {
		this.bookMarkId = bookMarkId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getBookMarkName() {
		return bookMarkName;
	}

	public void setBookMarkName(String bookMarkName) {
		this.bookMarkName = bookMarkName;
	}

	public String getBookMarkEnglishName() {
		return bookMarkEnglishName;
	}

	public void setBookMarkEnglishName(String bookMarkEnglishName) {
		this.bookMarkEnglishName = bookMarkEnglishName;
	}

	public String getStatical() {
		return statical;
	}

	public void setStatical(String statical) {
		this.statical = statical;
	}

	public String getInsertNode() {
		return insertNode;
	}

	public void setInsertNode(String insertNode) {
		this.insertNode = insertNode;
	}

	public String getInsertTimes() {
		return insertTimes;
	}

	public void setInsertTimes(String insertTimes) {
		this.insertTimes = insertTimes;
	}
}
