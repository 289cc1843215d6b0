package com.alsania.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/**
 * The start with the app in front, which the chat service checks before it asks for notices: the
 * notices' guide messages show in the floating guide window, whose buttons run their actions
 * (ShowselfService.executeAction), as the code routes some screens.
 */
public abstract class GuideStart extends AppStart {

    protected Activity startInFront() throws Exception {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
        return startToHome();
    }

    /** Taps the floating guide window, then the button of the guide message; the screen it opens over the current one. */
    protected Activity guide(Activity current, String button) throws Exception {
        tapGuide(button);
        return follow(current);
    }

    /** Taps the floating guide window, then the button of the guide message. */
    protected void tapGuide(String button) throws Exception {
        WindowManagerImpl windows = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View icon = waitFor(() -> {
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (v instanceof ImageView) {
                    return v;
                }
            }
            return null;
        });
        icon.performClick();
        Dialog messages = ShadowDialog.getLatestDialog();
        View action = waitFor(() -> find(messages.getWindow().getDecorView(), button));
        save(messages.getWindow().getDecorView(), "guide");
        action.performClick();
    }

    /** Waits until the view shows the text, the clock going on meanwhile (screens that load after a delay). */
    static void waitShown(View view, String text) throws InterruptedException {
        waitFor(() -> {
            pass(100);
            return shows(view, text) ? view : null;
        });
    }

    /** Taps the list's row that shows the text, as a tap on a row reaches the list's item listener. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
