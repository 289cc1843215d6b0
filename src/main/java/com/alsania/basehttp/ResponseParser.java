/*
 * Turns a raw reply string into one of three shapes, chosen once at construction: a JSONObject
 * holding the status code, the message and, on success, data; a HashMap with only the code and
 * message; or the string itself. Each call stores the reply in mResponse, which the protected
 * parse methods read. Status codes come from the "status" object's "statuscode" field read as an
 * integer, with -1 when it is absent or null.
 */
package com.alsania.basehttp;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import app.net2.ApiUrls;

/**
 * 普通类继承方式http相应消息解析器，将响应消息解析为JSONObject、HashMap或原始字符串
 *
 */
public class ResponseParser {

    /**
     * 解析方式，将响应内容解析为JSONObject
     */
    public static final int HTTP_PARSER_JSON_OBJ_TYPE = 1;

    /**
     * 解析方式，将响应内容解析为HashMap
     */
    public static final int HTTP_PARSER_HASH_MAP_TYPE = 2;

    /**
     * 解析方式，直接返回响应字符串
     */
    public static final int HTTP_PARSER_JSON_STR_TYPE = 3;

    /**
     * 服务器响应消息为Json格式，返回消息为status
     */
    public static final String STATUS_KEY = "status";

    /**
     * 服务器响应消息为Json格式，返回消息为data
     */
    public static final String DATA_KEY = "data";

    /**
     * 解析方式
     */
    private int mParserType;

    /**
     * 服务器返回响应
     */
    protected String mResponse;

    /**
     * Only 1, 2 or 3 give a result; any other type makes parseResponse return null.
     */
    public ResponseParser(int parserType) {
        mParserType = parserType;
    }


    /**
     * 根据解析类型解析响应
     *
     * @param response http的响应消息
     * @return JSONObject、HashMap或字符串，解析类型未知时返回null
     */
    public Object parseResponse(String response) {
        // The reply is stored in the field before branching, because the protected parse methods
        // read it from there.
        mResponse = response;
        if (mParserType == HTTP_PARSER_JSON_OBJ_TYPE) {
            return parseResponseToJSONObj();
        } else if (mParserType == HTTP_PARSER_HASH_MAP_TYPE) {
            return parseResponseToHashMap();
        } else if (mParserType == HTTP_PARSER_JSON_STR_TYPE) {
            return mResponse;
        } else {
            return null;
        }
    }


    /**
     * 将响应消息转换为HashMap类型
     *
     * @return 保存解析信息的HashMap对象
     */
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // Returns null when the reply is null, not JSON, has no "status" object, or has a
        // non-numeric statuscode; all of these are caught as exceptions.
        HashMap<Object, Object> map = new HashMap<Object, Object>();

        try {
            JSONObject jData = new JSONObject(mResponse);
            JSONObject status = jData.getJSONObject(STATUS_KEY);
            if (status == null) {
                return null;
            }

            int statusCode = -1;
            if (!status.isNull("statuscode")) {
                // The code is read as a string and parsed, so both "0" and 0 give 0.
                statusCode = Integer.parseInt(status.optString("statuscode"));
            }

            String message = "";
            // optString gives "" when "message" is absent.
            message = status.optString("message");

            map.put(ApiUrls.STATUS_CODE_KEY, statusCode);
            map.put(ApiUrls.MESSAGE_KEY, message);

        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * 将服务器响应消息转换成Json格式
     *
     * @return 解析的Json对象
     */
    protected JSONObject parseResponseToJSONObj() {
        JSONObject result = null;
        try {
            if (TextUtils.isEmpty(mResponse)) {
                return null;
            }
            JSONObject all = new JSONObject(mResponse);
            JSONObject status = all.optJSONObject(STATUS_KEY);
            if (status == null) {
                return null;
            }
            int statusCode = -1;
            if (!status.isNull("statuscode")) {
                statusCode = Integer.parseInt(status.optString("statuscode"));
            }
            String message = status.optString("message");
            JSONObject parsed = new JSONObject();
            parsed.put(ApiUrls.STATUS_CODE_KEY, statusCode);
            parsed.put(ApiUrls.MESSAGE_KEY, message);
            // Data is copied only on success, code 0, so callers never see data from a failed
            // call.
            if(statusCode==0){
                JSONObject data = all.optJSONObject(DATA_KEY);
                if (data != null) {
                    parsed.put(DATA_KEY, data);
                }
            }
            result = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公共解析服务器响应消息方法，解析中存在的共有内容
     *
     * @return 解析的响应消息的Json格式，业务解析只要解析“data”字段
     */
    protected JSONObject publicParse(HashMap<Object, Object> map, String response) {
        JSONObject dataJSON = null;
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jData = new JSONObject(response);
                JSONObject status = jData.optJSONObject(STATUS_KEY);
                if (status == null) {
                    return null;
                }
                int statusCode = -1;
                if (!status.isNull("statuscode")) {
                    statusCode = Integer.parseInt(status.optString("statuscode"));
                }
                String message = status.optString("message");
                map.put(ApiUrls.STATUS_CODE_KEY, statusCode);
                map.put(ApiUrls.MESSAGE_KEY, message);
                if (statusCode == 0) {
                    dataJSON = jData.optJSONObject(DATA_KEY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataJSON;
    }
}
