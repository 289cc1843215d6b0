package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyListBean implements Serializable {
    private int id;
    private int roomId;

    public int getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }
}
