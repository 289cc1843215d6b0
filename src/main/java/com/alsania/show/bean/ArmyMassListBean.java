/*
 * Holds just a roomId, read by its getter and 0 if never set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyMassListBean implements Serializable {
    private int roomId;

    public int getRoomId() {
        return roomId;
    }
}
