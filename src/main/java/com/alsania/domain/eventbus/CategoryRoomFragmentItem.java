/*
 * Serializable key with an optional Boolean value, built through one of two constructors and read
 * through getters.
 */
package com.alsania.domain.eventbus;

import java.io.Serializable;

public class CategoryRoomFragmentItem implements Serializable {
    private String key;
    private Boolean value;

    public String getKey() {
        return key;
    }

    public Boolean getValue() {
        return value;
    }

    /**
     * Leaves value null, so getValue can return null and unboxing it to boolean would throw.
     */
    public CategoryRoomFragmentItem(String key) {
        this.key = key;
    }

    public CategoryRoomFragmentItem(String key, Boolean value) {
        this.key = key;
        this.value = value;
    }
}
