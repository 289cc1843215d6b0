/*
 * Serializable board of a ranking list, grouping a category id, its name, a style type and the
 * RankingListSubBoard entries it holds.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingListBoard implements Serializable {
    private int style_type;
    private int category;
    /**
     * getSubBoards returns this same list instance, so callers who edit it change this board.
     */
    private ArrayList<RankingListSubBoard> subBoards;
    private String category_name;

    public int getStyle_type() {
        return style_type;
    }

    public int getCategory() {
        return category;
    }

    public ArrayList<RankingListSubBoard> getSubBoards() {
        return subBoards;
    }

    public String getCategory_name() {
        return category_name;
    }
}
