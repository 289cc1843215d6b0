/*
 * Read-only search result for an army group with its name, level, badge_url, armyIcon, an int id
 * and a text showArmyGroupId. The two ids are stored independently, and nothing here keeps them
 * consistent.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class SearchArmyBean implements Serializable {
    private String armyName;
    private String showArmyGroupId;
    private int level;
    private String badge_url;
    private String armyIcon;
    private int id;

    public String getArmyName() {
        return armyName;
    }

    public String getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public int getLevel() {
        return level;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getId() {
        return id;
    }
}
