/*
 * Read-only medal entry: id, name, description, image URL, count and validity text, plus is_use
 * and status as ints. Getters only, so unset ints read 0 and unset strings null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class MedalListBean implements Serializable {
    private int medal_id;
    private int is_use;
    private int status;
    private String medal_name;
    private String desc;
    private int num;
    private String medal_url;
    private String validity;

    public int getMedal_id() {
        return medal_id;
    }

    public int getIs_use() {
        return is_use;
    }

    public int getStatus() {
        return status;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public String getDesc() {
        return desc;
    }

    public int getNum() {
        return num;
    }

    public String getMedal_url() {
        return medal_url;
    }

    public String getValidity() {
        return validity;
    }
}
