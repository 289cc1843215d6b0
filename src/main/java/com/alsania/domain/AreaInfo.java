/*
 * An area's id and name, readable only through getters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    private int area_id;
    private String area_name;

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
