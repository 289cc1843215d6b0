/*
 * Read-only serializable city record holding a name and a sort int; it has no setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class CityInfo implements Serializable {
    private String cityName;
    private int citySort;

    public String getCityName() {
        return cityName;
    }

    public int getCitySort() {
        return citySort;
    }
}
