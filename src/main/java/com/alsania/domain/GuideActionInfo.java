/*
 * Read-only serializable action of a guide message, listed in GuideMessageInfo's action_arrays. It
 * holds content and button text, action type and subtype, ids, a user's nickname, avatar and
 * gender, a big image address, an activity title and rule, and comment and praise counts.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GuideActionInfo implements Serializable {
    private String content;
    private String first_button;
    private String action_type;
    private String action_sub_type;
    /**
     * Every field, the ids and counts included, is a String, so numeric comparisons need parsing
     * and a missing value is null, not 0.
     */
    private String pid;
    private String fuid;
    private String act_id;
    private String nickname;
    private String bigurl;
    private String avatar;
    private String act_title;
    private String act_rule;
    private String comment_num;
    private String praise_num;
    private String gender;
    /**
     * is_prise is spelled as it stands, and so is its getter getIs_prise.
     */
    private String is_prise;

    public String getContent() {
        return content;
    }

    public String getFirst_button() {
        return first_button;
    }

    public String getAction_type() {
        return action_type;
    }

    public String getAction_sub_type() {
        return action_sub_type;
    }

    public String getPid() {
        return pid;
    }

    public String getFuid() {
        return fuid;
    }

    public String getAct_id() {
        return act_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBigurl() {
        return bigurl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAct_title() {
        return act_title;
    }

    public String getAct_rule() {
        return act_rule;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getGender() {
        return gender;
    }

    public String getIs_prise() {
        return is_prise;
    }
}
