package com.dranolor.config;

import com.dranolor.apprFlow.common.LocalBean;
import com.dranolor.apprFlow.common.SendNodeMsgBean;
import com.dranolor.framework.components.CodeRepositoryUtil;

import java.nio.charset.StandardCharsets;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.util.StreamUtils;

/**
 * Root context: the data source and transactions from the settings, AOP proxies that expose
 * themselves (ApprovalServiceImpl calls AopContext.currentProxy()), and every component of
 * com.dranolor but the controllers, which belong to the MVC context, and the workflow engine's
 * callbacks. The schema scripts run at start, so no manual database step is needed.
 */
@Configuration
@EnableTransactionManagement(proxyTargetClass = true)
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
@ComponentScan(value = "com.dranolor",
    excludeFilters = @ComponentScan.Filter(type = FilterType.ANNOTATION, value = {Controller.class, Configuration.class}))
public class ServiceConfig {

    @Bean
    public DataSource dataSource() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource(CodeRepositoryUtil.getSysConfigValue("jdbc.url"),
            CodeRepositoryUtil.getSysConfigValue("jdbc.user"), CodeRepositoryUtil.getSysConfigValue("jdbc.password"));
        dataSource.setDriverClassName(CodeRepositoryUtil.getSysConfigValue("jdbc.driver"));
        return dataSource;
    }

    @Bean
    public PlatformTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    /** The engine's message callback: to-do and copy notices, SMS, flow registration. */
    @Bean
    public SendNodeMsgBean sendNodeMsgBean() {
        return new SendNodeMsgBean();
    }

    /** The node-event hooks that node definitions name as "localBean". */
    @Bean
    public LocalBean localBean() {
        return new LocalBean();
    }

    /** Runs each script whole, so that the functions' bodies keep their semicolons. */
    @Bean
    public DataSourceInitializer schemaInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(connection -> {
            for (String script : new String[]{"db/schema.sql", "db/platform.sql"}) {
                try (Statement statement = connection.createStatement()) {
                    statement.execute(StreamUtils.copyToString(new ClassPathResource(script).getInputStream(), StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(script, e);
                }
            }
        });
        return initializer;
    }
}
