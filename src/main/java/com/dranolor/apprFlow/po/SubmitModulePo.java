/*
 * A plain serializable bean with no persistence mapping that holds two Long instance ids, the user
 * and unit identity, free text, several comma-separated code strings, a fastjson JSONObject of
 * form data and a nested GeneralModuleParam. Only the setters change state. The list getters build
 * a new collection from a comma string on every call, so editing a returned collection never
 * changes the stored string.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SubmitModulePo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long flowInstId;

	private Long nodeInstId;

	private String transContent;

	private String transIdea;

	private String fileId;

	private String userCode;

	private String userName;

	private String unitCode;

	private String unitName;

	/**
	 * Stored as one comma-separated string; getTeamUserCodeList gives the split form, and
	 * engineUserCodes, zbOrgCode, xbOrgCode and attentionUserCodes work the same way.
	 */
	private String teamUserCodes;

	private String engineUserCodes;

	private String zbOrgCode;

	private String xbOrgCode;

	private String ideaCode;

	private String attentionUserCodes;

	private String moduleCode;

	private String isOptVar;

	/**
	 * Held by reference: the setter keeps the caller's JSONObject and the getter returns that same
	 * object, so any later change the caller makes is visible here.
	 */
	private JSONObject optFormData;

	private String osId;

	private String nodeName;
	private String formId;
	private String nodeCode;
	private String flowPhase;
	/**
	 * Defaults to null and is stored by reference, with no null check.
	 */
	private GeneralModuleParam generalModuleParam;

	public Long getFlowInstId() {
		return flowInstId;
	}

	public void setFlowInstId(Long flowInstId) {
		this.flowInstId = flowInstId;
	}

	public Long getNodeInstId() {
		return nodeInstId;
	}

	public void setNodeInstId(Long nodeInstId) {
		this.nodeInstId = nodeInstId;
	}

	public String getTransContent() {
		return transContent;
	}

	public void setTransContent(String transContent) {
		this.transContent = transContent;
	}

	public String getIdeaCode() {
		return ideaCode;
	}

	public void setIdeaCode(String ideaCode) {
		this.ideaCode = ideaCode;
	}

	public String getTransIdea() {
		return transIdea;
	}

	public void setTransIdea(String transIdea) {
		this.transIdea = transIdea;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getTeamUserCodes() {
		return teamUserCodes;
	}

	public void setTeamUserCodes(String teamUserCodes) {
		this.teamUserCodes = teamUserCodes;
	}

	public String getEngineUserCodes() {
		return engineUserCodes;
	}

	public void setEngineUserCodes(String engineUserCodes) {
		this.engineUserCodes = engineUserCodes;
	}

	public String getZbOrgCode() {
		return zbOrgCode;
	}

	public void setZbOrgCode(String zbOrgCode) {
		this.zbOrgCode = zbOrgCode;
	}

	public String getXbOrgCode() {
		return xbOrgCode;
	}

	public void setXbOrgCode(String xbOrgCode) {
		this.xbOrgCode = xbOrgCode;
	}

	public String getAttentionUserCodes() {
		return attentionUserCodes;
	}

	public void setAttentionUserCodes(String attentionUserCodes) {
		this.attentionUserCodes = attentionUserCodes;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getIsOptVar() {
		return isOptVar;
	}

	public void setIsOptVar(String isOptVar) {
		this.isOptVar = isOptVar;
	}

	public JSONObject getOptFormData() {
		return optFormData;
	}

	public void setOptFormData(JSONObject optFormData) {
		this.optFormData = optFormData;
	}

	/**
	 * StringUtils.split returns null for a null string and an empty array for "", and it drops
	 * empty tokens, so "a,,b" gives [a, b]. Tokens are not trimmed, so "a, b" gives "a" and " b".
	 * The ArrayList copy makes the result resizable.
	 */
	public List<String> getTeamUserCodeList() {
		String[] arr = StringUtils.split(teamUserCodes, ",");
		return arr == null ? null : new ArrayList<>(Arrays.asList(arr));
	}

	/**
	 * Returns a HashSet, so duplicates collapse and order is lost: "u1,u2,u1" gives {u1, u2} in no
	 * set order. The null and empty cases follow the split rules above.
	 */
	public Set<String> getEngineUserCodeList(){
		String[] arr= StringUtils.split(engineUserCodes,",");
		return arr==null?null:new HashSet<>(Arrays.asList(arr));
	}

	/**
	 * Same split rules as getTeamUserCodeList, keeping duplicates and input order; the two getters
	 * below behave the same way for their strings.
	 */
	public List<String> getZbOrgCodeList(){
		String[] arr= StringUtils.split(zbOrgCode,",");
		return arr==null?null:new ArrayList<>(Arrays.asList(arr));
	}
	public List<String> getXbOrgCodeList(){
		String[] arr= StringUtils.split(xbOrgCode,",");
		return arr==null?null:new ArrayList<>(Arrays.asList(arr));
	}
	public List<String> getAttentionUserCodeList(){
		String[] arr= StringUtils.split(attentionUserCodes,",");
		return arr==null?null:new ArrayList<>(Arrays.asList(arr));
	}


	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}


	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getFlowPhase() {
		return flowPhase;
	}

	public void setFlowPhase(String flowPhase) {
		this.flowPhase = flowPhase;
	}

	public GeneralModuleParam getGeneralModuleParam() {
		return generalModuleParam;
	}

	public void setGeneralModuleParam(GeneralModuleParam generalModuleParam) {
		this.generalModuleParam = generalModuleParam;
	}
}
