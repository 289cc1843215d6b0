package com.alsania.cylara.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user on a mic seat as a gift target; selected marks the targets picked in the gift panel.
 */
public class CylaRaMicGiftBean implements Serializable {
    private final int uid;
    private final String avatar;
    private final int seatNum;
    private boolean selected;

    public CylaRaMicGiftBean(int uid, String avatar, int seatNum) {
        this.uid = uid;
        this.avatar = avatar;
        this.seatNum = seatNum;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The user on the given seat, or null for a missing or empty seat.
     */
    public static CylaRaMicGiftBean from(CylaRaMicInfo info, int seatNum) {
        if (info == null || info.getUserId() == -1) {
            return null;
        }
        return new CylaRaMicGiftBean(info.getUserId(), info.getUserAvatar(), seatNum);
    }

    public static CylaRaMicGiftBean fromAnchor(CylaRaMicInfo info) {
        return from(info, 0);
    }

    /**
     * The users on all seats, the anchor first; empty seats are left out.
     */
    public static List<CylaRaMicGiftBean> fromMicInfoBean(CylaRaMicInfos infos) {
        List<CylaRaMicGiftBean> result = new ArrayList<>();
        List<CylaRaMicInfo> seats = infos.getSeatList();
        for (int i = 0; i < seats.size(); i++) {
            CylaRaMicGiftBean bean = from(seats.get(i), i);
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }
}
