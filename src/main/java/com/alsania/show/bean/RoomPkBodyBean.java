/*
 * Read-only row of a room PK result: a nickname with money and extraPoints, both kept as strings
 * and exposed only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class RoomPkBodyBean implements Serializable {
    private String nickname;
    private String money;
    private String extraPoints;

    public String getNickname() {
        return nickname;
    }

    public String getMoney() {
        return money;
    }

    public String getExtraPoints() {
        return extraPoints;
    }
}
