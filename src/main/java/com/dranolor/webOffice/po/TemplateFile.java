/*
 * Holds one row of OPT_TEMPLATE_FILE as a JPA entity with fastjson and Hibernate Validator
 * annotations, plus three helpers that change an instance in place. copy overwrites fields from
 * another instance, copyNotNullProperty overwrites only those the other instance has set, and
 * clearProperties resets them. All three return this, so calls can be chained. None of them
 * touches versionId, flowInsId or bookMarks, and only clearProperties touches fileBody.
 */
package com.dranolor.webOffice.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;

/**
 * 模板文件表 OPT_TEMPLATE_FILE
 */

@Entity
@Table(name = "OPT_TEMPLATE_FILE")

public class TemplateFile implements Serializable {

	private static final Long serialVersionUID = 1L;
	@Id
	@Column(name = "RECORD_ID")
	private String recordId; // 主键
	@Column(name = "TEMPLATE_ID")
	private String templateId;
	/**
	 * A primitive, so an unset version reads as 0; copy, copyNotNullProperty and clearProperties
	 * all leave it as it is.
	 */
	@Column(name = "VERSION_ID")
	private int versionId;
	@Column(name = "FILE_NAME")
	@Length(min = 0, max = 254, message = "字段长度不能小于{min}大于{max}")
	private String fileName;
	@Column(name = "FILE_TYPE")
	@Length(min = 0, max = 100, message = "字段长度不能小于{min}大于{max}")
	private String fileType;//模板类型（wps类型等）
	/**
	 * Only getObjectWithBodyById loads this body; getObjectList leaves it null.
	 */
	@Lob
	@Column(name = "FILE_BODY")
	private byte[] fileBody;//文件体（二进制）
	@Column(name = "USER_NAME")
	@Length(min = 0, max = 100, message = "字段长度不能小于{min}大于{max}")
	private String userName;//用户名字
	/**
	 * A primitive long, so a row with no flow reads 0; the three in-place helpers never change it,
	 * and neither TemplateFileDao query selects its column.
	 */
	@Column(name = "FLOW_INST_ID")
	private long flowInsId;//流程实例Id
	@Column(name = "IS_USED")
	@Length(min = 0, max = 1, message = "字段长度不能小于{min}大于{max}")
	private String isUsed;//是否可用
	@Column(name = "TEMP_TYPE")
	@Length(min = 0, max = 100, message = "字段长度不能小于{min}大于{max}")
	private String tempType;//模板类型（根据系统大类进行分,根据单一进行区分）
	/**
	 * Limited to two characters, e.g. "12"; the DAO's filter table carries an ascending sort
	 * clause on orderby.
	 */
	@Column(name = "ORDER_BY")
	@Length(min = 0, max = 2, message = "字段长度不能小于{min}大于{max}")
	private String orderBy;//排序
	/**
	 * An int, so 0 stands for unset: copyNotNullProperty skips 0, which means a real size of 0 is
	 * never copied over a nonzero one.
	 */
	@Column(name = "FILE_SIZE")
	private int fileSize;//文件大小
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "CREATE_TIME")
	private Date createTime;//上传时间
	/**
	 * Loaded by getObjectList but not by getObjectWithBodyById, so a template read with its body
	 * has filePath null.
	 */
	@Column(name = "FILE_PATH")
	@Length(min = 0, max = 255, message = "字段长度不能小于{min}大于{max}")
	private String filePath;// 文件路径
	@Column(name = "DE_SCRIPT")
	@Length(min = 0, max = 255, message = "字段长度不能小于{min}大于{max}")
	private String deScript;//模板描述
	@Column(name = "CODE_CODE")
	@Length(min = 0, max = 100, message = "字段长度不能小于{min}大于{max}")
	private String codeCode;//模板的动态类型：类似本地发文，上报审批等
	/**
	 * A plain text column, selected by both TemplateFileDao queries and carried across by copy and
	 * copyNotNullProperty, unlike the bookMarks list.
	 */
	@Column(name = "BOOK_MARK")
	private String bookMark;//书签（书签是归属模板，模板里面自带的内部类型）
	@Column(name = "DATA_URL")
	private String dataUrl;//数据的url

	/**
	 * Leaves every field at its default: null for references and 0 for versionId, flowInsId and
	 * fileSize.
	 */
	public TemplateFile() {
	}

	/**
	 * Sets only the key; every other field keeps its default, as with the no-argument constructor.
	 */
	public TemplateFile(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * 几乎所有的属性
	 */
	public TemplateFile(String templateId, String fileName,
			String fileType, byte[] fileBody, String userName, long flowInsId,
			String isUsed, String tempType, String orderBy, int fileSize,
			Date createTime, String filePath, String deScript,
			String codeCode, String bookMark, String dataUrl, int versionId) {
		// Each argument is stored as given, with no checks; recordId is not among them and stays
		// null until setRecordId is called, and bookMarks also stays null.
		this.templateId = templateId;
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileBody = fileBody;
		this.userName = userName;
		this.flowInsId = flowInsId;
		this.isUsed = isUsed;
		this.tempType = tempType;
		this.orderBy = orderBy;
		this.fileSize = fileSize;
		this.createTime = createTime;
		this.filePath = filePath;
		this.deScript = deScript;
		this.codeCode = codeCode;
		this.bookMark = bookMark;
		this.dataUrl = dataUrl;
		this.versionId = versionId;
	}
	/**
	 * A list kept apart from the bookMark string column; no code in this class fills or reads it,
	 * and copy, copyNotNullProperty and clearProperties all pass it over.
	 */
	private List<BookMark> bookMarks;

	public List<BookMark> getBookMarks() {
		return bookMarks;
	}

	public void setBookMarks(List<BookMark> bookMarks) {
		this.bookMarks = bookMarks;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public byte[] getFileBody() {
		return fileBody;
	}

	public void setFileBody(byte[] fileBody) {
		this.fileBody = fileBody;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getFlowInsId() {
		return flowInsId;
	}

	public void setFlowInsId(long flowInsId) {
		this.flowInsId = flowInsId;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getTempType() {
		return tempType;
	}

	public void setTempType(String tempType) {
		this.tempType = tempType;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDeScript() {
		return deScript;
	}

	public void setDeScript(String deScript) {
		this.deScript = deScript;
	}

	public String getCodeCode() {
		return codeCode;
	}

	public void setCodeCode(String codeCode) {
		this.codeCode = codeCode;
	}

	public String getBookMark() {
		return bookMark;
	}

	public void setBookMark(String bookMark) {
		this.bookMark = bookMark;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    // 将参数other的属性赋值到当前对象中（文件体除外）
    public TemplateFile copy(TemplateFile other) {
		// Copies each field unconditionally, nulls included, so a sparsely filled other wipes
		// values here; fileBody, versionId, flowInsId and bookMarks keep what this instance had.
		this.setRecordId(other.getRecordId());
		this.templateId = other.getTemplateId();
		this.fileName = other.getFileName();
		this.fileType = other.getFileType();
		this.userName = other.getUserName();
		this.isUsed = other.getIsUsed();
		this.tempType = other.getTempType();
		this.orderBy = other.getOrderBy();
		this.fileSize = other.getFileSize();
		this.createTime = other.getCreateTime();
		this.filePath = other.getFilePath();
		this.deScript = other.getDeScript();
		this.codeCode = other.getCodeCode();
		this.bookMark = other.getBookMark();
		this.dataUrl = other.getDataUrl();
         return this;
    }

    // 将参数other的不为null的属性赋值到当前对象中（文件体除外）
    public TemplateFile copyNotNullProperty(TemplateFile other) {
        // A null in other means not given and leaves this field as it is; e.g. an other with only
        // fileName "a.doc" set changes fileName alone, and fileSize follows the same rule with 0
        // in place of null.
        if (other.getRecordId() != null)
            this.setRecordId(other.getRecordId());
        
        if (other.getTemplateId() != null)
            this.templateId = other.getTemplateId();
        if (other.getFileName() != null)
            this.fileName = other.getFileName();
        if (other.getFileType() != null)
            this.fileType = other.getFileType();
        if (other.getUserName() != null)
            this.userName = other.getUserName();

        if (other.getIsUsed() != null)
            this.isUsed = other.getIsUsed();
        if (other.getTempType() != null)
            this.tempType = other.getTempType();
        if (other.getOrderBy() != null)
            this.orderBy = other.getOrderBy();
        
            if (other.getFileSize() !=0)
            this.fileSize = other.getFileSize();
        if (other.getCreateTime() != null)
            this.createTime = other.getCreateTime();
        if (other.getFilePath() != null)
            this.filePath = other.getFilePath();
        if (other.getDeScript() != null)
            this.deScript = other.getDeScript();
        if (other.getCodeCode() != null)
            this.codeCode = other.getCodeCode();
        if (other.getBookMark() != null)
            this.bookMark = other.getBookMark();
        if (other.getDataUrl() != null)
            this.dataUrl = other.getDataUrl();
        return this;
    }

    /**
     * 清除所有的属性值，主键除外。
     */
    public TemplateFile clearProperties() {
        
            // Resets fields to null or 0, fileBody included, while recordId, versionId, flowInsId
            // and bookMarks keep their values, so the instance keeps its key.
            this.templateId = null;
            this.fileName = null;
            this.fileType = null;
            this.fileBody = null;
            this.userName = null;
        
            this.isUsed = null;
            this.tempType = null;
            this.orderBy = null;
            this.fileSize = 0;
            this.createTime = null;
            this.filePath = null;
            this.deScript = null;
            this.codeCode = null;
            this.bookMark = null;
            this.dataUrl = null;
        return this;
    }
}
