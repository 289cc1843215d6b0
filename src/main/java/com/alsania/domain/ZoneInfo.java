/*
 * Serializable zone with a name and an integer id named zoneID, each readable through a getter
 * only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ZoneInfo implements Serializable {
    private String zoneName;
    private int zoneID;

    public String getZoneName() {
        return zoneName;
    }

    public int getZoneID() {
        return zoneID;
    }
}
