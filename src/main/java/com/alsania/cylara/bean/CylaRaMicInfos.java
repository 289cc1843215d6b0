package com.alsania.cylara.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The seats of an audio room (the anchor's first) and the room's total gift value.
 */
public class CylaRaMicInfos implements Serializable {
    private static final int SEAT_COUNT = 9;

    private int roomId;
    private int totalValue;
    private List<CylaRaMicInfo> seatList;

    public int getRoomId() {
        return roomId;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public List<CylaRaMicInfo> getSeatList() {
        if (seatList == null) {
            seatList = new ArrayList<>();
        }
        return seatList;
    }

    /**
     * Reads the seat list from the server's JSON; null when the text is missing or not JSON.
     */
    public static CylaRaMicInfos from(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CylaRaMicInfos.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Nine empty seats, shown before the room's seats arrive.
     */
    public static CylaRaMicInfos getDefault() {
        CylaRaMicInfos infos = new CylaRaMicInfos();
        infos.seatList = new ArrayList<>();
        for (int i = 0; i < SEAT_COUNT; i++) {
            CylaRaMicInfo info = new CylaRaMicInfo();
            info.setSeatNum(i);
            infos.seatList.add(info);
        }
        return infos;
    }
}
