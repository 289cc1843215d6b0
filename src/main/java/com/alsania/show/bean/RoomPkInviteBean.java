/*
 * Holds one PK invitation entry and converts org.json objects into it. jsonToBean converts a
 * single object, and jsonToBeanList calls jsonToBean on each array element. Missing keys become 0
 * or "" through the opt getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPkInviteBean implements Serializable {
    public int status;
    public String avatar;
    public int roomId;
    public String anchorLevelUrl;
    public String nickName;
    public int liveStatus;
    public int winTimes;
    public int validSeconds;
    public int time;
    public int pkType;

    public static RoomPkInviteBean jsonToBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomPkInviteBean bean = new RoomPkInviteBean();
        bean.status = json.optInt("status");
        bean.avatar = json.optString("avatar");
        bean.roomId = json.optInt("roomId");
        bean.anchorLevelUrl = json.optString("anchorLevelUrl");
        bean.nickName = json.optString("nickName");
        bean.liveStatus = json.optInt("liveStatus");
        bean.winTimes = json.optInt("winTimes");
        bean.validSeconds = json.optInt("validSeconds");
        bean.time = json.optInt("time");
        bean.pkType = json.optInt("pkType");
        return bean;
    }

    /**
     * Never returns null: a null array gives an empty list. Elements that are not objects are
     * dropped, because optJSONObject yields null and jsonToBean then returns null. For an array of
     * an object, the number 5 and another object, the list holds two beans.
     */
    public static List<RoomPkInviteBean> jsonToBeanList(JSONArray array) {
        List<RoomPkInviteBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            RoomPkInviteBean bean = jsonToBean(array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}
