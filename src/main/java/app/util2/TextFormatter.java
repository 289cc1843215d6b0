package app.util2;

import android.text.SpannableStringBuilder;

import app.text.MessageUtils;

/**
 * User texts (intros, messages) for display: their emoji codes are shown as images.
 */
public class TextFormatter {
    private static final TextFormatter instance = new TextFormatter();

    public static TextFormatter getInstance() {
        return instance;
    }

    public SpannableStringBuilder format(String text) {
        return MessageUtils.parseEmoji(text);
    }
}
