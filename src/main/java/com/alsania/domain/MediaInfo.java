package com.alsania.domain;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private String imageurl;
    private String mid;

    public String getImageurl() {
        return imageurl;
    }

    public String getMid() {
        return mid;
    }
}
