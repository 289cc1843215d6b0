/*
 * Appends text to a SpannableStringBuilder, styles only the appended range and returns the same
 * builder so calls can chain.
 */
package span;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Appends a piece of text in its own size (sp) and colour (#rrggbb).
 */
public class LicenseStore {

    public static SpannableStringBuilder appendStyledText(SpannableStringBuilder builder, String text, int sizeSp, String color) {
        // Taking start before the append and end after it limits both spans to the new text.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later unstyled.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
