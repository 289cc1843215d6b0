package com.alsania.ui.juvenile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.AppStart;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.juvenile.activity.JuvenileChangePasswordActivity;
import com.alsania.ui.juvenile.activity.JuvenileChangeStateActivity;
import com.alsania.ui.juvenile.activity.JuvenileForgetPasswordActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util2.AppPrefs;

/**
 * Teen (juvenile) mode: its state screen (Settings hides its row while supervision is off, so the
 * screen opens by its manifest intent) turns it on with a password typed twice, which opens the
 * teen hall; its password is changed after the current one is checked, and the mode turns off
 * with the new password only (a forgotten one is Help's to reset); the state screen shows each
 * state when it opens again.
 */
public class JuvenileModeTest extends AppStart {

    @Test
    public void teenModeOnThenNewPasswordThenOff() throws Exception {
        startToHome();
        Activity state = openState();
        assertEquals(state.getString(com.hilive.live.R.string.juvenile_mode_state_closed), stateText(state));

        state.findViewById(com.hilive.live.R.id.tv_juvenile_mode_action).performClick();
        Activity on = follow(state);
        assertTrue(on instanceof JuvenileChangeStateActivity);
        type(on, "1234");
        type(on, "4321");
        assertEquals(on.getString(com.hilive.live.R.string.juvenile_password_not_match), ShadowToast.getTextOfLatestToast());
        type(on, "1234");
        save(on, "confirm");
        type(on, "1234");
        Activity hall = follow(on);
        assertTrue(hall instanceof JuvenileHallActivity);
        assertEquals(on.getString(com.hilive.live.R.string.juvenile_mode_open_success), ShadowToast.getTextOfLatestToast());

        // The hall's exit leads to the state screen, now on.
        hall.findViewById(com.hilive.live.R.id.tv_exit).performClick();
        Activity opened = follow(hall);
        assertEquals(opened.getString(com.hilive.live.R.string.juvenile_mode_state_open), stateText(opened));

        // A new password, after the current one is checked (a wrong one is refused).
        opened.findViewById(com.hilive.live.R.id.tv_juvenile_mode_change_password).performClick();
        Activity change = follow(opened);
        assertTrue(change instanceof JuvenileChangePasswordActivity);
        type(change, "0000");
        waitFor(() -> change.getString(com.hilive.live.R.string.juvenile_password_error).equals(ShadowToast.getTextOfLatestToast()) ? change : null);
        EditText input = change.findViewById(com.hilive.live.R.id.et_content);
        input.setText("1234"); // the fourth digit sends the check; Enter while it waits sends none
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> change.getString(com.hilive.live.R.string.juvenile_input_new_password).equals(stateLine(change)) ? change : null);
        type(change, "5678");
        assertFalse(change.isFinishing()); // no second check's reply taken for the change's
        type(change, "5678");
        waitFor(() -> change.isFinishing() ? change : null);

        // Off: the old password is refused, the new one turns the mode off and goes home.
        opened.findViewById(com.hilive.live.R.id.tv_juvenile_mode_action).performClick();
        Activity off = follow(opened);
        // Its forgotten-password link tells the user to ask Help with their ID.
        off.findViewById(com.hilive.live.R.id.tv_forget_password).performClick();
        Activity forgot = follow(off);
        assertTrue(forgot instanceof JuvenileForgetPasswordActivity);
        String id = String.valueOf(AppPrefs.loadLoginInfo(forgot).getShowid());
        assertTrue(((TextView) forgot.findViewById(com.hilive.live.R.id.tv_prompt)).getText().toString().contains(id));
        type(off, "1234");
        waitFor(() -> off.getString(com.hilive.live.R.string.juvenile_password_error).equals(ShadowToast.getTextOfLatestToast()) ? off : null);
        type(off, "5678");
        Intent next = waitFor(() -> org.robolectric.Shadows.shadowOf(off).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(off.getString(com.hilive.live.R.string.juvenile_mode_close_success), ShadowToast.getTextOfLatestToast());
        Activity closed = openState();
        assertEquals(closed.getString(com.hilive.live.R.string.juvenile_mode_state_closed), stateText(closed));
    }

    private Activity openState() throws Exception {
        Activity state = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), JuvenileStateActivity.class.getName()));
        assertTrue(state instanceof JuvenileStateActivity);
        return state;
    }

    private static String stateText(Activity state) {
        return ((TextView) state.findViewById(com.hilive.live.R.id.tv_juvenile_mode_state)).getText().toString();
    }

    private static String stateLine(Activity screen) {
        return ((TextView) screen.findViewById(com.hilive.live.R.id.tv_juvenile_state)).getText().toString();
    }

    /** Types the four digits into the password cells (the fourth submits). */
    private static void type(Activity screen, String digits) throws Exception {
        ((EditText) screen.findViewById(com.hilive.live.R.id.et_content)).setText(digits);
        idle();
        Thread.sleep(200);
        idle();
    }
}
