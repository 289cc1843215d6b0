/*
 * Holds the game section of RoomLeftSlideBean: a type description and a list of integer game
 * codes.
 */
package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideGame implements Serializable {
    private List<Integer> gameCodeList;
    private String typeDesc;

    public List<Integer> getGameCodeList() {
        return gameCodeList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
