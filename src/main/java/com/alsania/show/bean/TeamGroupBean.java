package com.alsania.show.bean;

import java.io.Serializable;

public class TeamGroupBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
