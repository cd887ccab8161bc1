/*
 * Binds the generic entity manager to OptProcInfo records with String keys, adding nothing.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

public interface OptProcInfoService extends BaseEntityManager<OptProcInfo, String> {

}
