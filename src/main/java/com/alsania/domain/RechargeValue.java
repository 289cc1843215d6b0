/*
 * Serializable recharge option pairing an integer money amount with a product id and a gold
 * amount, all three read through getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RechargeValue implements Serializable {
    private int money;
    private int product_id;
    private int gold;

    public int getMoney() {
        return money;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getGold() {
        return gold;
    }
}
