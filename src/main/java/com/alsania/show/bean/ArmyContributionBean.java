/*
 * Read-only holder for one contributor row: nickname, avatar, image, rank and uid, with getters
 * only, so unset fields stay null or 0.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyContributionBean implements Serializable {
    private String nickName;
    /**
     * totalContribution and rank are Strings, not numbers, so sorting or arithmetic on them needs
     * parsing first.
     */
    private String totalContribution;
    private String avatar;
    private String rank;
    private String normalImage;
    private int uid;

    public String getNickName() {
        return nickName;
    }

    public String getTotalContribution() {
        return totalContribution;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRank() {
        return rank;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getUid() {
        return uid;
    }
}
