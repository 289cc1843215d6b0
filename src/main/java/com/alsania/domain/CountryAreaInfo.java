/*
 * Serializable country area record: an int code, a name and a sortLetters string, each with a
 * getter and a setter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class CountryAreaInfo implements Serializable {
    private int area;
    private String areaName;
    /**
     * sortLetters is set apart from area and name, and it reads null until setSortLetters runs.
     */
    private String sortLetters;

    public int getArea() {
        return area;
    }

    // The resource package's rows {area, areaName} come in through these (AppConstants.parseResourceList).
    public void setArea(int area) {
        this.area = area;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
