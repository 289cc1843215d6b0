package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alsania.ui.AppStart;
import com.hilive.live.R;

/** The army tests' steps from the start: the army page's menu, a screen's toast, coming back to a screen. */
abstract class ArmyStart extends AppStart {

    /** Opens the army page's menu (its approval badge, if given, counting the requests) and taps a row; the screen it opens. */
    protected Activity menu(Activity army, int row, String badge) throws Exception {
        View titleRight = army.findViewById(R.id.layout_army_title_right);
        waitFor(() -> titleRight.isClickable() ? titleRight : null);
        Thread.sleep(600);
        titleRight.performClick();
        idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (badge != null) {
            assertEquals(badge, ((TextView) menu.findViewById(R.id.button_dialog_army_frunction_approve_number)).getText().toString());
        }
        save(menu, "menu");
        menu.findViewById(row).performClick();
        idle();
        return follow(army);
    }

    /** The screen finishes and the one under it comes back to the front, its fragments with it, as on the device. */
    protected static void back(Activity under, Activity finished) throws Exception {
        waitFor(() -> finished.isFinishing() ? finished : null);
        ReflectionHelpers.callInstanceMethod(Activity.class, under, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, under, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        idle();
    }

    /** The toast a tap on the view gives. */
    protected static String said(View view) throws Exception {
        ShadowToast.reset();
        Thread.sleep(600);
        view.performClick();
        return waitFor(() -> ShadowToast.getTextOfLatestToast());
    }
}
