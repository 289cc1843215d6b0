/*
 * Read-only manager entry of a team, except for showPower, the one field callers can set after the
 * bean exists. isSign and gender are plain ints with no checks on their values.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TeamManagerBean implements Serializable {
    /**
     * false on a new bean until setShowPower changes it.
     */
    private boolean showPower;
    private int uid;
    private int armyRole;
    private String avatar;
    private String nickName;
    private String normalImage;
    private String titleUrl;
    private int isSign;
    private int gender;

    public boolean isShowPower() {
        return showPower;
    }

    public int getUid() {
        return uid;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getGender() {
        return gender;
    }

    public void setShowPower(boolean showPower) {
        this.showPower = showPower;
    }
}
