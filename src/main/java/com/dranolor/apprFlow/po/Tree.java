/*
 * Plain bean for one node of a user or organisation tree, filled from query aliases. flag tells
 * users from organisations, and pid names each node's parent, so nodes that share a pid are
 * siblings.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

/**
 * 用户/机构树节点，由 SQL 别名 id, name, text, pid, order2, flag 转换而来，不对应表。
 */
public class Tree implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 用户代码或机构代码
	 */
	private String id;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 显示文本，与 name 相同
	 */
	private String text;

	/**
	 * 上级：用户的主机构或机构的上级机构
	 */
	private String pid;

	/**
	 * 排序号
	 */
	private Long order2;

	/**
	 * 0 用户，1 机构
	 */
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * order2 is a Long wrapper and may be null, so sorting on it needs a null-aware comparator.
	 */
	public Long getOrder2() {
		return order2;
	}

	public void setOrder2(Long order2) {
		this.order2 = order2;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
