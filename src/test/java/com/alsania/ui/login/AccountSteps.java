package com.alsania.ui.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alsania.ui.AppStart;
import com.alsania.ui.HomeActivity;
import com.blankj.utilcode.util.ActivityUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the account jobs share, going on from AppStart: Settings from the me tab, log out, a pin from the stand-in, a relaunch. */
abstract class AccountSteps extends AppStart {

    /** Settings' log out, confirmed: the app starts again from the launcher, with the activities of before closed. */
    protected Activity logout(Activity settings) throws Exception {
        settings.findViewById(com.hilive.live.R.id.btn_setting_logout).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = waitFor(() -> org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity());
        closeAll();
        return open(next);
    }

    /**
     * Opens the activity that the given one started last; a HomeActivity already open (singleTask
     * in the manifest) gets the intent instead, as on a device.
     */
    protected Activity next(Activity from) throws Exception {
        Intent next = waitFor(() -> org.robolectric.Shadows.shadowOf(from).getNextStartedActivity());
        for (Activity a : ActivityUtils.getActivityList()) {
            if (a instanceof HomeActivity && a.getClass().getName().equals(next.getComponent().getClassName()) && !a.isFinishing()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, next);
                idle();
                save(a, a.getClass().getSimpleName());
                return a;
            }
        }
        return open(next);
    }

    /** The launcher's start again, as after the app was closed (its activities destroyed). */
    protected Activity relaunch() throws Exception {
        closeAll();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return open(launch);
    }

    /** Closes every activity the app holds, as a cleared task or a closed app does. */
    protected static void closeAll() {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        for (Activity a : ActivityUtils.getActivityList()) {
            if (!a.isFinishing()) {
                a.finish();
            }
            device.callActivityOnPause(a);
            device.callActivityOnStop(a);
            device.callActivityOnDestroy(a);
        }
        idle();
    }

    /** Taps the view once the app's guard against double taps (500 ms) lets a tap through. */
    protected static void tap(Activity activity, int id) throws Exception {
        pause();
        activity.findViewById(id).performClick();
        idle();
    }

    /** Closes the screen (Back) and opens Settings again from the me tab. */
    protected Activity reopenSettings(Activity home, Activity settings) throws Exception {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        settings.finish();
        device.callActivityOnPause(settings);
        device.callActivityOnStop(settings);
        device.callActivityOnDestroy(settings);
        return settings(home);
    }

    /** Types the number (phoneField 0: the screen knows it), taps the button that asks for a pin and types the pin that the stand-in printed. */
    protected static void pin(Activity screen, int phoneField, String phone, int pinButton, int pinField) throws Exception {
        if (phoneField != 0) {
            ((EditText) screen.findViewById(phoneField)).setText(phone);
        }
        ((EditText) screen.findViewById(pinField)).setText(pin(phone, () -> tap(screen, pinButton)));
    }

    /** The phone login's Account tab (password login): its page. */
    protected static View accountTab(Activity phone) throws Exception {
        pause();
        find(phone.findViewById(com.hilive.live.R.id.phone_reg_indicator), phone.getString(com.hilive.live.R.string.phone_reg_activity_line_91_match_1)).performClick();
        // The pager slides to the page as frames are drawn: the clock on, then two frames.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = phone.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            drawFrame(root);
        }
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) phone).getSupportFragmentManager().getFragments()) {
            if (f instanceof app.live.fragment.PasswordLoginFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no password page");
    }

    /** Scrolls the view's scrolling parent so that the view shows, as a user scrolls to a row. */
    protected static void scrollTo(View view) {
        int y = 0;
        View v = view;
        while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.ScrollView)) {
            y += v.getTop();
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) v.getParent()).scrollTo(0, y + v.getTop());
        }
        idle();
    }

    /** The login list's terms ticked. */
    protected static void agree(Activity loginList) {
        ((CheckBox) loginList.findViewById(com.hilive.live.R.id.cbAgreement)).setChecked(true);
    }
}
