/*
 * Describes one member in a room list and builds it from an org.json object in json2Bean. uid,
 * avatar, nickname and role are private with getters only, so inside this class only json2Bean
 * sets them. The other fields are public and callers can change them.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;
import org.json.JSONObject;

public class ShowMember implements Serializable {
    private int uid;
    /**
     * json2Bean does not read this list, so a parsed member has it null until a caller assigns it.
     */
    public List<String> medal_urls;
    private String avatar;
    public int online;
    public String role_icon;
    private String nickname;
    public String contribute_url;
    public int day_contribute;
    public String credit_url;
    public String rank_mask;
    public String wand_icon;
    public String vip_icon;
    public int has_medal;
    private int role;
    public String badge_url;
    /**
     * Kept as a string: optString turns a JSON number such as 5 into "5".
     */
    public String army_level;
    public String army_name;
    public String army_title;
    public String stamp_url;
    public String luck_num;
    public int roomid;
    public String avatarFrame;
    public int rankValue;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    /**
     * Returns null only for null input. Otherwise every key is optional and defaults to 0 or "",
     * so an empty object yields a member with uid 0 and an empty nickname.
     */
    public static ShowMember json2Bean(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShowMember bean = new ShowMember();
        bean.uid = json.optInt("uid");
        bean.avatar = json.optString("avatar");
        bean.online = json.optInt("online");
        bean.role_icon = json.optString("role_icon");
        bean.nickname = json.optString("nickname");
        bean.contribute_url = json.optString("contribute_url");
        bean.day_contribute = json.optInt("day_contribute");
        bean.credit_url = json.optString("credit_url");
        bean.rank_mask = json.optString("rank_mask");
        bean.wand_icon = json.optString("wand_icon");
        bean.vip_icon = json.optString("vip_icon");
        bean.has_medal = json.optInt("has_medal");
        bean.role = json.optInt("role");
        bean.badge_url = json.optString("badge_url");
        bean.army_level = json.optString("army_level");
        bean.army_name = json.optString("army_name");
        bean.army_title = json.optString("army_title");
        bean.stamp_url = json.optString("stamp_url");
        bean.luck_num = json.optString("luck_num");
        bean.roomid = json.optInt("roomid");
        bean.avatarFrame = json.optString("avatarFrame");
        bean.rankValue = json.optInt("rankValue");
        return bean;
    }
}
