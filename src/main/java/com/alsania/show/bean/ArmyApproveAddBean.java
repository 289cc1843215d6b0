/*
 * Read-only holder for one approval entry: status, two nicknames, apply and dispose dates, avatar,
 * image, type and user uid. Only getters exist and nothing in the class assigns a field, so a
 * fresh instance keeps 0 and null until it is filled from outside.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyApproveAddBean implements Serializable {
    private int status;
    private String managerNickName;
    private String userNickName;
    /**
     * Dates are kept as long; the class fixes no unit for them.
     */
    private long applyDate;
    private String avatar;
    private String normallmage;
    private int type;
    private long disposeDate;
    private int userUid;

    public int getStatus() {
        return status;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNormallmage() {
        return normallmage;
    }

    public int getType() {
        return type;
    }

    public long getDisposeDate() {
        return disposeDate;
    }

    public int getUserUid() {
        return userUid;
    }
}
