/*
 * Mutable profile of a user inside a room, with a getter and setter for nearly every field, so
 * callers fill it piece by piece; no parsing happens here. A new bean starts with Java defaults: 0
 * for ints, false for anonymous, and null for the strings and the medal list. The setters store
 * values as given without checks, so any int, null string or null list is accepted.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;

public class RoomUserProfileBean implements Serializable {
    private String nickname;
    private String avatar;
    /**
     * role and cylaRaRole are separate ints with separate setters; setting one leaves the other
     * unchanged.
     */
    private int role;
    private boolean anonymous;
    /**
     * uid and showid are distinct ints, each with its own setter, and nothing here ties one to the
     * other.
     */
    private int uid;
    private String stamp;
    private int showid;
    private int gender;
    private String wandUrl;
    private String wealthLevelUrl;
    private String starLevelUrl;
    private String vipurl;
    private String armyName;
    private String badge;
    private int armyLevel;
    private String prettyNoUrl;
    /**
     * Stored and returned by reference: setMedalList keeps the caller's list and getMedalList
     * hands back that same list, so edits through either side show in this bean.
     */
    private List<String> medalList;
    private String clothes;
    private String avatarFrame;
    private int seatNum;
    private int cylaRaRole;
    /**
     * Separate from wealthLevelUrl; setting one does not update the other.
     */
    private int wealthLevel;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRole() {
        return role;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getUid() {
        return uid;
    }

    public String getStamp() {
        return stamp;
    }

    public int getShowid() {
        return showid;
    }

    public int getGender() {
        return gender;
    }

    public String getWandUrl() {
        return wandUrl;
    }

    public String getWealthLevelUrl() {
        return wealthLevelUrl;
    }

    public String getStarLevelUrl() {
        return starLevelUrl;
    }

    public String getVipurl() {
        return vipurl;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadge() {
        return badge;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getPrettyNoUrl() {
        return prettyNoUrl;
    }

    public List<String> getMedalList() {
        return medalList;
    }

    public String getClothes() {
        return clothes;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public int getCylaRaRole() {
        return cylaRaRole;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setWandUrl(String wandUrl) {
        this.wandUrl = wandUrl;
    }

    public void setVipurl(String vipurl) {
        this.vipurl = vipurl;
    }

    public void setWealthLevelUrl(String wealthLevelUrl) {
        this.wealthLevelUrl = wealthLevelUrl;
    }

    public void setStarLevelUrl(String starLevelUrl) {
        this.starLevelUrl = starLevelUrl;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setPrettyNoUrl(String prettyNoUrl) {
        this.prettyNoUrl = prettyNoUrl;
    }

    public void setClothes(String clothes) {
        this.clothes = clothes;
    }

    public void setMedalList(List<String> medalList) {
        this.medalList = medalList;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setCylaRaRole(int cylaRaRole) {
        this.cylaRaRole = cylaRaRole;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }
}
