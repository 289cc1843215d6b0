/*
 * Read-only data for one gift banner: gift id, full and half banner URLs, background, avatar,
 * upper and lower text lines, and a url. Only getters exist, so unset strings are null and giftId
 * is 0.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class GiftBannerBean implements Serializable {
    private int giftId;
    private String bannerUrl;
    private String bannerHalfUrl;
    private String bg;
    private String avatar;
    private String upperText;
    private String lowerText;
    private String url;

    public int getGiftId() {
        return giftId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerHalfUrl() {
        return bannerHalfUrl;
    }

    public String getBg() {
        return bg;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUpperText() {
        return upperText;
    }

    public String getLowerText() {
        return lowerText;
    }

    public String getUrl() {
        return url;
    }
}
