/*
 * Read-only VIP record: an int vip plus the strings left, vdes, alert_des and btn_des, filled only
 * by reflection because nothing here assigns them.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MineVIP implements Serializable {
    private int vip;
    private String left;
    private String vdes;
    private String alert_des;
    private String btn_des;

    public int getVip() {
        return vip;
    }

    public String getLeft() {
        return left;
    }

    public String getVdes() {
        return vdes;
    }

    public String getAlert_des() {
        return alert_des;
    }

    public String getBtn_des() {
        return btn_des;
    }
}
