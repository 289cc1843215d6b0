/*
 * Room message built from a JSON string by the static jsonToRoomMessageInfo, which fills type, id,
 * uid and loginuserid; afterwards only loginuserid can be changed, through its setter, and it has
 * no getter.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMessageInfo implements Serializable {
    private int type;
    private String id;
    private int uid;
    private int loginuserid;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public void setLoginuserid(int loginuserid) {
        this.loginuserid = loginuserid;
    }

    /**
     * Returns null for null input or text that isn't a JSON object; missing or mistyped keys don't
     * fail, since the opt readers fall back to defaults, e.g. {"type":3} gives type 3 and uid 0.
     */
    public static RoomMessageInfo jsonToRoomMessageInfo(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            RoomMessageInfo bean = new RoomMessageInfo();
            bean.type = json.optInt("type");
            bean.id = json.optString("id");
            bean.uid = json.optInt("uid");
            bean.loginuserid = json.optInt("loginuserid");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
