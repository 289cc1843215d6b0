package com.alsania.ui.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import com.alsania.ui.AppStart;

/** AppStart with what the live, audio room and service job tests share. */
public abstract class LiveStart extends AppStart {

    /** The text of the latest toast: its own, or that of the message view that ToastUtils puts in it. */
    protected static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen finishes and hands its result to the screen that started it, as the device does. */
    protected static void finishTo(Activity from, Activity finished) throws InterruptedException {
        waitFor(() -> finished.isFinishing() ? finished : null);
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Opens the screen that the app started from its top activity (ActivityUtils.startActivity). */
    protected Activity followApp() throws Exception {
        return open(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    /** Waits while the room's own threads run on, the device's clock going on with them. */
    protected static <T> T live(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T t = value.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The room's own threads run on for a while, the device's clock going on with them. */
    protected static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
