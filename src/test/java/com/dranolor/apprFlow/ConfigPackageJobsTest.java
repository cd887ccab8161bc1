/*
 * Round-trips the configuration package. A module and a form definition are saved, and getFile
 * writes the package zip under a session whose servlet context is rooted at target/package. The
 * saved records and flow 202's nodes are then deleted, the zip is uploaded to exeFile, and all
 * three come back. The order matters: the zip has to be written before the deletions, and the
 * restored data is read only after the import answers code 0.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletContext;

/** The configuration package (/flow/handleData): exported under the web root, imported back. */
class ConfigPackageJobsTest extends WebTestBase {

    @Test
    void thePackageRestoresTheModulesFormsAndFlowDefinitionsItWasTakenFrom() throws Exception {
        File webroot = new File("target/package").getAbsoluteFile();
        call(post("/generalModule/saveModule").contentType(MediaType.APPLICATION_JSON)
            .content("{\"moduleCode\":\"PKG1\",\"moduleName\":\"打包\"}"));
        mvc.perform(post("/formDef/saveFormDef").param("id", "PKG-F").param("optFormUrl", "/pkg"));
        // The session's servlet context has target/package as its base, so the returned path is
        // relative to that web root and is resolved against webroot.
        String path = call(get("/flow/handleData/getFile").session(new MockHttpSession(new MockServletContext("file:" + webroot))))
            .getJSONObject("data").getString("path");
        File zip = new File(webroot, path);
        assertTrue(zip.isFile(), "the package lies under the web root, where its path points");

        call(get("/generalModule/deleteModuleByCode").param("moduleCode", "PKG1"));
        mvc.perform(get("/formDef/deleteFormDef").param("id", "PKG-F"));
        jdbc.update("delete from wf_node where flow_code = '202'");
        // The upload is a multipart part named file that carries the zip's bytes read from disk.
        JSONObject done = call(multipart("/flow/handleData/exeFile").part(new MockPart("file", "flow.zip", FileUtils.readFileToByteArray(zip))));
        assertEquals(0, done.getIntValue("code"));
        assertEquals("打包", call(get("/generalModule/getModuleByCode").param("moduleCode", "PKG1")).getJSONObject("data").getString("moduleName"));
        assertEquals("/pkg", jdbc.queryForObject("select opt_form_url from c_form_def where id = 'PKG-F'", String.class));
        jdbc.update("delete from c_form_def where id = 'PKG-F'");
        // Flow 202's nodes now exist only because of the import, and they come back as sq then sp
        // in node_order.
        assertEquals("[sq, sp]", jdbc.queryForList("select node_code from wf_node where flow_code = '202' order by node_order", String.class).toString());
    }
}
