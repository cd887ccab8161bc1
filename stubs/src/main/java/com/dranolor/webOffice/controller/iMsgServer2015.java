// Stand-in for the office control's server-side message codec, written from OfficeServer's calls.
package com.dranolor.webOffice.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One message exchanged with the office control. The request is a multipart POST: the text part
 * {@code FormData} holds the fields as a JSON object, the file part {@code FileData} the document.
 * The answer is a JSON object of the fields set, plus the document in Base64 under {@code FileData}.
 * There is a single file body: after {@link #Load} it is the received document, and setting it
 * replaces what will be sent back.
 */
public class iMsgServer2015 {
    private Map<String, Object> received = new LinkedHashMap<>();
    private final Map<String, String> outgoing = new LinkedHashMap<>();
    private byte[] fileBody;
    private String sendType = "JSON";

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    /** Reads the fields and the document of the request, dropping whatever an earlier message left. */
    public void Load(HttpServletRequest request) throws IOException, ServletException {
        received = new LinkedHashMap<>();
        outgoing.clear();
        fileBody = null;
        String contentType = request.getContentType();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return;
        }
        Part formData = request.getPart("FormData");
        if (formData != null) {
            String text;
            try (InputStream in = formData.getInputStream()) {
                text = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
            if (StringUtils.isNotBlank(text)) {
                JSONObject fields = JSON.parseObject(text, Feature.OrderedField);
                received = new LinkedHashMap<>(fields);
            }
        }
        Part fileData = request.getPart("FileData");
        if (fileData != null) {
            try (InputStream in = fileData.getInputStream()) {
                byte[] body = IOUtils.toByteArray(in);
                fileBody = body.length > 0 ? body : null;
            }
        }
    }

    /** The received field, matched exactly or else ignoring case; "" when it was not sent. */
    public String GetMsgByName(String name) {
        Object value = received.get(name);
        if (value == null) {
            for (Map.Entry<String, Object> field : received.entrySet()) {
                if (field.getKey().equalsIgnoreCase(name)) {
                    value = field.getValue();
                    break;
                }
            }
        }
        if (value == null) {
            return "";
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public void SetMsgByName(String name, String value) {
        outgoing.put(name, value);
    }

    public int GetFieldCount() {
        return received.size();
    }

    public String GetFieldName(int index) {
        return new ArrayList<>(received.keySet()).get(index);
    }

    /** Clears the fields to send; the file body stays. */
    public void MsgTextClear() {
        outgoing.clear();
    }

    /** Clears the received fields and the file body. */
    public void ListClear() {
        received = new LinkedHashMap<>();
        fileBody = null;
    }

    public byte[] MsgFileBody() {
        return fileBody;
    }

    public void MsgFileBody(byte[] body) {
        fileBody = body;
    }

    public int MsgFileSize() {
        return fileBody == null ? 0 : fileBody.length;
    }

    public boolean MsgFileLoad(String path) {
        File file = toFile(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            fileBody = FileUtils.readFileToByteArray(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean MsgFileSave(String path) {
        if (fileBody == null) {
            return false;
        }
        try {
            FileUtils.writeByteArrayToFile(toFile(path), fileBody);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean DelFile(String path) {
        File file = toFile(path);
        return file.isFile() && file.delete();
    }

    public boolean MakeDirectory(String path) {
        File dir = toFile(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes the fields set and the file body (Base64, under FileData) as a JSON object. */
    public void Send(HttpServletResponse response) throws IOException {
        JSONObject answer = new JSONObject(true);
        answer.putAll(outgoing);
        if (fileBody != null) {
            answer.put("FileData", Base64.getEncoder().encodeToString(fileBody));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        response.setContentType("application/json;charset=UTF-8");
        response.setContentLength(bytes.length);
        OutputStream out = response.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /** OfficeServer builds its paths with Windows separators; use the platform's. */
    private static File toFile(String path) {
        return new File(path.replace('\\', File.separatorChar));
    }
}
