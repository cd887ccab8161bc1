/*
 * Pushes message inserts and updates to a message center as JSON over HTTP POST, and also reports
 * the local port and IP. Each push joins the psUrl system setting to a path stored per module and
 * interface code, and takes the JSON field names from the same FlowModuleUtil lookup. The reply is
 * read as text and its meta.status is checked; a value of "1" raises a WorkflowException. The port
 * and IP helpers read the JVM's MBean server and the host's own address.
 */
package com.dranolor.util;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.workflow.commons.WorkflowException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HttpClientUtil {
	private Logger logger = LoggerFactory.getLogger(HttpClientUtil.class);

	public String insertMessage(Map<String, String> map) throws IOException {
		System.out.println("HttpClientUtil  insertMessage()");
		// A new client is made on each call; it is closed before the missing-URL throw, and in the
		// finally block after the request.
		CloseableHttpClient client = HttpClients.createDefault();
		String postIp = CodeRepositoryUtil.getSysConfigValue("psUrl");
		String urlAddress = FlowModuleUtil.getUrlByModuleCodeAndInfCode(map.get("osId"), "insert.msgUrl");
		if (urlAddress == null) {
			String msg = "没有找到对应的更新消息中心地址，请检查"+map.get("osId")+"insert.msgUrl是否定义";
			logger.error(msg);
			client.close();
      throw new WorkflowException(1,msg);
		}
		// This is plain concatenation; no slash is added between the configured base and the path.
		String postUrl = postIp + urlAddress;
		// parMap maps a logical key such as objType to the field name the remote side expects.
		Map<String, String> parMap = FlowModuleUtil.getParListByModuleCodeAndInfCode(map.get("osId"), "insert.msgUrl");

		HttpPost httpPost = new HttpPost(postUrl);
		JSONObject jsonObj = new JSONObject();
		String userIds =  map.get("userIds");
		// userIds is needed even when it is not sent. It must be a comma-separated list of longs,
		// so "12,34" gives [12, 34]. A null value throws NullPointerException, and blank or
		// non-numeric parts throw NumberFormatException.
		String[] userIdArr = userIds.split(",");
		long[] userIdNums = new long[userIdArr.length];
		for(int i=0; i < userIdArr.length; i++){
			userIdNums[i] = Long.parseLong(userIdArr[i]);
		}

		// A field is sent only when the interface maps it; its name comes from parMap and its
		// value from the caller's map.
		if (parMap.get("objType") != null) {
			jsonObj.put(parMap.get("objType"), map.get("objType"));
		}
		if (parMap.get("nodeOptUrl") != null) {
			jsonObj.put(parMap.get("nodeOptUrl"), map.get("linkUrl"));
		}
		if (parMap.get("nodeInstId") != null) {
			jsonObj.put(parMap.get("nodeInstId"), map.get("businessStep"));
		}
		if (parMap.get("userIds") != null) {
		  jsonObj.put(parMap.get("userIds"), userIdNums);
		}
		if (parMap.get("sendSMS") != null) {
		  jsonObj.put(parMap.get("sendSMS"), map.get("sendSMS"));
		}
		logger.info("insertMessage: ---- postUrl: "+postUrl+"   "+jsonObj.toString());
		httpPost.setEntity(new StringEntity(jsonObj.toString(), "utf-8"));
		httpPost.setHeader("Content-Type", "application/json");
		String jsonData;
		try {
			HttpResponse response = client.execute(httpPost);
			jsonData = responseReader(response);
		} finally {
			client.close();
		}

		//解析那个Status
    String msgPushState = findStatus(jsonData);
		// Only status "1" fails; any other status returns the raw body to the caller.
		if (msgPushState.equals("1")) {
			logger.error(jsonData);
      throw new WorkflowException(1,"msg");
		}

		return jsonData;
	}

  /**
   * The body must be a JSON object whose meta object holds status; if either is missing, a
   * NullPointerException is thrown.
   */
  public static String findStatus(String jsonData) {
    JSONObject jsonObject = JSONObject.parseObject(jsonData);
    JSONObject jsonMetaObject  = JSONObject.parseObject(jsonObject.get("meta").toString());
    return jsonMetaObject.get("status").toString();
  }

	/**
	 * 	更新消息中心中的消息
	 */
	public String updateMessage(Map<String, String> map) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		String postIp = CodeRepositoryUtil.getSysConfigValue("psUrl");
    String urlAddress = FlowModuleUtil.getUrlByModuleCodeAndInfCode(map.get("osId"), "update.msgUrl");
    // Unlike insertMessage, a missing URL here is logged and an empty string is returned instead
    // of an exception.
    if (urlAddress == null) {
			logger.error("没有找到对应的更新消息中心地址，请检查"+map.get("osId")+"中的update.msgUrl是否定义");
			client.close();
      return "";
    }
		String postUrl = postIp + urlAddress;

		HttpPost httpPost = new HttpPost(postUrl);
    Map<String, String> parMap = FlowModuleUtil.getParListByModuleCodeAndInfCode(map.get("osId"), "update.msgUrl");

		JSONObject jsonObj = new JSONObject();
		if (parMap.get("flowInstId") != null) {
			jsonObj.put(parMap.get("flowInstId"), map.get("businessId"));
		}
    if (parMap.get("nodeInstId") != null) {
      jsonObj.put(parMap.get("nodeInstId"), map.get("businessStep"));
    }
    // The approval status and its name are fixed values and are not taken from the caller's map.
    if (parMap.get("approveStatus") != null) {
      jsonObj.put(parMap.get("approveStatus"), "3");
    }
    if (parMap.get("approveStatusName") != null) {
      jsonObj.put(parMap.get("approveStatusName"), "审批通过");
    }
    logger.info("updateMessage: ---- postUrl: "+postUrl+"   "+jsonObj.toString());
		httpPost.setEntity(new StringEntity(jsonObj.toString(), "utf-8"));
		httpPost.setHeader("Content-Type", "application/json");
		String jsonData;
		try {
			HttpResponse response = client.execute(httpPost);
			jsonData = responseReader(response);
		} finally {
			client.close();
		}

    //解析那个Status
    String msgPushState = findStatus(jsonData);
    if (msgPushState.equals("1")) {
      logger.error(jsonData);
      throw new WorkflowException(1,"msg");
    }

		return jsonData;
	}

	/**
	 * 获取HTTP/1.1连接器的端口号
	 */
	public static String getLocalPort() throws MalformedObjectNameException {
		// Reads the port key of the first connector MBean whose protocol is HTTP/1.1. If none is
		// registered, next() throws NoSuchElementException.
		MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
		Set<ObjectName> objectNames = beanServer.queryNames(new ObjectName("*:type=Connector,*"),
				Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
		return objectNames.iterator().next().getKeyProperty("port");
	}

	/**
	 * 获取服务器的ip
	 */
	public static String getLocalIP() {
		InetAddress addr = null;
		try {
			// If the lookup fails, the error is printed and an empty string is returned.
			addr = InetAddress.getLocalHost();
		} catch (Exception e) {

			e.printStackTrace();
		}
		String ipAddrStr = "";
		if (addr == null) {
			return ipAddrStr;
		}
		byte[] ipAddr = addr.getAddress();
		for (int i = 0; i < ipAddr.length; i++) {
			if (i > 0) {
				ipAddrStr += ".";
			}
			// Masking turns the signed byte into 0 to 255, so byte -64 prints as 192; an IPv6
			// address gives sixteen dotted numbers.
			ipAddrStr += ipAddr[i] & 0xFF;
		}
		return ipAddrStr;
	}


  /**
   * Lines are joined without line breaks. A read error is printed and thrown; the reader is always
   * closed.
   */
  public static String responseReader(HttpResponse response) throws UnsupportedOperationException, IOException {
    StringBuffer resultBuffer = new StringBuffer();
    BufferedReader br = null;
    String line;
    try {
      br = new BufferedReader(new InputStreamReader((response.getEntity().getContent()), "utf-8"));
      while ((line = br.readLine()) != null) {
        resultBuffer.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } catch (UnsupportedOperationException e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        br.close();
      }
    }
    return resultBuffer.toString();
  }
}
