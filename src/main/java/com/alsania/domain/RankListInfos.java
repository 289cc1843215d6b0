/*
 * Serializable two-level rank list: one RankListInfo entry in info and an ArrayList of
 * RankListInfo entries in subList, each returned as stored.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RankListInfos implements Serializable {
    private RankListInfo info;
    private ArrayList<RankListInfo> subList;

    public RankListInfo getInfo() {
        return info;
    }

    public ArrayList<RankListInfo> getSubList() {
        return subList;
    }
}
