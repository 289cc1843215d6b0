package emojimodel;

import java.io.Serializable;

import app.emojimodel.EmojiInfo;

/** An entry of the emoji panel's advanced-gift list; its named emoji is what a click hands on. */
public class EmojiCategory implements Serializable {
    private EmojiInfo name;

    public EmojiInfo getName() {
        return name;
    }
}
