/*
 * Spring repository for SendFlowFlag rows keyed by String; getFilterField returns null, so it
 * declares no filter fields.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.SendFlowFlag;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class SendFlowFlagDao extends BaseDaoImpl<SendFlowFlag, String> {

	@Override
	public Map<String, String> getFilterField() {
		return null;
	}
	
}
