/*
 * Read-only summary of one army group as seen by a user: role, counts, names, ids, announcement,
 * icon, status and badge data, all exposed only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TeamPersonBean implements Serializable {
    private int armyRole;
    /**
     * Counts are stored in mixed types: armyManagerTotalNum is an int, while armyMemberTotalNum,
     * totalPerson and containPerson are strings, so comparing them needs parsing first.
     */
    private int armyManagerTotalNum;
    private String armyMemberTotalNum;
    private String armyName;
    /**
     * armyGroupId is an int and showArmyGroupId a separate string, and nothing here keeps the two
     * in step.
     */
    private int armyGroupId;
    private String showArmyGroupId;
    private String createArmyUserName;
    private String totalPerson;
    private String containPerson;
    private String announcement;
    private String armyIcon;
    private int userStatus;
    private int isSign;
    /**
     * showBadge is an int beside the badge string, and its values are not checked here.
     */
    private int showBadge;
    private int level;
    private String badge;

    public int getArmyRole() {
        return armyRole;
    }

    public int getArmyManagerTotalNum() {
        return armyManagerTotalNum;
    }

    public String getArmyMemberTotalNum() {
        return armyMemberTotalNum;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public String getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public String getCreateArmyUserName() {
        return createArmyUserName;
    }

    public String getTotalPerson() {
        return totalPerson;
    }

    public String getContainPerson() {
        return containPerson;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public int getLevel() {
        return level;
    }

    public String getBadge() {
        return badge;
    }
}
