package text;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import app.emoji.EmojiRenderer;

/**
 * Shows a styled text with its emoji in a text view.
 */
public class SpannableHelper {

    public static void setText(TextView view, SpannableStringBuilder text) {
        EmojiRenderer.render(view, text == null ? new SpannableStringBuilder() : text);
    }
}
