/*
 * Builds a single text in two foreground colors, the first string's color ending exactly where the
 * second string's begins.
 */
package textutil;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    private SpanUtils() {
    }

    /** first in firstColor followed by second in secondColor. */
    public static SpannableString buildTwoColorText(String first, int firstColor, String second, int secondColor) {
        SpannableString span = new SpannableString(first + second);
        span.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts at first.length(): for "Hi " and "Pat", the spans cover 0 to 3
        // and 3 to 6.
        span.setSpan(new ForegroundColorSpan(secondColor), first.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
