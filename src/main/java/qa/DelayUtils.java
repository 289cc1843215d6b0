package qa;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay.
 */
public class DelayUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }
}
