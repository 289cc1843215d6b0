/*
 * Read-only serializable trend entry: a user's avatar, nickname and fuid, a long dateline, a
 * description, an int category, a second avatar, a trend id and an other_id.
 */
package com.alsania.domain;

import java.io.Serializable;

public class DancerPartnerTrend implements Serializable {
    private String avatar;
    private String nickname;
    private long dateline;
    private String trend_desc;
    private int category;
    private String other_avatar;
    private int fuid;
    private int trend_id;
    /**
     * other_id is a String while fuid and trend_id are ints, so matching one against them needs a
     * conversion.
     */
    private String other_id;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getDateline() {
        return dateline;
    }

    public String getTrend_desc() {
        return trend_desc;
    }

    public int getCategory() {
        return category;
    }

    public String getOther_avatar() {
        return other_avatar;
    }

    public int getFuid() {
        return fuid;
    }

    public int getTrend_id() {
        return trend_id;
    }

    public String getOther_id() {
        return other_id;
    }
}
