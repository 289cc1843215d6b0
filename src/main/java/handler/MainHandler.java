package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread.
 */
public class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean postDelayed(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }
}
