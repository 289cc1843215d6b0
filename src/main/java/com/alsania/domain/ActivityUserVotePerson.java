/*
 * A user who voted, with profile data (avatar, name, gender, birthday, intro), the uid and the
 * vote count as an int. Values are read through getters only.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class ActivityUserVotePerson implements Serializable {
    private String avatar;
    private String username;
    private int gender;
    private Date birthday;
    private int voteNum;
    private String intro;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public String getIntro() {
        return intro;
    }

    public int getUid() {
        return uid;
    }
}
