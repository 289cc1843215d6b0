package app.listener;

import app.emojimodel.EmojiInfo;

/**
 * What the emoji panel (EmojiFragment pages) tells the input it serves: a default emoji picked
 * (its position on the page and its code), an advanced emoji picked, the delete key.
 */
public interface EmojiActionListener {

    void onEmojiClick(int position, String code);

    default void onEmojiInfoClick(EmojiInfo emoji) {
    }

    default void onDeleteClick() {
    }
}
