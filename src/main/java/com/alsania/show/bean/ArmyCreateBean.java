/*
 * Carries only an armyGroupId, read through its single getter and 0 until set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyCreateBean implements Serializable {
    private int armyGroupId;

    public int getArmyGroupId() {
        return armyGroupId;
    }
}
