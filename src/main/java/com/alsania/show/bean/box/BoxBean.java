/*
 * Public, serializable fields: a state code, an icon path, an icon and a text.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;

public class BoxBean implements Serializable {
    public int state;
    public String iconPath;
    public String icon;
    public String text;
}
