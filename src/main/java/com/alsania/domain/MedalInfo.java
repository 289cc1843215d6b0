/*
 * Read-only record of four strings, image, title, descr and num; nothing here assigns them, so a
 * reflection-based mapper must fill them.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MedalInfo implements Serializable {
    private String image;
    private String title;
    private String descr;
    private String num;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getNum() {
        return num;
    }
}
