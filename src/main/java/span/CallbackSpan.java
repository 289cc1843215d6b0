package span;

import android.graphics.drawable.Drawable;
import android.text.NoCopySpan;

/**
 * Set over a text, it keeps the redraw callback of the text's pictures alive as long as the
 * text is (the pictures hold it only weakly).
 */
public class CallbackSpan implements NoCopySpan {
    private final Drawable.Callback callback;

    public CallbackSpan(Drawable.Callback callback) {
        this.callback = callback;
    }
}
