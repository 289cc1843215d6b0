/*
 * Converts a JSON array of rooms into RecommendAnchorInfo items; a null array gives an empty list,
 * not null.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;

public class HistoryRecordBean implements Serializable {
    public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray rooms) {
        ArrayList<RecommendAnchorInfo> list = new ArrayList<>();
        if (rooms == null) {
            return list;
        }
        for (int i = 0; i < rooms.length(); i++) {
            // Non-object entries come back null from optJSONObject and then from jsonToBean, and
            // are skipped.
            RecommendAnchorInfo info = RecommendAnchorInfo.jsonToBean(rooms.optJSONObject(i));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }
}
