/*
 * Selectable tag holding a name, an integer id and a public selection flag.
 */
package com.alsania.domain;

import java.io.Serializable;

public class TagInfo implements Serializable {
    public boolean isSelected;
    public String name;
    public int id;
}
