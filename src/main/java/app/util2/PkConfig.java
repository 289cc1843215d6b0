package app.util2;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppConstants;

/**
 * The limited-time PK season (from pk.government.start.time to pk.government.end.time of the
 * resource package, as yyyy-MM-dd HH:mm:ss), and times as texts.
 */
public class PkConfig {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static long parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** True while the limited-time PK season runs. */
    public static boolean isTimeLimited() {
        long start = parse(AppConstants.getPkGovernmentStartTime());
        long end = parse(AppConstants.getPkGovernmentEndTime());
        long now = System.currentTimeMillis();
        return start >= 0 && end >= 0 && now >= start && now < end;
    }

    public static boolean isEnabled() {
        return isTimeLimited();
    }

    public static boolean isInteractivePk() {
        return isTimeLimited();
    }

    /** Seconds as days and hours ("3d 4h"), hours and minutes, or minutes. */
    public static String formatDuration(int seconds) {
        int days = seconds / 86400;
        int hours = seconds % 86400 / 3600;
        int minutes = seconds % 3600 / 60;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return Math.max(minutes, 1) + "m";
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }
}
