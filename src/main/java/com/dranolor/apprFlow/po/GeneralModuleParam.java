/*
 * JPA entity for one row of c_general_module_param, keyed by MODULE_CODE, holding per-module
 * settings as strings plus seven map fields without column mappings. Thirteen flag getters apply
 * the same rule: a null, empty or whitespace-only value reads as N, while any other stored value,
 * whatever its case, comes back unchanged. All setters store exactly what they are given, so a
 * blank flag stays blank in the field and only the getter hides it. The other getters, including
 * those for the can- flags and docReadonly, return raw values that may be null.
 */
package com.dranolor.apprFlow.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name="c_general_module_param")
public class GeneralModuleParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final String CHECK = "Y";
	/**
	 * Default that the thirteen flag getters return in place of a null or blank stored value.
	 */
	private static final String UNCHECK = "N";

	/**
	 * Primary key; with no generated-value annotation the module code must be set before the
	 * entity is saved.
	 */
	@Id
	@Column(name = "MODULE_CODE")
	private String moduleCode;

	@Column(name = "MODULE_NAME")
	private String moduleName;

	@Column(name = "TEMPLATE_LIST")
	private String templateList;

	/**
	 * getHasForm, unlike the other has- getters, applies no N default, so this reads back as null
	 * when the column is empty.
	 */
	@Column(name = "HAS_FORM")
	private String hasForm;

	@Column(name = "FORM_ID")
	private String formId;

	@Column(name = "FORM_POSTION")
	private String formPosition;

	@Column(name = "HAS_IDEA")
	private String hasIdea;

	@Column(name = "IDEA_LABEL")
	private String ideaLabel;

	@Column(name = "IDEA_CATALOG")
	private String ideaCatalog;

	@Column(name = "IDEA_CONTENT")
	private String ideaContent;

	/**
	 * getNeedFlowVar defaults a blank value to N, but getOptFlowVarProcesser returns its value
	 * raw, so a processer string can be present while the flag reads N.
	 */
	@Column(name = "need_Flow_Var")
	private String needFlowVar;

	@Column(name = "opt_Flow_Var_Processer")
	private String optFlowVarProcesser;

	// 是否需要对流程变量进行维护

	@Column(name = "IS_OPT_VAR")
	private String isOptVar;

	@Column(name = "HAS_ORGROLE")
	private String hasOrgrole;

	@Column(name = "HAS_TEMPLATE")
	private String hasTemplate;

	@Column(name = "COULD_EDIT")
	private String couldEdit;

	/**
	 * The XB_ and ZB_ groups each keep code, name and filter in separate columns with plain
	 * accessors; nothing here keeps them in step with each other or with hasOrgrole.
	 */
	@Column(name = "XB_ORGROLE_CODE")
	private String xbOrgroleCode;

	@Column(name = "XB_ORGROLE_NAME")
	private String xbOrgroleName;

	@Column(name = "XB_ORGROLE_FILTER")
	private String xbOrgroleFilter;

	@Column(name = "ZB_ORGROLE_CODE")
	private String zbOrgroleCode;
	@Column(name = "ZB_ORGROLE_NAME")
	private String zbOrgroleName;
	@Column(name = "ZB_ORGROLE_FILTER")
	private String zbOrgroleFilter;
	/**
	 * assignTeamrole gets the N default through its getter, but the code, name, filter and check
	 * strings that follow do not; the same split holds for assignEnginerole and its group.
	 */
	@Column(name = "ASSIGN_TEAMROLE")
	private String assignTeamrole;
	@Column(name = "TEAMROLE_CODE")
	private String teamroleCode;
	@Column(name = "TEAMROLE_NAME")
	private String teamroleName;
	@Column(name = "TEAMROLE_FILTER")
	private String teamroleFilter;
	@Column(name = "TEAMROLE_CHECK")
	private String teamroleCheck;
	@Column(name = "ASSIGN_ENGINEROLE")
	private String assignEnginerole;
	@Column(name = "ENGINEROLE_CODE")
	private String engineroleCode;
	@Column(name = "ENGINEROLE_NAME")
	private String engineroleName;
	@Column(name = "ENGINEROLE_FILTER")
	private String engineroleFilter;

	@Column(name = "HAS_ATTENTION")
	private String hasAttention;

	@Column(name = "ATTENTION_LABEL")
	private String attentionLabel;

	@Column(name = "ATTENTION_FILTER")
	private String attentionFilter;

	@Column(name = "HAS_STUFF")
	private String hasStuff;

	@Column(name = "SEND_SMS")
	private String sendSms;
	@Column(name = "HAS_DOCUMENT")
	private String hasDocument;
	@Column(name = "DOCUMENT_LABEL")
	private String documentLabel;
	@Column(name = "DOCUMENT_URL")
	private String documentUrl;

	/**
	 * canDefer, canRollback, canClose and docReadonly have plain getters, so an empty column reads
	 * as null, not N; a caller testing them against Y or N must handle null itself.
	 */
	@Column(name = "CAN_DEFER")
	private String canDefer;

	@Column(name = "CAN_ROLLBACK")
	private String canRollback;

	@Column(name = "CAN_CLOSE")
	private String canClose;

	@Column(name = "DOC_READONLY")
	private String docReadonly;

	/**
	 * quickContent defaults to N through its getter while quickContentResult is returned raw, so
	 * the result string is kept and read independently of the flag.
	 */
	@Column(name = "QUICK_CONTENT")
	private String quickContent;

	@Column(name = "QUICK_CONTENT_RESULT")
	private String quickContentResult;

	@Column(name = "REMARK")
	private String remark;

	/**
	 * fastjson writes and parses this date with the pattern yyyy-MM-dd HH:mm:ss, so any sub-second
	 * part is dropped in JSON output.
	 */
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	@Column(name = "LAST_UPDATE_TIME")
	private Date lastUpdateTime;

	private Map<String, String> document;
	private Map<String, String> teamRole;
	private Map<String, String> engineRole;
	private Map<String, String> orgRole;
	private Map<String, String> attention;
	private Map<String, String> stuff;
	private Map<String, String> quickCon;

	/**
	 * Trace: hasTemplate null, empty or "  " returns N; "Y" returns Y; "y" returns y unchanged,
	 * since only blankness is checked, not case or membership in Y/N.
	 */
	public String getHasTemplate() {
		if(StringUtils.isBlank(this.hasTemplate))
			return UNCHECK;
		return hasTemplate;
	}

	/**
	 * Same blank-to-N rule; because setCouldEdit stores the raw value, setting "" and reading back
	 * yields N, while the field itself still holds "".
	 */
	public String getCouldEdit() {
		if(StringUtils.isBlank(this.couldEdit))
			return UNCHECK;
		return couldEdit;
	}

	public void setCouldEdit(String couldEdit) {
		this.couldEdit = couldEdit;
	}

	public void setHasTemplate(String hasTemplate) {
		this.hasTemplate = hasTemplate;
	}

	public Map<String, String> getDocument() {
		return document;
	}

	/**
	 * Keeps the caller's map reference rather than a copy, so later changes to that map show
	 * through getDocument; the other six map setters behave the same way.
	 */
	public void setDocument(Map<String, String> document) {
		this.document = document;
	}

	public Map<String, String> getTeamRole() {
		return teamRole;
	}

	public void setTeamRole(Map<String, String> teamRole) {
		this.teamRole = teamRole;
	}

	public Map<String, String> getEngineRole() {
		return engineRole;
	}

	public void setEngineRole(Map<String, String> engineRole) {
		this.engineRole = engineRole;
	}

	public Map<String, String> getOrgRole() {
		return orgRole;
	}

	public void setOrgRole(Map<String, String> orgRole) {
		this.orgRole = orgRole;
	}

	public Map<String, String> getAttention() {
		return attention;
	}

	public void setAttention(Map<String, String> attention) {
		this.attention = attention;
	}

	public Map<String, String> getStuff() {
		return stuff;
	}

	public void setStuff(Map<String, String> stuff) {
		this.stuff = stuff;
	}

	public Map<String, String> getQuickCon() {
		return quickCon;
	}

	public void setQuickCon(Map<String, String> quickCon) {
		this.quickCon = quickCon;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getHasForm() {
		return hasForm;
	}

	public void setHasForm(String hasForm) {
		this.hasForm = hasForm;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormPosition() {
		return formPosition;
	}

	public void setFormPosition(String formPosition) {
		this.formPosition = formPosition;
	}

	/**
	 * Blank-to-N like getHasTemplate; the idea label, catalog and content getters that follow have
	 * no such default and may return null.
	 */
	public String getHasIdea() {
		if(StringUtils.isBlank(this.hasIdea))
			return UNCHECK;
		return hasIdea;
	}

	public void setHasIdea(String hasIdea) {
		this.hasIdea = hasIdea;
	}

	public String getIdeaLabel() {
		return ideaLabel;
	}

	public void setIdeaLabel(String ideaLabel) {
		this.ideaLabel = ideaLabel;
	}

	public String getIdeaCatalog() {
		return ideaCatalog;
	}

	public void setIdeaCatalog(String ideaCatalog) {
		this.ideaCatalog = ideaCatalog;
	}

	public String getIdeaContent() {
		return ideaContent;
	}

	public void setIdeaContent(String ideaContent) {
		this.ideaContent = ideaContent;
	}

	/**
	 * Defaults to N when blank, so any caller reading through this getter never sees null, even
	 * for a row with an empty HAS_ORGROLE column.
	 */
	public String getHasOrgrole() {
		if(StringUtils.isBlank(this.hasOrgrole))
			return UNCHECK;
		return hasOrgrole;
	}

	public void setHasOrgrole(String hasOrgrole) {
		this.hasOrgrole = hasOrgrole;
	}

	public String getXbOrgroleCode() {
		return xbOrgroleCode;
	}

	public void setXbOrgroleCode(String xbOrgroleCode) {
		this.xbOrgroleCode = xbOrgroleCode;
	}

	public String getXbOrgroleName() {
		return xbOrgroleName;
	}

	public void setXbOrgroleName(String xbOrgroleName) {
		this.xbOrgroleName = xbOrgroleName;
	}

	public String getXbOrgroleFilter() {
		return xbOrgroleFilter;
	}

	public void setXbOrgroleFilter(String xbOrgroleFilter) {
		this.xbOrgroleFilter = xbOrgroleFilter;
	}

	public String getZbOrgroleCode() {
		return zbOrgroleCode;
	}

	public void setZbOrgroleCode(String zbOrgroleCode) {
		this.zbOrgroleCode = zbOrgroleCode;
	}

	public String getZbOrgroleName() {
		return zbOrgroleName;
	}

	public void setZbOrgroleName(String zbOrgroleName) {
		this.zbOrgroleName = zbOrgroleName;
	}

	public String getZbOrgroleFilter() {
		return zbOrgroleFilter;
	}

	public void setZbOrgroleFilter(String zbOrgroleFilter) {
		this.zbOrgroleFilter = zbOrgroleFilter;
	}

	public String getAssignTeamrole() {
		if(StringUtils.isBlank(this.assignTeamrole))
			return UNCHECK;
		return assignTeamrole;
	}

	public void setAssignTeamrole(String assignTeamrole) {
		this.assignTeamrole = assignTeamrole;
	}

	public String getTeamroleCode() {
		return teamroleCode;
	}

	public void setTeamroleCode(String teamroleCode) {
		this.teamroleCode = teamroleCode;
	}

	public String getTeamroleName() {
		return teamroleName;
	}

	public void setTeamroleName(String teamroleName) {
		this.teamroleName = teamroleName;
	}

	public String getTeamroleFilter() {
		return teamroleFilter;
	}

	public void setTeamroleFilter(String teamroleFilter) {
		this.teamroleFilter = teamroleFilter;
	}

	/**
	 * Returned raw; unlike assignTeamrole, an unset teamroleCheck stays null.
	 */
	public String getTeamroleCheck() {
		return teamroleCheck;
	}

	public void setTeamroleCheck(String teamroleCheck) {
		this.teamroleCheck = teamroleCheck;
	}

	/**
	 * Blank-to-N, the engine-role counterpart of getAssignTeamrole.
	 */
	public String getAssignEnginerole() {
		if(StringUtils.isBlank(this.assignEnginerole))
			return UNCHECK;
		return assignEnginerole;
	}

	public void setAssignEnginerole(String assignEnginerole) {
		this.assignEnginerole = assignEnginerole;
	}

	public String getEngineroleCode() {
		return engineroleCode;
	}

	public void setEngineroleCode(String engineroleCode) {
		this.engineroleCode = engineroleCode;
	}

	public String getEngineroleName() {
		return engineroleName;
	}

	public void setEngineroleName(String engineroleName) {
		this.engineroleName = engineroleName;
	}

	public String getEngineroleFilter() {
		return engineroleFilter;
	}

	public void setEngineroleFilter(String engineroleFilter) {
		this.engineroleFilter = engineroleFilter;
	}

	/**
	 * Blank-to-N; a stored lowercase n or any other non-blank text passes through unchanged.
	 */
	public String getHasAttention() {
		if(StringUtils.isBlank(this.hasAttention))
			return UNCHECK;
		return hasAttention;
	}

	public void setHasAttention(String hasAttention) {
		this.hasAttention = hasAttention;
	}

	public String getAttentionLabel() {
		return attentionLabel;
	}

	public void setAttentionLabel(String attentionLabel) {
		this.attentionLabel = attentionLabel;
	}

	public String getAttentionFilter() {
		return attentionFilter;
	}

	public void setAttentionFilter(String attentionFilter) {
		this.attentionFilter = attentionFilter;
	}

	public String getHasStuff() {
		if(StringUtils.isBlank(this.hasStuff))
			return UNCHECK;
		return hasStuff;
	}

	public void setHasStuff(String hasStuff) {
		this.hasStuff = hasStuff;
	}

	/**
	 * Blank-to-N, so a module with no SEND_SMS value reads as N rather than null.
	 */
	public String getSendSms() {
		if(StringUtils.isBlank(this.sendSms))
			return UNCHECK;
		return sendSms;
	}

	public void setSendSms(String sendSms) {
		this.sendSms = sendSms;
	}

	public String getTemplateList() {
		return templateList;
	}

	public void setTemplateList(String templateList) {
		this.templateList = templateList;
	}

	/**
	 * Blank-to-N, but getDocumentLabel and getDocumentUrl stay raw, so a module can read N here
	 * while still carrying a label or URL.
	 */
	public String getHasDocument() {
		if(StringUtils.isBlank(this.hasDocument))
			return UNCHECK;
		return hasDocument;
	}

	public void setHasDocument(String hasDocument) {
		this.hasDocument = hasDocument;
	}

	public String getDocumentLabel() {
		return documentLabel;
	}

	public void setDocumentLabel(String documentLabel) {
		this.documentLabel = documentLabel;
	}

	public String getCanDefer() {
		return canDefer;
	}

	public void setCanDefer(String canDefer) {
		this.canDefer = canDefer;
	}

	public String getCanRollback() {
		return canRollback;
	}

	public void setCanRollback(String canRollback) {
		this.canRollback = canRollback;
	}

	public String getCanClose() {
		return canClose;
	}

	public void setCanClose(String canClose) {
		this.canClose = canClose;
	}

	public String getDocReadonly() {
		return docReadonly;
	}

	public void setDocReadonly(String docReadonly) {
		this.docReadonly = docReadonly;
	}

	public String getQuickContent() {
		if(StringUtils.isBlank(this.quickContent))
			return UNCHECK;
		return quickContent;
	}

	public void setQuickContent(String quickContent) {
		this.quickContent = quickContent;
	}

	public String getQuickContentResult() {
		return quickContentResult;
	}

	public void setQuickContentResult(String quickContentResult) {
		this.quickContentResult = quickContentResult;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored Date reference itself, not a copy, so a caller mutating it changes this
	 * entity's value.
	 */
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Blank-to-N; isOptVar is stored as a free string, so any non-blank value, not just Y, is
	 * returned as is.
	 */
	public String getIsOptVar() {
		if(StringUtils.isBlank(this.isOptVar))
			return UNCHECK;
		return isOptVar;
	}

	public void setIsOptVar(String isOptVar) {
		this.isOptVar = isOptVar;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public String getNeedFlowVar() {
		if(StringUtils.isBlank(this.needFlowVar))
			return UNCHECK;
		return needFlowVar;
	}
	
	public void setNeedFlowVar(String needFlowVar) {
		this.needFlowVar = needFlowVar;
	}

	/**
	 * Returned raw, with no default; may be null even when getNeedFlowVar reads Y.
	 */
	public String getOptFlowVarProcesser() {
		return optFlowVarProcesser;
	}

	public void setOptFlowVarProcesser(String optFlowVarProcesser) {
		this.optFlowVarProcesser = optFlowVarProcesser;
	}
}
