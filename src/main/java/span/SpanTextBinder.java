package span;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import app.emoji.EmojiRenderer;

/**
 * Shows a public chat message's styled text, its emoji as pictures.
 */
public class SpanTextBinder {

    public static void bind(TextView view, SpannableStringBuilder text) {
        EmojiRenderer.render(view, text == null ? new SpannableStringBuilder() : text);
    }
}
