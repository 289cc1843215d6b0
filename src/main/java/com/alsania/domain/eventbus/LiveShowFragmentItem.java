/*
 * Serializable key with an optional untyped value; the one-argument constructor leaves value null,
 * so readers must check for null and cast to the type they expect.
 */
package com.alsania.domain.eventbus;

import java.io.Serializable;

public class LiveShowFragmentItem implements Serializable {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public LiveShowFragmentItem(String key) {
        this.key = key;
    }

    public LiveShowFragmentItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
