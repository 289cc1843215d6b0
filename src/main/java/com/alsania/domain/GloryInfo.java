/*
 * Read-only serializable glory item: an image, a title and three int codes (template, subtype and
 * type) whose values are not interpreted here.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GloryInfo implements Serializable {
    private String image;
    private String title;
    private int template;
    private int subtype;
    private int type;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getTemplate() {
        return template;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }
}
