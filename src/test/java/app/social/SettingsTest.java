package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alsania.ui.AppStart;

/**
 * Settings from the me tab's gear: its title and rows, the version check (the stand-in's newer
 * release makes the row offer the update, which opens the store), the chat limit switch kept by
 * the server (shown again when Settings opens anew), About with the app's version, the privacy
 * page's permission states before and after one is granted, and log out, which restarts the app from its launch screen.
 */
public class SettingsTest extends AppStart {

    @Test
    public void settingsRowsWork() throws Exception {
        Activity home = startToHome();
        Activity settings = settings(home);
        TextView title = settings.findViewById(com.hilive.live.R.id.tv_nav_title);
        assertEquals("Settings", title.getText().toString());
        View update = settings.findViewById(com.hilive.live.R.id.setting_soft_update);
        TextView version = update.findViewById(com.hilive.live.R.id.tv_setting_item_username);
        waitFor(() -> version.isShown() ? version : null);
        assertEquals(settings.getString(com.hilive.live.R.string.cur_version) + "1.0.0" + settings.getString(com.hilive.live.R.string.can_update),
                version.getText().toString());
        save(settings, "settings");
        update.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = started(settings);
        assertEquals("market://details?id=com.hilive.live", store.getDataString());

        // only those I follow may message me: on, and on again when Settings opens anew
        View limit = settings.findViewById(com.hilive.live.R.id.set_chat_limit).findViewById(com.hilive.live.R.id.slipbutton_telephone);
        tap(limit);
        waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        settings.finish();
        settings = settings(home);
        com.alsania.view.SlipButton limitAgain = settings.findViewById(com.hilive.live.R.id.set_chat_limit).findViewById(com.hilive.live.R.id.slipbutton_telephone);
        waitFor(() -> limitAgain.getState() ? limitAgain : null);

        settings.findViewById(com.hilive.live.R.id.setting_about).performClick();
        Activity about = follow(settings);
        assertEquals("V1.0.0", ((TextView) about.findViewById(com.hilive.live.R.id.tv_about_version)).getText().toString());
        about.finish();

        // the privacy page reads each permission: the camera's is to be set up, then granted
        settings.findViewById(com.hilive.live.R.id.setting_privacy_set).performClick();
        Activity privacy = follow(settings);
        TextView camera = privacy.findViewById(com.hilive.live.R.id.tv_camera_state);
        assertEquals(privacy.getString(com.hilive.live.R.string.to_set_up), camera.getText().toString());
        privacy.finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings.findViewById(com.hilive.live.R.id.setting_privacy_set).performClick();
        privacy = follow(settings);
        assertEquals(privacy.getString(com.hilive.live.R.string.opened),
                ((TextView) privacy.findViewById(com.hilive.live.R.id.tv_camera_state)).getText().toString());
        privacy.finish();

        Activity settings2 = settings;
        settings.findViewById(com.hilive.live.R.id.btn_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = waitFor(() -> started(settings2));
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoadingActivity"));
    }

    /** What the screen started last, by itself or through the application (utilcode's ActivityUtils). */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
