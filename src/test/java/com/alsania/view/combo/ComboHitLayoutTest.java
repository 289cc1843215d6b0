package com.alsania.view.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hilive.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The gift dialog's combo button: each tap sends once more, and when the taps stop the countdown
 * runs out, the combo closes and reports how many gifts it sent in all.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboHitLayoutTest {

    private int sends;
    private int reported = -1;

    private ComboHitLayout showCombo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ComboHitLayout combo = new ComboHitLayout(activity, null);
        root.addView(combo, new FrameLayout.LayoutParams(300, 300));
        combo.init();
        return combo;
    }

    @Test
    public void tapsSendAndTheEndedComboReportsItsTotal() {
        ComboHitLayout combo = showCombo();
        combo.setComboHitListener(() -> {
            sends++;
            return Unit.INSTANCE;
        });
        combo.setHitCountListener(total -> {
            reported = total;
            return Unit.INSTANCE;
        });

        // The first send opened the combo; two taps follow.
        combo.setComboHitViewStatus(true);
        View button = combo.findViewById(R.id.comboView);
        button.performClick();
        button.performClick();
        assertEquals(2, sends);
        assertEquals(-1, reported);

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, reported);
        assertEquals(View.GONE, combo.getVisibility());
    }

    @Test
    public void aTapLeavesTheButtonUnpressedAndAHoldAfterItShowsNoCountdown() {
        ComboHitLayout combo = showCombo();
        combo.setComboHitListener(() -> Unit.INSTANCE);
        combo.setHitCountListener(total -> Unit.INSTANCE);
        ShadowLooper.idleMainLooper();
        ShadowChoreographer.setPaused(true); // the held button's animations don't run the clock on
        combo.setComboHitViewStatus(true);
        View button = combo.findViewById(R.id.comboView);

        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(button.isPressed());

        // pressed again 50 ms after the tap and held: hits repeat, the tap's countdown stays off
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, combo.findViewById(R.id.comboAnim_count_down).getVisibility());
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 0, 0));
    }
}
