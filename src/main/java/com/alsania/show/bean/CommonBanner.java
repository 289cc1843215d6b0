/*
 * Holds the bannerUrl and halfScreenUrl strings, read only through getters and null until filled
 * from outside.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class CommonBanner implements Serializable {
    private String bannerUrl;
    private String halfScreenUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getHalfScreenUrl() {
        return halfScreenUrl;
    }
}
