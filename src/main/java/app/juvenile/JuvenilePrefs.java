/*
 * Keeps per-user daily records in the private "juvenile" SharedPreferences, with each key suffixed
 * by the user id. It stores the date the entry check was last passed and a counter that restarts
 * each calendar day. Days are compared as yyyy-MM-dd strings in the default time zone. Writes use
 * commit, so they are saved before the method returns.
 */
package app.juvenile;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JuvenilePrefs {

    private static String getToday() {
        Date date = new Date();
        String datename = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(datename);
        String time = df.format(date);
        return time;
    }

    /**
     * Checks and records in one step, so a second call on the same day returns true.
     */
    public static boolean shouldShowEnterDialog(int userId) {
        if (getToday().equals(getEnterDate(userId))) {
            return true;
        }
        saveEnterDate(userId, getToday());
        return false;
    }

    private static String getEnterDate(int userId) {
        SharedPreferences pref = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        return pref.getString("enter_juvenile_dialog_" + userId, "");
    }

    private static void saveEnterDate(int userId, String date) {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE).edit();
        editor.putString("enter_juvenile_dialog_" + userId, date);
        editor.commit();
    }

    private static String getTimeLimitDate(int userId) {
        SharedPreferences pref = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        return pref.getString("time_limit_dialog_" + userId, "");
    }

    private static void saveTimeLimitDate(int userId, String date) {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE).edit();
        editor.putString("time_limit_dialog_" + userId, date);
        editor.commit();
    }

    private static int readPeriod(int userId) {
        SharedPreferences pref = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        return pref.getInt("juvenile_period_" + userId, 0);
    }

    /**
     * Rolls the counter over lazily: when the stored date is not today, it stamps today and zeroes
     * the counter before reading. A missing date never matches, so a new user starts at 0.
     */
    public static int getPeriod(int userId) {
        if (!getToday().equals(getTimeLimitDate(userId))) {
            saveTimeLimitDate(userId, getToday());
            savePeriod(userId, 0);
        }
        return readPeriod(userId);
    }

    /**
     * Zeroes the counter but leaves its stored date as it is.
     */
    public static void resetPeriod(int userId) {
        savePeriod(userId, 0);
    }

    /**
     * Goes through getPeriod so that a day change zeroes the counter first. A counter of 30 saved
     * on an earlier day, plus 5, stores 5 rather than 35.
     */
    public static void addPeriod(int userId, int period) {
        int savedPeriod = getPeriod(userId);
        savedPeriod += period;
        savePeriod(userId, savedPeriod);
    }

    private static void savePeriod(int userId, int period) {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE).edit();
        editor.putInt("juvenile_period_" + userId, period);
        editor.commit();
    }
}
