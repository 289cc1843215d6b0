/*
 * Holds one ranking-list entry and builds it from a JSON object through the static factory, which
 * reads each key with org.json's opt methods so missing keys become 0 or "" instead of throwing.
 * The factory also turns a numeric avatar-frame id into a screen URL through
 * AppConstants.getAvatarFrame and attaches a context map the caller supplies. Everything else is a
 * plain getter or setter with no checks, so values set after construction replace the parsed ones
 * as they are.
 */
package com.alsania.domain;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.HashMap;

import app.util.AppConstants;

import org.json.JSONObject;

/**
 * A mutable entry with one field per JSON key read in objToRankListInfo; the field names mostly
 * follow the JSON keys, but not always.
 */
public class RankListInfo {
    private int uid;
    private String username;
    private String avatar;
    private String credit_url;
    private int credit;
    private int role_type;
    private int giftid;
    private int roomid;
    private String media_url;
    private String gift_name;
    private String gift_image;
    /**
     * The rank value is kept as the raw string from the JSON and is never parsed as a number here.
     */
    private String rank_value;
    private int live_status;
    private int cal_rank;
    /**
     * The same map instance the caller passes in, since the factory and setContextMap both only
     * assign the reference.
     */
    private HashMap<String, String> contextMap;
    /**
     * Holds the resolved frame image URL, not the numeric frame id that the JSON carries.
     */
    private String avatarFrame;
    
    /**
     * Returns null only for a null object; any non-null object, even an empty one, yields an entry
     * whose int fields are 0 and whose string fields are "".
     */
    public static RankListInfo objToRankListInfo(JSONObject object, HashMap<String, String> contextMap ) {
        if(object != null) {
            RankListInfo rankListInfo = new RankListInfo();
            // optInt also accepts a uid sent as a numeric string, and gives 0 for a missing or
            // non-numeric uid.
            rankListInfo.setUid(object.optInt("uid"));
            rankListInfo.setUsername(object.optString("nickname"));
            rankListInfo.setAvatar(object.optString("avatar"));
            rankListInfo.setCredit_url(object.optString("credit_url"));
            rankListInfo.setCredit(object.optInt("credit"));
            rankListInfo.setRole_type(object.optInt("role_type"));
            rankListInfo.setGiftid(object.optInt("giftid"));
            rankListInfo.setRoomid(object.optInt("roomid"));
            // The Android-specific key media_url_android fills the plain media_url field.
            rankListInfo.setMedia_url(object.optString("media_url_android"));
            rankListInfo.setGift_name(object.optString("gift_name"));
            rankListInfo.setGift_image(object.optString("gift_image"));
            rankListInfo.setRank_value(object.optString("rank_value"));
            // This key is camelCase, unlike the snake_case keys around it, so renaming it to
            // live_status would read 0.
            rankListInfo.setLiveStatus(object.optInt("liveStatus"));
            rankListInfo.setCal_rank(object.optInt("cal_rank"));
            // A missing avatarFrame key gives id 0, which is still passed to the lookup.
            AvatarFrameResourceBean avatarFrameInfo=
                    AppConstants.getAvatarFrame(object.optInt("avatarFrame"));
            // A failed lookup and a frame without a screen URL both store "", so entries built
            // here never have a null avatarFrame.
            if (avatarFrameInfo!=null&&avatarFrameInfo.getScreenUrl()!=null){
                rankListInfo.setAvatarFrame(avatarFrameInfo.getScreenUrl());
            } else {
                rankListInfo.setAvatarFrame("");
            }
            rankListInfo.setContextMap(contextMap);
            return rankListInfo;
        }
        return null;
    }
    
    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getCal_rank() {
        return cal_rank;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public int getCredit() {
        return credit;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public String getGift_image() {
        return gift_image;
    }

    public String getGift_name() {
        return gift_name;
    }

    public int getGiftid() {
        return giftid;
    }

    /**
     * Reads live_status, which setLiveStatus writes; the accessor names do not match the field
     * name.
     */
    public int getLiveStatus() {
        return live_status;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getRank_value() {
        return rank_value;
    }

    public int getRole_type() {
        return role_type;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setCal_rank(int cal_rank) {
        this.cal_rank = cal_rank;
    }

    public void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setCredit_url(String credit_url) {
        this.credit_url = credit_url;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public void setLiveStatus(int liveStatus) {
        this.live_status = liveStatus;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
}
