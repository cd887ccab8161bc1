/*
 * Sets up the Spring MVC context on top of the base MVC configuration. It scans the six listed
 * packages, and because default filters are off, it registers only classes annotated with
 * @Controller.
 */
package com.dranolor.config;

import com.dranolor.framework.config.BaseSpringMvcConfig;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;

@ComponentScan( value = {"com.dranolor.apprFlow","com.dranolor.offersReq","com.dranolor.webOffice","com.dranolor.util","com.dranolor.support","com.dranolor.workflow"},
    includeFilters = {@ComponentScan.Filter(
    type = FilterType.ANNOTATION, value = Controller.class)},
    useDefaultFilters = false)
public class NormalSpringMvcConfig extends BaseSpringMvcConfig {

}
