/*
 * Serializable activity record: poster image, status and join flag codes, action id, title, rules
 * text and a list of partner FriendInfo entries.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class TheActivityInfo implements Serializable {
    private String posterimage;
    private int status;
    private int joinflag;
    private int actionid;
    private String title;
    private String rules;
    /**
     * getPartners returns this stored list, which stays null when nothing assigned it.
     */
    private List<FriendInfo> partners;

    public String getPosterimage() {
        return posterimage;
    }

    public int getStatus() {
        return status;
    }

    public int getJoinflag() {
        return joinflag;
    }

    public int getActionid() {
        return actionid;
    }

    public String getTitle() {
        return title;
    }

    public String getRules() {
        return rules;
    }

    public List<FriendInfo> getPartners() {
        return partners;
    }
}
