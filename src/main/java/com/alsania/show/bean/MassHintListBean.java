/*
 * One hint line: a color string and its text, read through getters and null until set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class MassHintListBean implements Serializable {
    private String color;
    private String text;

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
