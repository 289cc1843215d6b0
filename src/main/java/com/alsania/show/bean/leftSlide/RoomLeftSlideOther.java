/*
 * Holds the other section of RoomLeftSlideBean: a type description and a list of integer code
 * keys.
 */
package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideOther implements Serializable {
    private String typeDesc;
    private List<Integer> codeKeyList;

    public String getTypeDesc() {
        return typeDesc;
    }

    public List<Integer> getCodeKeyList() {
        return codeKeyList;
    }
}
