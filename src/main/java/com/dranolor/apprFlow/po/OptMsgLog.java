/*
 * JPA entity for one logged SMS or mail message: type, receiver, content, retry count, returned
 * status and request time. A toString prints all of these fields.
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
 * 短信和邮件发送日志，对应表 OPT_MSG_LOG。
 */
@Entity
@Table(name = "OPT_MSG_LOG")
public class OptMsgLog implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键，序列值或 32 位 UUID
	 */
	@Id
	@Column(name = "MSG_ID")
	private String msgId;

	/**
	 * 消息类型
	 */
	@Column(name = "MSG_TYPE")
	private String msgType;

	/**
	 * 接收人
	 */
	@Column(name = "MSG_RECEIVER")
	private String msgReceiver;

	/**
	 * 消息内容
	 */
	@Column(name = "MSG_CONTENT")
	private String msgContent;

	/**
	 * 重试次数
	 */
	@Column(name = "RETRYTIMES")
	private Integer retrytimes;

	/**
	 * 返回状态
	 */
	@Column(name = "RETURNSTATUS")
	private String returnstatus;

	/**
	 * 请求时间
	 */
	@Column(name = "REQUESTTIME")
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date requesttime;

	/**
	 * msgId holds either a sequence value or a 32-character UUID, so code reading it must not
	 * assume it contains only digits.
	 */
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgReceiver() {
		return msgReceiver;
	}

	public void setMsgReceiver(String msgReceiver) {
		this.msgReceiver = msgReceiver;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * Integer wrapper that is null on a new object, so unboxing it to int before it is set throws
	 * NullPointerException.
	 */
	public Integer getRetrytimes() {
		return retrytimes;
	}

	public void setRetrytimes(Integer retrytimes) {
		this.retrytimes = retrytimes;
	}

	public String getReturnstatus() {
		return returnstatus;
	}

	public void setReturnstatus(String returnstatus) {
		this.returnstatus = returnstatus;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getRequesttime() {
		return requesttime;
	}

	public void setRequesttime(Date requesttime) {
		this.requesttime = requesttime;
	}

	/**
	 * Concatenates every field: null values print as the word null, and requesttime prints in
	 * Date.toString() form, not the JSON pattern. The receiver and content appear in full.
	 */
	@Override
	public String toString() {
		return "OptMsgLog [msgId=" + msgId + ", msgType=" + msgType + ", msgReceiver=" + msgReceiver
				+ ", msgContent=" + msgContent + ", retrytimes=" + retrytimes + ", returnstatus=" + returnstatus
				+ ", requesttime=" + requesttime + "]";
	}
}
