/*
 * Public-field container for a subtitle's text, color, size, width, height and top and left
 * margins, with no methods.
 */
package com.alsania.domain;

import java.io.Serializable;

public class SubtitleInfo implements Serializable {
    public int width;
    public int height;
    public int topMargin;
    public int leftMargin;
    public String subtitle;
    public int subtitleColor;
    public int subtitleSize;
}
