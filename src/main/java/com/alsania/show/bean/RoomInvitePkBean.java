/*
 * Holds one PK invitation update and builds it from an already parsed JSONObject. jsonToBean
 * copies the scalar keys with org.json defaults (0 or ""). It hands the pkRooms array to Gson to
 * build InvitePkRoomBean items, and reads onlineRoomIds by hand into a list of ints.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomInvitePkBean implements Serializable {
    public int status;
    public int pkId;
    public int restartPkId;
    public int pkType;
    public String fromRoomIds;
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * Null when the JSON has no onlineRoomIds array, unlike pkRooms, which falls back to an empty
     * list.
     */
    public List<Integer> onlineRoomidList;
    public String operateUserName;
    public int pkSeconds;

    public static RoomInvitePkBean jsonToBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        RoomInvitePkBean bean = new RoomInvitePkBean();
        bean.status = json.optInt("status");
        bean.pkId = json.optInt("pkId");
        bean.restartPkId = json.optInt("restartPkId");
        bean.pkType = json.optInt("pkType");
        bean.fromRoomIds = json.optString("fromRoomIds");
        bean.operateUserName = json.optString("operateUserName");
        bean.pkSeconds = json.optInt("pkSeconds");
        // The rooms in the PK (with their contributors) and the ids of those still live.
        JSONArray rooms = json.optJSONArray("pkRooms");
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds InvitePkRoomBean objects rather than maps.
        bean.pkRooms = rooms == null ? new ArrayList<>() : new Gson().fromJson(rooms.toString(),
                new TypeToken<ArrayList<InvitePkRoomBean>>() {
                }.getType());
        JSONArray online = json.optJSONArray("onlineRoomIds");
        if (online != null) {
            bean.onlineRoomidList = new ArrayList<>();
            for (int i = 0; i < online.length(); i++) {
                // optInt gives 0 for an element that is not a number, so the list keeps one entry
                // per array slot.
                bean.onlineRoomidList.add(online.optInt(i));
            }
        }
        return bean;
    }
}
