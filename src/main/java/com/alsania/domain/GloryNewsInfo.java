/*
 * Read-only serializable news entry: avatar, nickname, a long dateline, content text, fuid and
 * gender. With no setters, a field left unfilled reads 0 or null.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GloryNewsInfo implements Serializable {
    private String avatar;
    private String nickname;
    private long dateline;
    private String content;
    private int fuid;
    private int gender;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public long getDateline() {
        return dateline;
    }

    public String getContent() {
        return content;
    }

    public int getFuid() {
        return fuid;
    }

    public int getGender() {
        return gender;
    }
}
