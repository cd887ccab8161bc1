/*
 * JPA entity for a task handover record, holding only its move number key and the operation time,
 * which fastjson prints as yyyy-MM-dd HH:mm:ss.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 任务移交记录，对应表 TASK_MOVE。
 */
@Entity
@Table(name = "TASK_MOVE")
public class TaskMove implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 移交编号，保存时为空则填 UUID
	 */
	@Id
	@Column(name = "MOVE_NUM")
	private String moveNum;

	/**
	 * 操作时间
	 */
	@Column(name = "OPER_DATE")
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date operDate;

	public String getMoveNum() {
		return moveNum;
	}

	/**
	 * This setter stores null as given; nothing in this class generates a UUID.
	 */
	public void setMoveNum(String moveNum) {
		this.moveNum = moveNum;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}
}
