/*
 * Read-only pair of an image URL and an int mid, filled only by reflection.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private String imageurl;
    private int mid;

    public String getImageurl() {
        return imageurl;
    }

    public int getMid() {
        return mid;
    }
}
