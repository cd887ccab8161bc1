package com.dranolor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.config.NormalSpringMvcConfig;
import com.dranolor.config.ServiceConfig;
import com.dranolor.framework.components.CodeRepositoryUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.StreamUtils;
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
    /** The tests' own schema; APPR_TEST_SCHEMA names another, so that two checkouts can test at once. */
    private static final String SCHEMA = System.getenv().getOrDefault("APPR_TEST_SCHEMA", "appr_test");

    static {
        String url = CodeRepositoryUtil.getSysConfigValue("jdbc.url");
        try (Connection c = DriverManager.getConnection(url, CodeRepositoryUtil.getSysConfigValue("jdbc.user"),
                CodeRepositoryUtil.getSysConfigValue("jdbc.password")); Statement st = c.createStatement()) {
            st.execute("drop schema if exists " + SCHEMA + " cascade; create schema " + SCHEMA);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jdbc.url", url.replace("?", "?currentSchema=" + SCHEMA + "&"));
        startBridge();
    }

    /** The MockMvc that the bridge hands requests to. */
    private static volatile MockMvc bridged;

    /**
     * An HTTP port on this machine that hands each request on to the application through MockMvc,
     * so that the code's HTTP calls to the other servers reach their stand-ins inside the
     * application, as under a servlet container.
     */
    private static void startBridge() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    String path = exchange.getRequestURI().getRawPath().replaceFirst("^/apprSingle/workflow", "");
                    String query = exchange.getRequestURI().getRawQuery();
                    MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(
                        HttpMethod.valueOf(exchange.getRequestMethod()), URI.create(path + (query == null ? "" : "?" + query)))
                        .content(StreamUtils.copyToByteArray(exchange.getRequestBody()));
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null) {
                        request.contentType(type);
                    }
                    MockHttpServletResponse response = bridged.perform(request).andReturn().getResponse();
                    byte[] body = response.getContentAsByteArray();
                    if (response.getContentType() != null) {
                        exchange.getResponseHeaders().add("Content-Type", response.getContentType());
                    }
                    exchange.sendResponseHeaders(response.getStatus(), body.length == 0 ? -1 : body.length);
                    exchange.getResponseBody().write(body);
                } catch (Exception e) {
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            });
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apprSingle";
            System.setProperty("uploaderpath", base);
            System.setProperty("psUrl", base + "/workflow/standin/platform");
            System.setProperty("masterPath", base + "/workflow/standin/master");
            System.setProperty("msgpushServerUrl", base + "/workflow/standin/msgpush");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected WebApplicationContext wac;

    protected JdbcTemplate jdbc;

    protected MockMvc mvc;

    @BeforeEach
    void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        bridged = mvc;
        jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
    }

    /** Starts a flow through the raw engine call; answers the new flow instance. */
    protected JSONObject startFlow(String flowCode, String tag, String user, String unit) throws Exception {
        return call(MockMvcRequestBuilders.post("/req/offer/createFlowJson").contentType("application/json")
            .content("{\"flowCode\":\"" + flowCode + "\",\"flowOptName\":\"" + tag + "\",\"flowOptTag\":\"" + tag
                + "\",\"userCode\":\"" + user + "\",\"unitCode\":\"" + unit + "\"}")).getJSONObject("data");
    }

    /** POSTs a JSON body as the user (header X-User-Code) and parses the JSON answer. */
    protected JSONObject postJson(String url, String user, String body) throws Exception {
        return call(MockMvcRequestBuilders.post(url).header("X-User-Code", user).contentType("application/json").content(body));
    }

    /** POSTs an approval step (flow, node, module, and any further JSON members in extra) as the user. */
    protected JSONObject postStep(String url, String user, long flow, long node, String module, String extra) throws Exception {
        return postJson(url, user, "{\"flowInstId\":" + flow + ",\"nodeInstId\":" + node + ",\"moduleCode\":\"" + module + "\"" + extra + "}");
    }

    /** The open node instance of a flow with that node code, or null. */
    protected Long openNode(long flowInstId, String nodeCode) {
        return jdbc.queryForList("select node_inst_id from wf_node_instance where flow_inst_id = ? and node_code = ? and node_state = 'N'",
            Long.class, flowInstId, nodeCode).stream().findFirst().orElse(null);
    }

    /** One value of each row, as a string. */
    protected static List<String> column(JSONArray rows, String key) {
        return rows.stream().map(o -> ((JSONObject) o).getString(key)).collect(Collectors.toList());
    }

    /** Performs the request and parses its JSON body. */
    protected JSONObject call(RequestBuilder request) throws Exception {
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }
}
