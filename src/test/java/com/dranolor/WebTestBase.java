package com.dranolor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.config.NormalSpringMvcConfig;
import com.dranolor.config.ServiceConfig;
import com.dranolor.framework.components.CodeRepositoryUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Builds the contexts as WebInitializer joins them, on a schema of the tests' own that is dropped
 * and re-created before the contexts start.
 */
@ExtendWith(SpringExtension.class)
@WebAppConfiguration
@ContextHierarchy({@ContextConfiguration(classes = ServiceConfig.class),
    @ContextConfiguration(classes = NormalSpringMvcConfig.class)})
public abstract class WebTestBase {
    static {
        String url = CodeRepositoryUtil.getSysConfigValue("jdbc.url");
        try (Connection c = DriverManager.getConnection(url, CodeRepositoryUtil.getSysConfigValue("jdbc.user"),
                CodeRepositoryUtil.getSysConfigValue("jdbc.password")); Statement st = c.createStatement()) {
            st.execute("drop schema if exists appr_test cascade; create schema appr_test");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jdbc.url", url.replace("?", "?currentSchema=appr_test&"));
    }

    @Autowired
    protected WebApplicationContext wac;

    protected JdbcTemplate jdbc;

    protected MockMvc mvc;

    @BeforeEach
    void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
    }

    /** Performs the request and parses its JSON body. */
    protected JSONObject call(RequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }
}
