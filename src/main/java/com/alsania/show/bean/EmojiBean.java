/*
 * Pairs an emoji code with its static image URL; unlike the getter-only beans beside it, it also
 * has setters, so callers can build or change one directly.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class EmojiBean implements Serializable {
    private String code;
    private String static_url;

    public String getCode() {
        return code;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }
}
