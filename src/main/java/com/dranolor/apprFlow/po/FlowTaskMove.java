/*
 * Serializable holder with no fields, so as written it carries no data.
 */
package com.dranolor.apprFlow.po;

import java.io.Serializable;

/**
 * 流程任务移交参数，目前没有属性。
 */
public class FlowTaskMove implements Serializable {
	private static final long serialVersionUID = 1L;
}
