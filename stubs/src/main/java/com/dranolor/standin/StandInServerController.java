package com.dranolor.standin;

import com.dranolor.fileserver.client.DefaultFileClient;
import com.dranolor.fileserver.client.po.FileStoreInfo;
import com.dranolor.framework.common.JsonResultUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Timestamp;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Stand-in for the other servers the code talks to, answering inside this web application: the
 * platform's message centre and master system (settings psUrl, masterPath) and the message push
 * service (msgpushServerUrl) record every call in standin_received and answer
 * {"meta":{"status":"0"}}; the file server's download address serves the stored files.
 */
@Controller
public class StandInServerController {
    private JdbcTemplate jdbc;

    @Resource
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    @RequestMapping("/standin/{server}/**")
    public void receive(@PathVariable String server, @RequestBody(required = false) String body,
                        HttpServletRequest request, HttpServletResponse response) {
        String path = request.getRequestURI().substring(request.getRequestURI().indexOf("/standin/" + server) + 9 + server.length());
        jdbc.update("insert into standin_received (server, path, query, body, received_time) values (?, ?, ?, ?, ?)",
            server, path, request.getQueryString(), body, new Timestamp(System.currentTimeMillis()));
        JsonResultUtils.writeOriginalJson("{\"meta\":{\"status\":\"0\"}}", response);
    }

    @RequestMapping("/download/pfile/{fileId}")
    public void download(@PathVariable String fileId, HttpServletResponse response) throws IOException {
        File file = DefaultFileClient.storedFile(fileId);
        if (!file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        FileStoreInfo info = new DefaultFileClient().getFileStoreInfo(fileId);
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(String.valueOf(info.getFileName()), "UTF-8"));
        response.setContentLengthLong(file.length());
        FileUtils.copyFile(file, response.getOutputStream());
    }
}
