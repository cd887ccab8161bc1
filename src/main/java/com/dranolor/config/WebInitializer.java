/*
 * Servlet 3 bootstrap run by the container. It builds the service context and the MVC context,
 * adds a UTF-8 filter on every path, and starts the Spring dispatcher before the office servlet.
 */
package com.dranolor.config;

import com.dranolor.webOffice.controller.OfficeServer;

import javax.servlet.FilterRegistration;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Starts the web application: the root context from ServiceConfig and the DispatcherServlet at
 * /workflow/* with NormalSpringMvcConfig, and the office control's OfficeServer at /OfficeServer.
 */
public class WebInitializer implements WebApplicationInitializer {

    @Override
    public void onStartup(ServletContext servletContext) {
        AnnotationConfigWebApplicationContext rootContext = new AnnotationConfigWebApplicationContext();
        rootContext.register(ServiceConfig.class);
        // The listener refreshes this context when the web application starts; the dispatcher's
        // context then takes it as its parent, so controllers can use the service beans.
        servletContext.addListener(new ContextLoaderListener(rootContext));

        FilterRegistration.Dynamic encoding =
            servletContext.addFilter("encodingFilter", new CharacterEncodingFilter("UTF-8", true));
        // Null dispatcher types mean REQUEST only; false places this filter before any filters
        // declared in web.xml.
        encoding.addMappingForUrlPatterns(null, false, "/*");

        AnnotationConfigWebApplicationContext mvcContext = new AnnotationConfigWebApplicationContext();
        mvcContext.register(NormalSpringMvcConfig.class);
        ServletRegistration.Dynamic dispatcher = servletContext.addServlet("dispatcher", new DispatcherServlet(mvcContext));
        // Load order 1 starts the dispatcher, and so the MVC context, before OfficeServer at 2.
        dispatcher.setLoadOnStartup(1);
        dispatcher.addMapping("/workflow/*");
        // Uploads are spooled to the JVM temp directory, with the servlet defaults for size
        // limits.
        dispatcher.setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));

        ServletRegistration.Dynamic officeServer = servletContext.addServlet("OfficeServer", new OfficeServer());
        officeServer.setLoadOnStartup(2);
        officeServer.addMapping("/OfficeServer");
        officeServer.setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
    }
}
