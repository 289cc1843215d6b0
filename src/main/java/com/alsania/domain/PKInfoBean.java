/*
 * Builds a read-only PK snapshot from an org.json object. jsonToBean copies each key with opt
 * getters, so missing keys become 0, false or empty strings. It hands the two contributor arrays
 * to parseRanks, which maps them through Gson into RankInfo lists. After all keys are read, a
 * nickname argument can override the parsed one. firstGiftSeconds is public and has no getter;
 * every other field has a getter.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

public class PKInfoBean implements Serializable {
    private int id;
    private int pkType;
    private boolean prePk;
    private int topUser;
    private int firstUserCountDownSeconds;
    private String crossPlatform;
    private int show;
    private int flashRoomId;
    private int status;
    private int giftId;
    private int roomid;
    private String cmId;
    /**
     * Null only on the empty bean returned for null JSON without requireData; a parsed bean always
     * receives a list from parseRanks, empty when the key is absent.
     */
    private List<RankInfo> currentAttributeRank;
    private List<RankInfo> anotherContributeRank;
    private int keepOnRefused;
    private int affectedRoomId;
    private String fromStreak;
    private String toStreak;
    private String nickname;
    private int restTime;
    private int showTime;
    /**
     * Public and without a getter, unlike the other fields, but jsonToBean writes it in the same
     * way.
     */
    public int firstGiftSeconds;
    private int selfMoney;
    private int toMoney;
    private int addValue;
    private int fromPkGrade;
    private String fromPkPower;
    private int toPkGrade;
    private String toPkPower;
    private int win;
    private int toWin;

    public int getId() {
        return id;
    }

    public int getPkType() {
        return pkType;
    }

    public boolean isPrePk() {
        return prePk;
    }

    public int getTopUser() {
        return topUser;
    }

    public int getFirstUserCountDownSeconds() {
        return firstUserCountDownSeconds;
    }

    public String getCrossPlatform() {
        return crossPlatform;
    }

    public int getShow() {
        return show;
    }

    public int getFlashRoomId() {
        return flashRoomId;
    }

    public int getStatus() {
        return status;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getCmId() {
        return cmId;
    }

    public List<RankInfo> getCurrentAttributeRank() {
        return currentAttributeRank;
    }

    public List<RankInfo> getAnotherContributeRank() {
        return anotherContributeRank;
    }

    public int getKeepOnRefused() {
        return keepOnRefused;
    }

    public int getAffectedRoomId() {
        return affectedRoomId;
    }

    public String getFromStreak() {
        return fromStreak;
    }

    public String getToStreak() {
        return toStreak;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getSelfMoney() {
        return selfMoney;
    }

    public int getToMoney() {
        return toMoney;
    }

    public int getAddValue() {
        return addValue;
    }

    public int getFromPkGrade() {
        return fromPkGrade;
    }

    public String getFromPkPower() {
        return fromPkPower;
    }

    public int getToPkGrade() {
        return toPkGrade;
    }

    public String getToPkPower() {
        return toPkPower;
    }

    public int getWin() {
        return win;
    }

    public int getToWin() {
        return toWin;
    }

    /**
     * With requireData set, a missing object gives null; otherwise an empty bean. A non-null
     * nickname replaces the one in the object.
     */
    public static PKInfoBean jsonToBean(JSONObject json, boolean requireData, String nickname) {
        if (json == null) {
            // The empty bean has null lists and null strings, unlike a parsed one, whose strings
            // default to empty.
            return requireData ? null : new PKInfoBean();
        }
        PKInfoBean bean = new PKInfoBean();
        // opt getters don't throw: absent keys give 0, false or the empty string, so e.g.
        // {"status":2} yields status 2 and 0 in every other int field.
        bean.id = json.optInt("id");
        bean.pkType = json.optInt("pkType");
        bean.prePk = json.optBoolean("prePk");
        bean.topUser = json.optInt("topUser");
        bean.firstUserCountDownSeconds = json.optInt("firstUserCountDownSeconds");
        bean.crossPlatform = json.optString("crossPlatform");
        bean.show = json.optInt("show");
        bean.flashRoomId = json.optInt("flashRoomId");
        bean.status = json.optInt("status");
        bean.giftId = json.optInt("giftId");
        bean.roomid = json.optInt("roomid");
        bean.cmId = json.optString("cmId");
        // A key that holds something other than an array also counts as missing, because
        // optJSONArray then returns null.
        bean.currentAttributeRank = parseRanks(json.optJSONArray("currentAttributeRank"));
        bean.anotherContributeRank = parseRanks(json.optJSONArray("anotherContributeRank"));
        bean.keepOnRefused = json.optInt("keepOnRefused");
        bean.affectedRoomId = json.optInt("affectedRoomId");
        bean.fromStreak = json.optString("fromStreak");
        bean.toStreak = json.optString("toStreak");
        bean.nickname = json.optString("nickname");
        bean.restTime = json.optInt("restTime");
        bean.showTime = json.optInt("showTime");
        bean.firstGiftSeconds = json.optInt("firstGiftSeconds");
        bean.selfMoney = json.optInt("selfMoney");
        bean.toMoney = json.optInt("toMoney");
        bean.addValue = json.optInt("addValue");
        bean.fromPkGrade = json.optInt("fromPkGrade");
        bean.fromPkPower = json.optString("fromPkPower");
        bean.toPkGrade = json.optInt("toPkGrade");
        bean.toPkPower = json.optString("toPkPower");
        bean.win = json.optInt("win");
        bean.toWin = json.optInt("toWin");
        // Applied last so it wins over the JSON value; an empty string also overrides, e.g. ""
        // leaves the nickname empty, and only null keeps the parsed name.
        if (nickname != null) {
            bean.nickname = nickname;
        }
        return bean;
    }

    /** A side's contributors, top first; empty when the message holds none. */
    private static List<RankInfo> parseRanks(JSONArray array) {
        if (array == null) {
            // A new mutable list on each call, so no two beans share one.
            return new ArrayList<>();
        }
        // Gson can't read org.json objects, so the array is converted back to text first. The
        // anonymous TypeToken subclass keeps the element type RankInfo, which erasure would
        // otherwise lose. Gson exceptions are not caught here and pass out of jsonToBean.
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<RankInfo>>() {
        }.getType());
    }
}
