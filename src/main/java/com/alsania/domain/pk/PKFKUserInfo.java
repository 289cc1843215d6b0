/*
 * Serializable PK participant record: landlord flag as an int, money, role name, nickname, color
 * id and room id, all exposed through getters with no setters.
 */
package com.alsania.domain.pk;

import java.io.Serializable;

public class PKFKUserInfo implements Serializable {
    private int isLandlord;
    private int money;
    private String roleName;
    private String nickname;
    private int colorId;
    private int roomId;

    public int getIsLandlord() {
        return isLandlord;
    }

    public int getMoney() {
        return money;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getNickname() {
        return nickname;
    }

    public int getColorId() {
        return colorId;
    }

    public int getRoomId() {
        return roomId;
    }
}
