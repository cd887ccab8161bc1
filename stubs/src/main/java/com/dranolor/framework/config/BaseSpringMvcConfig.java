package com.dranolor.framework.config;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseData;
import com.dranolor.framework.core.controller.WrapUpResponseBody;
import com.dranolor.standin.StandInServerController;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Stand-in for the framework's MVC setup: @EnableWebMvc, JSP views under /modules/, multipart
 * requests, JSON bodies, and the handler that writes a @WrapUpResponseBody method's return value as JSON.
 * It registers the stand-ins of the other servers (StandInServerController).
 * PageDesc handler arguments are bound from the request parameters pageNo and pageSize.
 * A controller's @Transactional methods run in a transaction of the root context's transaction manager.
 */
@EnableWebMvc
@EnableTransactionManagement(proxyTargetClass = true)
@Import(StandInServerController.class)
public class BaseSpringMvcConfig implements WebMvcConfigurer {

    @Bean
    public InternalResourceViewResolver viewResolver() {
        return new InternalResourceViewResolver("/modules/", ".jsp");
    }

    @Bean
    public StandardServletMultipartResolver multipartResolver() {
        return new StandardServletMultipartResolver();
    }

    /** Request and response bodies in JSON, through fastjson (the project's POs carry its @JSONField formats). */
    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        FastJsonHttpMessageConverter json = new FastJsonHttpMessageConverter();
        json.setSupportedMediaTypes(Collections.singletonList(MediaType.APPLICATION_JSON));
        converters.add(0, json);
    }

    @Override
    public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> handlers) {
        handlers.add(new HandlerMethodReturnValueHandler() {
            @Override
            public boolean supportsReturnType(MethodParameter returnType) {
                return returnType.hasMethodAnnotation(WrapUpResponseBody.class);
            }

            @Override
            public void handleReturnValue(Object value, MethodParameter returnType, ModelAndViewContainer mav,
                                          NativeWebRequest request) {
                mav.setRequestHandled(true);
                if (returnType.getParameterType() != void.class) {
                    JsonResultUtils.write(value instanceof ResponseData ? (ResponseData) value
                        : ResponseData.makeResponseData(value), request.getNativeResponse(HttpServletResponse.class));
                }
            }
        });
    }
}
