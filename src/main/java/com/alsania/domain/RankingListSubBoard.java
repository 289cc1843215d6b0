/*
 * Serializable subcategory of a ranking board: an integer subcategory id and its category_name
 * string, with getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RankingListSubBoard implements Serializable {
    private int subcategory;
    private String category_name;

    public int getSubcategory() {
        return subcategory;
    }

    public String getCategory_name() {
        return category_name;
    }
}
