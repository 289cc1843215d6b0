/*
 * Serializable description of one prop item: category and admin id, image and preview image, cost,
 * name, required VIP level, description, validity, unit, owned count and recent count.
 */
package com.alsania.domain;

import java.io.Serializable;

public class PropInfo implements Serializable {
    private int category;
    private int admin_pid;
    private String image;
    private String spend;
    private String name;
    private int vip_level;
    private String descr;
    /**
     * valid, unit and spend are strings rather than numbers, so callers that compare or add them
     * must parse first.
     */
    private String valid;
    private String unit;
    /**
     * own_num is an int while recent_num is a String, so the two counts are read differently.
     */
    private int own_num;
    private String preview_image;
    private String recent_num;

    public int getCategory() {
        return category;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }

    public String getImage() {
        return image;
    }

    public String getSpend() {
        return spend;
    }

    public String getName() {
        return name;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getDescr() {
        return descr;
    }

    public String getValid() {
        return valid;
    }

    public String getUnit() {
        return unit;
    }

    public int getOwn_num() {
        return own_num;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public String getRecent_num() {
        return recent_num;
    }
}
