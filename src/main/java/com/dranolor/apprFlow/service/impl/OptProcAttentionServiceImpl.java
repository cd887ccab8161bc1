/*
 * Service for OptProcAttention records keyed by the composite OptProcAttentionTeamId. Generic
 * entity operations come from BaseEntityManagerImpl. The lookup and update here go straight to the
 * field-injected DAO.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.OptProcAttentionDao;
import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.OptProcAttentionTeamId;
import com.dranolor.apprFlow.service.OptProcAttentionService;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OptProcAttentionServiceImpl extends BaseEntityManagerImpl<OptProcAttention, OptProcAttentionTeamId,OptProcAttentionDao >
	implements OptProcAttentionService {

	@Resource
    private OptProcAttentionDao optProcAttentionDao;

	@Override
	public OptProcAttention getOptProcAttention(OptProcAttentionTeamId pk) {
		return optProcAttentionDao.getObjectById(pk);
	}

	@Override
	public void updateObject(OptProcAttention obj) {
		// Overrides the inherited update so the write goes through this class's own DAO field and
		// its updateObject.
		optProcAttentionDao.updateObject(obj);
	}

}
