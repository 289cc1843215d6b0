/*
 * Parses a PK notice's JSON into a status and the anchors on one room's side, each stored as a
 * PKAnchorInfo.
 */
package com.alsania.show.bean.pk;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class PKInfo implements Serializable {
    private int status;
    private ArrayList<PKAnchorInfo> pkAnchorInfoList;

    public int getStatus() {
        return status;
    }

    public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
        return pkAnchorInfoList;
    }

    /**
     * Reads the PK status and the anchors on the given room's side from a PK notice.
     */
    public PKInfo(JSONObject json, int roomId) {
        status = json.optInt("status");
        pkAnchorInfoList = new ArrayList<>();
        JSONArray anchors = json.optJSONArray("anchors");
        // With no anchors array, the list stays empty but not null, so callers can iterate over it
        // without a check.
        if (anchors == null) {
            return;
        }
        for (int i = 0; i < anchors.length(); i++) {
            JSONObject item = anchors.optJSONObject(i);
            // An entry without a roomId defaults to the given roomId and is kept. With roomId 7,
            // entries with roomId 7 or no roomId are added and one with 9 is dropped. Entries that
            // are not objects are skipped.
            if (item != null && item.optInt("roomId", roomId) == roomId) {
                pkAnchorInfoList.add(new PKAnchorInfo(item.optInt("uid"), item.optString("nickname")));
            }
        }
    }
}
