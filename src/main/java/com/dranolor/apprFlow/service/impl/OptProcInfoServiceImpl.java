/*
 * Spring service for OptProcInfo records with String keys that adds nothing, so every operation
 * comes from BaseEntityManagerImpl over OptProcInfoDao.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.OptProcInfoDao;
import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.apprFlow.service.OptProcInfoService;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;

import org.springframework.stereotype.Service;

@Service
public class OptProcInfoServiceImpl extends BaseEntityManagerImpl<OptProcInfo, String, OptProcInfoDao>
		implements OptProcInfoService {
}
