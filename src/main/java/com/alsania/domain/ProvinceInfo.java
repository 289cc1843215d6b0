/*
 * Serializable pair of a province name and an integer sort key, read through getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ProvinceInfo implements Serializable {
    private String proName;
    private int proSort;

    public String getProName() {
        return proName;
    }

    public int getProSort() {
        return proSort;
    }
}
