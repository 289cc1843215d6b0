/*
 * Read-only snapshot of one army: group id, the user's role and status, the army name, and member
 * and mass counts. Fields are only read through getters and default to 0 or null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyHomeInfoBean implements Serializable {
    private int armyGroupId;
    private int armyRole;
    private int userStatus;
    private String armyName;
    private int memberCount;
    private int massCount;

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMassCount() {
        return massCount;
    }
}
