/*
 * Writes JSON replies for a layui table, with code, msg, count and data keys, straight to the
 * servlet response. The generic writers set UTF-8 and the content type before writing.
 */
package com.dranolor.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.support.database.utils.PageDesc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LayuiResultUtil {
    private static Log logger = LogFactory.getLog(LayuiResultUtil.class);

    private static final String DEFAULT_RESPONSE_CHARACTER = "UTF-8";


    public static void layuiwriteResponseDataAsJson(ResponseMapData resData,PageDesc pageDesc,
                    HttpServletResponse response) {

        Map<String,Object> param =new HashMap<String, Object>();
        param.put("code",resData.getCode());
        param.put("msg",resData.getMessage());
        param.put("count",pageDesc.getTotalRows());
        // data holds the objList entry of the result's data map and is left out when there is no
        // data map; pageDesc must not be null, since count reads from it.
        if(resData.getData()!=null){
            param.put("data",resData.getData().get("objList"));
        }

      SerializeFilter simplePropertyPreFilter = null;
      writeOriginalJson(JSONObject.toJSONString(param, simplePropertyPreFilter),response);
  }

  public static void writeOriginalJson(String jsonValue,HttpServletResponse response) {
      writeOriginalResponse("application/json; charset=utf-8",jsonValue,response);
  }

  /**
   * Strings are written as they are and other values through print; an IOException is only logged.
   */
  public static <T> void writeOriginalResponse(String contentType, T objValue, HttpServletResponse response) {
      response.setCharacterEncoding(DEFAULT_RESPONSE_CHARACTER);
      response.setContentType(contentType);
      try {
          if (objValue instanceof String) {
              response.getWriter().write((String)objValue);
          } else {
              response.getWriter().print(objValue);
          }
      } catch (IOException e) {
          logger.error(e.getMessage(),e);
      }
  }



}
