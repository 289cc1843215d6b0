package app.util;

import app.util2.AppLog;

/**
 * The log of the live streaming engines: each line goes to the app log under the tag "Live".
 */
public class Logger2 {
    private static final String TAG = "Live";

    public static void debug(String message) {
        AppLog.debug(TAG, message);
    }

    public static void info(String message) {
        AppLog.debug(TAG, message);
    }

    public static void log(String message) {
        AppLog.debug(TAG, message);
    }

    public static void error(String message) {
        AppLog.error(TAG, message);
    }
}
