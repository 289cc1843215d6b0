/*
 * A board category with its id, its display name and a gender value, each read through a getter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class Board implements Serializable {
    private String category_name;
    private int category;
    private int gender;

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory() {
        return category;
    }

    public int getGender() {
        return gender;
    }
}
