/*
 * JPA entity for opt_base_info rows, linking a record ID to a flow instance ID, an opt ID, a
 * business state and a solve status and time, all through plain getters and setters with no
 * defaults or checks.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "opt_base_info")
public class OptBaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

  /**
   * The key field is named djId but maps to column REC_ID, so entity code uses djId and raw SQL
   * uses REC_ID.
   */
  @Id
  @Column(name = "REC_ID")
  private String djId;

  @Column(name = "FLOW_INST_ID")
  private Long flowInstId;

  @Column(name = "OPT_ID")
  private String optId;

  @Column(name = "BIZ_STATE")
  private String bizState;

  @Column(name = "SOLVE_STATUS")
  private String solveStatus;

  /**
   * fastjson writes and parses solveTime with the pattern yyyy-MM-dd HH:mm:ss.
   */
  @JSONField(format="yyyy-MM-dd HH:mm:ss")
  @Column(name = "SOLVE_TIME")
  private Date solveTime;

	public String getDjId() {
		return djId;
	}

	public void setDjId(String djId) {
		this.djId = djId;
	}

	public Long getFlowInstId() {
		return flowInstId;
	}

	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	public String getOptId() {
		return optId;
	}

	public void setOptId(String optId) {
		this.optId = optId;
	}

	public String getBizState() {
		return bizState;
	}

	public void setBizState(String bizState) {
		this.bizState = bizState;
	}

	public String getSolveStatus() {
		return solveStatus;
	}

	public void setSolveStatus(String solveStatus) {
		this.solveStatus = solveStatus;
	}

	public Date getSolveTime() {
		return solveTime;
	}

	public void setSolveTime(Date solveTime) {
		this.solveTime = solveTime;
	}
	  
}
