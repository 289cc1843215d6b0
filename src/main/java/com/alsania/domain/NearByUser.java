/*
 * Read-only nearby-user entry holding uid, avatar and gender, plus distance kept as a String with
 * no arithmetic here; fields are filled only by reflection.
 */
package com.alsania.domain;

import java.io.Serializable;

public class NearByUser implements Serializable {
    private String avatar;
    private int gender;
    private String distance;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getDistance() {
        return distance;
    }

    public int getUid() {
        return uid;
    }
}
