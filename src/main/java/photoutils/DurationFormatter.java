package photoutils;

import java.util.Locale;

/**
 * A video's length in milliseconds as m:ss, or h:mm:ss from an hour on.
 */
public class DurationFormatter {

    public static String format(long millis) {
        long s = Math.max(0, millis / 1000);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
