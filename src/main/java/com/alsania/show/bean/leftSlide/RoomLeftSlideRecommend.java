/*
 * Holds the recommend section of RoomLeftSlideBean: a type description and a list of ShowRoomInfo
 * rooms.
 */
package com.alsania.show.bean.leftSlide;

import com.alsania.show.bean.ShowRoomInfo;
import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideRecommend implements Serializable {
    private List<ShowRoomInfo> recommendList;
    private String typeDesc;

    public List<ShowRoomInfo> getRecommendList() {
        return recommendList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
