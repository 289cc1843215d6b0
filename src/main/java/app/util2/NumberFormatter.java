package app.util2;

import com.hilive.live.R;

import nc.BaseApplication;

/**
 * Counts and names as short texts: a count of 10000 or more in units of ten thousand ("1.2w"),
 * and a text cut to a number of characters with "..." after it.
 */
public class NumberFormatter {

    /** The count as text, or the given text for a count of 0 or less. */
    public static String format(int count, String zeroText) {
        if (count <= 0) {
            return zeroText;
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        String unit = BaseApplication.getContext().getString(R.string.wan_str);
        if (count < 100000) {
            return Math.round(count / 1000f) / 10.0f + unit;
        }
        return count / 10000 + unit;
    }

    public static String formatCount(int count, String zeroText) {
        return format(count, zeroText);
    }

    /** The first maxChars characters of the text, with "..." when it was longer. */
    public static String truncate(String text, int maxChars) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxChars) {
            return text;
        }
        return text.substring(0, maxChars) + "...";
    }

    public static String ellipsize(String text, int maxChars) {
        return truncate(text, maxChars);
    }

    public static String format(String text, int maxChars) {
        return truncate(text, maxChars);
    }
}
