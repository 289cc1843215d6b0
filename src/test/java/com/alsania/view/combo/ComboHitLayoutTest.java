package com.alsania.view.combo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.hilive.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void tapsSendAndTheEndedComboReportsItsTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ComboHitLayout combo = new ComboHitLayout(activity, null);
        root.addView(combo, new FrameLayout.LayoutParams(300, 300));
        combo.init();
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
}
