/*
 * Holds one flag, commonEmoji, read through isCommonEmoji and false until set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class EmojiTagBean implements Serializable {
    private boolean commonEmoji;

    public boolean isCommonEmoji() {
        return commonEmoji;
    }
}
