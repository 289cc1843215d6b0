/*
 * Read-only row of a contribution list: an int contribution total, nickName, avatar, normalImage
 * and an int uid, exposed only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TeamContributionBean implements Serializable {
    private int toltalContribution;
    private String nickName;
    private String avatar;
    private String normalImage;
    private int uid;

    public int getToltalContribution() {
        return toltalContribution;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getUid() {
        return uid;
    }
}
