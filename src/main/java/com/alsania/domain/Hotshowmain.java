/*
 * Read-only serializable category: name, id, type and a display number, all read through getters
 * only, so unfilled ints read 0 and the name reads null.
 */
package com.alsania.domain;

import java.io.Serializable;

public class Hotshowmain implements Serializable {
    private String category_name;
    private int category_id;
    private int category_type;
    private int category_displaynum;

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getCategory_type() {
        return category_type;
    }

    public int getCategory_displaynum() {
        return category_displaynum;
    }
}
