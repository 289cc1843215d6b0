package com.alsania.domain;

import java.io.Serializable;

public class VProduct implements Serializable {
    private String productid;
    private String name;
    private String spend;

    public String getProductid() {
        return productid;
    }

    public String getName() {
        return name;
    }

    public String getSpend() {
        return spend;
    }
}
