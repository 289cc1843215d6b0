/*
 * A participant of an activity. It holds the profile (nickname, gender, avatar, birthday,
 * declaration text), the photo album and media list, the messages left, and the users who voted,
 * along with rank and vote texts. Most values are private with getters only.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityUser implements Serializable {
    private List<PhotoInfo> album;
    private ArrayList<MediaInfo> medias;
    private String nickname;
    private int gender;
    private String aname;
    private String avatar;
    private List<ActivityMessageInfo> messages;
    /**
     * The message count, rank and vote description are kept as text, not as numbers.
     */
    private String messagenum;
    private String rank;
    private String votenumdesc;
    private String declration;
    /**
     * The birthday is a java.util.Date, not text.
     */
    private Date birthday;
    /**
     * The photo and video flags are public ints, read and written directly rather than through
     * getters.
     */
    public int has_photo;
    public int has_video;
    private List<ActivityUserVotePerson> voteUsers;
    /**
     * The bounds on the photo and video counts are plain public ints with no getters.
     */
    public int min_video_num;
    public int min_photo_num;
    public int max_photo_num;

    public List<PhotoInfo> getAlbum() {
        return album;
    }

    public ArrayList<MediaInfo> getMedias() {
        return medias;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getAname() {
        return aname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<ActivityMessageInfo> getMessages() {
        return messages;
    }

    public String getMessagenum() {
        return messagenum;
    }

    public String getRank() {
        return rank;
    }

    public String getVotenumdesc() {
        return votenumdesc;
    }

    public String getDeclration() {
        return declration;
    }

    public Date getBirthday() {
        return birthday;
    }

    public List<ActivityUserVotePerson> getVoteUsers() {
        return voteUsers;
    }
}
