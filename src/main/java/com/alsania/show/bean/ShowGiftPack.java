/*
 * Read-only gift pack entry: an image, a name and an int count, exposed only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ShowGiftPack implements Serializable {
    private String image;
    private String name;
    private int count;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
