/*
 * Serializable rank entry holding a description string, an image string and an integer id named
 * lid, exposed through getters with no setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RankInfo implements Serializable {
    private String dsc;
    private String image;
    private int lid;

    public String getDsc() {
        return dsc;
    }

    public String getImage() {
        return image;
    }

    public int getLid() {
        return lid;
    }
}
