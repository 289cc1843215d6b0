/*
 * Read-only description of a chest: status, display order, the gift's picture, name, price and
 * count, room and chest ids, type, seconds and bubble text, filled by reflection. showAnim is the
 * only field with a setter, so it is the only one callers can change after loading.
 */
package com.alsania.domain;

import java.io.Serializable;

public class NewbieChestBean implements Serializable {
    private int chestStatus;
    private int displayOrder;
    private String chestGiftPic;
    /**
     * The price is kept as a String, so it is shown as received and not computed on.
     */
    private String chestGiftPrice;
    private String chestGiftName;
    private int chestGiftNum;
    private int roomId;
    private int chestId;
    private boolean showAnim;
    /**
     * An int count, defaulting to 0 when the source omits it.
     */
    private int seconds;
    private int chestType;
    private String bubbleDesc;

    public int getChestStatus() {
        return chestStatus;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getChestGiftPic() {
        return chestGiftPic;
    }

    public String getChestGiftPrice() {
        return chestGiftPrice;
    }

    public String getChestGiftName() {
        return chestGiftName;
    }

    public int getChestGiftNum() {
        return chestGiftNum;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getChestId() {
        return chestId;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getChestType() {
        return chestType;
    }

    public String getBubbleDesc() {
        return bubbleDesc;
    }

    /**
     * The only mutator, so after loading only this flag can change.
     */
    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }
}
