package com.alsania.ui.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.alsania.ui.AppStart;
import com.hilive.live.R;

/**
 * The start, then a live room as a viewer is in it: its connections run on their own threads, the
 * device's clock going on with them, and a user's taps come a while apart.
 */
public abstract class InRoom extends AppStart {

    /** The live tab's first room card opens the room. */
    protected Activity enter(Activity home) throws Exception {
        View list = waitFor(() -> home.findViewById(R.id.lv_store_content_cr));
        tap(waitFor(() -> list.findViewById(R.id.room_theme_rl1)));
        return follow(home);
    }

    /** A user's tap, a while after the last (the room drops taps that come too fast). */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
