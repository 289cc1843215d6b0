/*
 * Gift-message data as public fields: sender and receiver names and uids, the gift's id, name,
 * count and duration, and display urls and texts.
 */
package com.alsania.domain;

import java.io.Serializable;

public class CatchData implements Serializable {
    public int giftCount;
    public String headUrl;
    public int type;
    public String textTag;
    public String contentUrl;
    public String nickName;
    public int isLian;
    public String to_nickname;
    public int fromUid;
    public int toUid;
    public int giftId;
    public String giftName;
    public int duration;
    public String flipInBg;
    public String petName;
}
