package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class RoomInvitePkBean implements Serializable {
    public int status;
    public int pkId;
    public int restartPkId;
    public int pkType;
    public String fromRoomIds;
    public ArrayList<InvitePkRoomBean> pkRooms;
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
        return bean;
    }
}
