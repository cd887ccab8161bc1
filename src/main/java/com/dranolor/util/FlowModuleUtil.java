/*
 * Gives static access to flow module settings: a module's operation code, the URL of a module's
 * interface, and that interface's parameter mapping. Spring injects the DAOs once into static
 * fields, so the static methods work only after this bean is created.
 */
package com.dranolor.util;

import com.dranolor.apprFlow.dao.FlowInterfaceParameterDao;
import com.dranolor.apprFlow.dao.FlowModuleDao;
import com.dranolor.apprFlow.dao.FlowModuleInterfaceDao;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FlowModuleUtil {
  private static Logger logger = LoggerFactory.getLogger(FlowModuleUtil.class);
  private static FlowModuleDao moduleDao;
  private static FlowModuleInterfaceDao interfaceDao;
  private static FlowInterfaceParameterDao parameterDao;

  /**
   * Spring calls this when it creates the bean; before that, every static method here fails with a
   * NullPointerException.
   */
  @Autowired
  public void injectDao(FlowModuleInterfaceDao interfaceDao, FlowModuleDao moduleDao, FlowInterfaceParameterDao parameterDao) {
    FlowModuleUtil.interfaceDao = interfaceDao;
    FlowModuleUtil.moduleDao = moduleDao;
    FlowModuleUtil.parameterDao = parameterDao;
  }

  public static String getOptCodeByModuleCode(String moduleCode) {
    return moduleDao.getOptCodeByModuleCode(moduleCode);
  }

  public static String getUrlByModuleCodeAndInfCode(String moduleCode, String infCode) {
    return interfaceDao.getUrlByModuleCodeAndInfCode(moduleCode,infCode);
  }
  public static Map<String,String> getParListByModuleCodeAndInfCode(String moduleCode,String infCode) {
    List<FlowInterfaceParameter> parameterList = interfaceDao.getParListByModuleCodeAndInfCode(moduleCode,infCode);
    Map<String,String> map = new HashMap<>();
    // Maps each parameter code to its business code; if a code repeats, the last row wins.
    for (FlowInterfaceParameter flowParameter :parameterList) {
      map.put(flowParameter.getParameterCode(),flowParameter.getBusinessCode());
    }
    return map;
  }
}
