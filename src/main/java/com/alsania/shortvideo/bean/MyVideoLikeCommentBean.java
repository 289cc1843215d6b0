/*
 * Plain serializable record with public fields and no logic: user, video and comment ids, display
 * text and names, a long dateline and image URLs.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;

public class MyVideoLikeCommentBean implements Serializable {
    public long id;
    public String nickName;
    public int isAuthor;
    public int action;
    public String text;
    public long dateline;
    public String avatar;
    public String thumbUrl;
    public String anchorLevelUrl;
    public String creditLevelUrl;
    public int uid;
    public long videoId;
    public int commentId;
}
