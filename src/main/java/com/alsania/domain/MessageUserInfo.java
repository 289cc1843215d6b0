/*
 * Combines a user's profile (fuid, nickname, avatar, gender, level URLs, anchor and live status,
 * official flags) with the fields of one message and an unread count. The 12-argument constructor
 * fills the message fields and the basic identity fields. Setters then add profile, badge and
 * count details one by one. timeFlag, stickedOnTop, official and a few other fields have neither a
 * setter nor a constructor parameter, so only reflection-based filling sets them.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MessageUserInfo implements Serializable {
    private int uid;
    private int fuid;
    private String nickname;
    private String avatar;
    private String isOfficial;
    private int gender;
    private int msgType;
    private int notReadNum;
    private int from;
    private int state;
    private int type;
    private String message;
    private long dateline;
    /**
     * No setter or constructor parameter writes this, so it stays 0 unless a mapper fills it.
     */
    private int timeFlag;
    /**
     * A String, not a boolean, and set only by reflection.
     */
    private String stickedOnTop;
    private String anchorLevelUrl;
    private boolean anchor;
    private String userLevelUrl;
    private int liveStatus;
    private int to;
    private boolean official;
    private int officialType;
    private int relation;
    private String messageKey;

    public int getFuid() {
        return fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public int getFrom() {
        return from;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public long getDateline() {
        return dateline;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public String getStickedOnTop() {
        return stickedOnTop;
    }

    public String getAnchorLevelUrl() {
        return anchorLevelUrl;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getUserLevelUrl() {
        return userLevelUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getTo() {
        return to;
    }

    /**
     * Reads the boolean field official, which is separate from the String returned by
     * getIsOfficial; setIsOfficial changes only the string.
     */
    public boolean isOfficial() {
        return official;
    }

    public int getOfficialType() {
        return officialType;
    }

    public int getRelation() {
        return relation;
    }

    public int getGender() {
        return gender;
    }

    /**
     * fuid is distinct from uid: the constructor takes both, and only fuid has a getter and a
     * setter.
     */
    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setAnchorLevelUrl(String anchorLevelUrl) {
        this.anchorLevelUrl = anchorLevelUrl;
    }

    public void setUserLevelUrl(String userLevelUrl) {
        this.userLevelUrl = userLevelUrl;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    /**
     * Stored as given, with no bounds check, so a negative count passes through.
     */
    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setOfficialType(int officialType) {
        this.officialType = officialType;
    }

    /**
     * Leaves every field at its default, for callers that fill it through setters.
     */
    public MessageUserInfo() {
    }

    /**
     * Sets only from, to, message, type, state, dateline, uid, avatar, gender, nickname, relation
     * and fuid. Most of these are ints placed side by side, so arguments in the wrong order
     * compile unnoticed.
     */
    public MessageUserInfo(int from, int to, String message, int type, int state, long dateline, int uid,
            String avatar, int gender, String nickname, int relation, int fuid) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.avatar = avatar;
        this.gender = gender;
        this.nickname = nickname;
        this.relation = relation;
        this.fuid = fuid;
    }
}
