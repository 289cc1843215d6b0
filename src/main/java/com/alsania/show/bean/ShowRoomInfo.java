/*
 * Builds lists of rooms from an org.json response. json2Bean takes the array under a chosen key
 * and turns each object element into a ShowRoomInfo, optionally attaching a shared map of the
 * response's extra values.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowRoomInfo implements Serializable {
    public int roomid;
    public HashMap<String, String> contextMap;
    public String avatar;
    public String level_url;
    public String nickname;
    public String member_num;
    public String cornerMark;

    /**
     * The rooms of the array under key in data; with withContext each room carries the answer's
     * extra values as its context map.
     */
    public static ArrayList<ShowRoomInfo> json2Bean(JSONObject data, String key, boolean withContext, JSONObject extra) {
        ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
        // A null data object and a missing or non-array key both end here with an empty, non-null
        // list.
        JSONArray array = data == null ? null : data.optJSONArray(key);
        if (array == null) {
            return rooms;
        }
        // One map is built before the loop and the same instance goes to every room, so changing
        // one room's contextMap changes it for all. Values go through optString, so an extra of
        // {"page":2} maps page to "2".
        HashMap<String, String> context = new HashMap<>();
        if (withContext && extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                context.put(name, extra.optString(name));
            }
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Elements that are not objects are skipped, so the result can be shorter than the
            // array.
            if (json == null) {
                continue;
            }
            ShowRoomInfo bean = new ShowRoomInfo();
            bean.roomid = json.optInt("roomid");
            bean.avatar = json.optString("avatar");
            bean.level_url = json.optString("level_url");
            bean.nickname = json.optString("nickname");
            bean.member_num = json.optString("member_num");
            bean.cornerMark = json.optString("cornerMark");
            // Without withContext, contextMap stays null even when extra is given.
            if (withContext) {
                bean.contextMap = context;
            }
            rooms.add(bean);
        }
        return rooms;
    }
}
