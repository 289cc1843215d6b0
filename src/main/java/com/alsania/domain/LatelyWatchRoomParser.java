package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ShowRoomInfo;

import java.util.HashMap;

import jsonutil.JsonDataUtils;

import app.net2.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近看过的房间列表
 */
public class LatelyWatchRoomParser extends ResponseParser {
    public LatelyWatchRoomParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (null != mResponse) {
            return parseShowRoomList(mResponse);
        }
        return null;
    }

    public static HashMap<Object, Object> parseShowRoomList(String jsonString) {
        HashMap<Object, Object> sourceData = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            sourceData.put("connect", 1);
        } else {
            sourceData.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                /** 处理数据 **/
                JSONObject state = jsonObject.getJSONObject("status");
                if (state != null) {
                    int statuscode = Integer.parseInt(state.getString("statuscode"));
                    String statusinfo = state.getString("message");
                    sourceData.put(ApiUrls.STATUS_CODE_KEY, statuscode);
                    sourceData.put(ApiUrls.MESSAGE_KEY, statusinfo);
                    if (statuscode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            sourceData.put("rooms", ShowRoomInfo.json2Bean(data, "historyRooms", true, JsonDataUtils.readExtra(data)));
                        }
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sourceData.put("connect", 1);
            }
        }
        return sourceData;
    }
}
