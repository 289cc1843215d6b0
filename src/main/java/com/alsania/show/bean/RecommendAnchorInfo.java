/*
 * Anchor entry that HistoryRecordBean builds from JSON through jsonToBean. historyType, level and
 * historyDate are public fields, the rest are read through getters, and relation alone has a
 * setter.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class RecommendAnchorInfo implements Serializable {
    public int historyType;
    private String avatar;
    private String nickname;
    private String intro;
    private String gender;
    public int level;
    private int relation;
    private String uid;
    private int live_status;
    public String historyDate;
    private int roomid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntro() {
        return intro;
    }

    public String getGender() {
        return gender;
    }

    public int getRelation() {
        return relation;
    }

    public String getUid() {
        return uid;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getRoomid() {
        return roomid;
    }

    /**
     * relation is the only private field that can change after parsing.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

    public static RecommendAnchorInfo jsonToBean(JSONObject json) {
        // A null object returns null, which HistoryRecordBean relies on to skip entries.
        if (json == null) {
            return null;
        }
        RecommendAnchorInfo bean = new RecommendAnchorInfo();
        bean.historyType = json.optInt("historyType");
        bean.avatar = json.optString("avatar");
        bean.nickname = json.optString("nickname");
        bean.intro = json.optString("intro");
        bean.gender = json.optString("gender");
        bean.level = json.optInt("level");
        bean.relation = json.optInt("relation");
        // uid is read as a string, so a numeric uid like 123 becomes "123"; roomid below is an
        // int, so a non-numeric value there gives 0.
        bean.uid = json.optString("uid");
        bean.live_status = json.optInt("live_status");
        bean.historyDate = json.optString("historyDate");
        bean.roomid = json.optInt("roomid");
        return bean;
    }
}
