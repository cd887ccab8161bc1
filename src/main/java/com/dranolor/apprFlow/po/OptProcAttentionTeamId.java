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

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof OptProcAttentionTeamId)) {
			return false;
		}
		OptProcAttentionTeamId that = (OptProcAttentionTeamId) other;
		return (nodeInstId == null ? that.nodeInstId == null : nodeInstId.equals(that.nodeInstId))
				&& (userCode == null ? that.userCode == null : userCode.equals(that.userCode));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (nodeInstId == null ? 0 : nodeInstId.hashCode());
		result = 37 * result + (userCode == null ? 0 : userCode.hashCode());
		return result;
	}
}
