/*
 * Serializable VIP product with an integer product id, a name and a spend amount kept as a string
 * rather than a number.
 */
package com.alsania.domain;

import java.io.Serializable;

public class VProduct implements Serializable {
    private int productid;
    private String name;
    private String spend;

    public int getProductid() {
        return productid;
    }

    public String getName() {
        return name;
    }

    public String getSpend() {
        return spend;
    }
}
