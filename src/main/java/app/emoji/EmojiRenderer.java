package app.emoji;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import app.text.MessageUtils;

/**
 * Shows a text with its emoji as images in a text view; when images are missing they are loaded
 * and the view is drawn again, if it still shows that text.
 */
public class EmojiRenderer {

    public static void render(final TextView view, final SpannableStringBuilder text) {
        view.setText(MessageUtils.applyEmoji(text));
        final String s = text.toString();
        if (MessageUtils.needsLoading(s)) {
            MessageUtils.load(s, () -> {
                if (s.equals(view.getText().toString())) {
                    view.setText(MessageUtils.applyEmoji(text));
                }
            });
        }
    }
}
