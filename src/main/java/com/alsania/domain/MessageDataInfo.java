/*
 * Parses a JSON message string into a bean whose fields are set only inside jsonToMessageDataInfo
 * and read through getters. Each key is read with org.json opt getters, so absent keys give empty
 * strings, 0 or NaN instead of throwing. Only a null input or text that does not parse as a JSON
 * object makes the method return null.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataInfo implements Serializable {
    private String id;
    private int type;
    private String failedType;
    /**
     * Filled from the JSON key "name", not "username".
     */
    private String username;
    private long sysdateline;
    /**
     * Filled from the lowercase key "giftnote".
     */
    private String giftNote;
    private String thumburl;
    private int duration;
    private int gender;
    private String avatar;
    private double longitude;
    /**
     * Filled from the key "latitude"; the field name is spelled as it stands here.
     */
    private double latitudue;
    private String url;
    private long dateline;
    private String message;
    private String messageKey;
    private String imgUrl;
    private String redirectUrl;
    private String ref;
    private int relation;
    private String isOfficial;
    private int officialType;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFailedType() {
        return failedType;
    }

    public String getUsername() {
        return username;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public String getGiftNote() {
        return giftNote;
    }

    public String getThumburl() {
        return thumburl;
    }

    public int getDuration() {
        return duration;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitudue() {
        return latitudue;
    }

    public String getUrl() {
        return url;
    }

    public long getDateline() {
        return dateline;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRef() {
        return ref;
    }

    public int getRelation() {
        return relation;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public int getOfficialType() {
        return officialType;
    }

    /**
     * Returns null for null input and for text that isn't a JSON object; otherwise every field
     * gets a value even when its key is absent.
     */
    public static MessageDataInfo jsonToMessageDataInfo(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            MessageDataInfo bean = new MessageDataInfo();
            // id prefers _seq and falls back to _res; the fallback is evaluated on every call, and
            // with neither key present id is the empty string.
            bean.id = json.optString("_seq", json.optString("_res"));
            // Absent numeric keys give 0, so a type of 0 can't be told apart from a missing key.
            bean.type = json.optInt("type");
            bean.failedType = json.optString("failedType");
            bean.username = json.optString("name");
            bean.sysdateline = json.optLong("sysdateline");
            bean.giftNote = json.optString("giftnote");
            bean.thumburl = json.optString("thumburl");
            bean.duration = json.optInt("duration");
            bean.gender = json.optInt("gender");
            bean.avatar = json.optString("avatar");
            // optDouble returns NaN when the key is missing, so test coordinates with Double.isNaN
            // rather than against 0.
            bean.longitude = json.optDouble("longitude");
            bean.latitudue = json.optDouble("latitude");
            bean.url = json.optString("url");
            bean.dateline = json.optLong("dateline");
            bean.message = json.optString("message");
            bean.messageKey = json.optString("messageKey");
            bean.imgUrl = json.optString("imgUrl");
            bean.redirectUrl = json.optString("redirectUrl");
            bean.ref = json.optString("ref");
            bean.relation = json.optInt("relaton");
            bean.isOfficial = json.optString("isOfficial");
            bean.officialType = json.optInt("officialType");
            return bean;
        } catch (JSONException e) {
            // Parse errors are only printed; the caller receives null and has to check for it.
            e.printStackTrace();
            return null;
        }
    }
}
