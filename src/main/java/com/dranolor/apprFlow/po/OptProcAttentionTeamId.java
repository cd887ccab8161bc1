/*
 * Plain Serializable holder for the two parts of a composite key, node instance ID and user code;
 * it is not an entity and declares no mapping of its own.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

/**
 * 流程关注的联合主键（节点实例ID + 用户代码），不是实体。
 */
public class OptProcAttentionTeamId implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 节点实例ID
	 */
	private Long nodeInstId;

	/**
	 * 用户代码
	 */
	private String userCode;

	public Long getNodeInstId() {
		return nodeInstId;
	}

	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

}
