package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alsania.ui.AppStart;
import com.hilive.live.R;

/** The army tests' steps from the start: the army page's menu, a screen's toast, a list's row, coming back to a screen. */
abstract class ArmyStart extends AppStart {

    /**
     * After the start: the messages tab until the sign-up's chat messages are listed (the welcome
     * among them), then back on the live tab. The app then has handled those messages one by one,
     * as a device delivers them (Robolectric's ordered broadcasts, queued together, cross their
     * results: "Broadcast already finished").
     */
    static void messagesFirst(Activity home) throws Exception {
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab4).performClick();
        ListView rows = waitFor(() -> home.findViewById(R.id.lv_system_notification));
        waitFor(() -> row(rows, "System notice"));
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab1).performClick();
        idle();
    }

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

    /** The shown row of the list that shows the text, or null. */
    protected static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The screen finishes and the one under it comes back to the front, its fragments with it, as on the device. */
    protected static void back(Activity under, Activity finished) throws Exception {
        waitFor(() -> finished.isFinishing() ? finished : null);
        ReflectionHelpers.callInstanceMethod(Activity.class, under, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, under, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        idle();
    }

    /** Lets the main thread's clock pass the time, running what screens post for later. */
    protected static void pass(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The toast a tap on the view gives. */
    protected static String said(View view) throws Exception {
        ShadowToast.reset();
        Thread.sleep(600);
        view.performClick();
        return waitFor(() -> ShadowToast.getTextOfLatestToast());
    }

    /** The shown TextView under the view with the text, or null. */
    static View text(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = text(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
