/*
 * Formats dates with SimpleDateFormat in the default locale and time zone. The seconds-based
 * helpers take Unix seconds and multiply by 1000 to get the milliseconds Date expects.
 * formatExpiry turns a remaining-seconds count into a short expiry label.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String formatDate(Date date, String pattern) {
        // A new formatter is made per call, since a shared SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static String formatShortDateTime(long timestamp) {
        return formatDate(new Date(timestamp * 1000), "MM-dd HH:mm");
    }

    public static String formatDateFromSeconds(long timestamp) {
        return formatDate(new Date(timestamp * 1000), "yyyy-MM-dd");
    }

    public static String todayString() {
        return formatIsoDate(now());
    }

    public static String formatIsoDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * 格式化时间，转换为距离过期多久
     *
     * @param s 距离过期秒数
     */
    public static String formatExpiry(double s) {
        Double d = new Double(s);
        // longValue truncates toward zero, e.g. 59.9 seconds becomes 59.
        Long sec = d.longValue();
        Long days = sec / 86400;
        Long hours = sec % 86400 / 3600;
        Long minutes = sec % 3600 / 60;
        // The largest nonzero unit wins: 90000 s gives 1 day and 7200 s gives 2 hours. More than
        // 365 days returns the permanent label. Anything under a minute, including zero or
        // negative input, reports one minute.
        if (days > 0) {
            if (days > 365)
                return "永久";
            else
                return days + "天后过期";
        } else if (hours > 0) {
            return hours + "小时后过期";
        } else if (minutes > 0) {
            return minutes + "分钟后过期";
        } else {
            return "1分钟后过期";
        }
    }
}
