/*
 * Static process-wide holder for an area list and a selected area id and name; any caller can read
 * or write them without synchronization, and values last until overwritten or the process ends.
 */
package com.alsania.ui;

import com.alsania.domain.AreaInfo;

import java.util.List;

public class AreaHolder {
    private static List<AreaInfo> areaList = null;
    /**
     * Holds 0 until setAreaId is first called.
     */
    private static int areaId;
    private static String areaName = null;

    public static List<AreaInfo> getAreaList() {
        return areaList;
    }

    public static int getAreaId() {
        return areaId;
    }

    public static String getAreaName() {
        return areaName;
    }

    public static void setAreaList(List<AreaInfo> areaList) {
        AreaHolder.areaList = areaList;
    }

    public static void setAreaId(int areaId) {
        AreaHolder.areaId = areaId;
    }

    public static void setAreaName(String areaName) {
        AreaHolder.areaName = areaName;
    }
}
