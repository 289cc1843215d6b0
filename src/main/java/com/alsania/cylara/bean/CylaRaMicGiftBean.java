package com.alsania.cylara.bean;

import java.io.Serializable;

public class CylaRaMicGiftBean implements Serializable {
    private int uid;
    private boolean selected;

    public int getUid() {
        return uid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
