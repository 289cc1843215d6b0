package com.alsania.show.bean;

import java.io.Serializable;

public class ShowRoomInfo implements Serializable {
    public int roomid;
    public String contextMap;
    public String avatar;
    public String level_url;
    public String nickname;
    public String member_num;
    public String cornerMark;
}
