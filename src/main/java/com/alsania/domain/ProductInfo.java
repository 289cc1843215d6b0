/*
 * Serializable product record with image, name, vote count text, button label, integer price,
 * description, type and product id behind getters, plus two public fields.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    /**
     * Unlike the other fields, jsk_desc and isFree are public with no accessors, so any code can
     * change them after the object is built.
     */
    public String jsk_desc;
    public boolean isFree;
    private String image;
    private String name;
    private String vote_num;
    private String button;
    private int money;
    private String description;
    private int type;
    private int productId;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getVote_num() {
        return vote_num;
    }

    public String getButton() {
        return button;
    }

    public int getMoney() {
        return money;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getProductId() {
        return productId;
    }
}
