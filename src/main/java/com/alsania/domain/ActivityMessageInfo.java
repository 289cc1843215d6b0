/*
 * A message linking two users of an activity. The a-prefixed fields give one user's avatar,
 * nickname and uid, and the b-prefixed fields give another user's nickname and uid. It also holds
 * the text, a dateline as a long and the message id mid.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ActivityMessageInfo implements Serializable {
    private String aAvatar;
    private String aNickname;
    private String bNickname;
    private String text;
    private long dateline;
    private int aUid;
    private int mid;
    private int bUid;

    public String getaAvatar() {
        return aAvatar;
    }

    public String getaNickname() {
        return aNickname;
    }

    public String getbNickname() {
        return bNickname;
    }

    public String getText() {
        return text;
    }

    public long getDateline() {
        return dateline;
    }

    public int getaUid() {
        return aUid;
    }

    public int getMid() {
        return mid;
    }

    public int getbUid() {
        return bUid;
    }
}
