/*
 * Drives Settings' parent-mode screens through a full on-and-off cycle using only taps on the
 * on-screen keypad, checking the status text on ParentModeActivity after each change. The PIN 2580
 * is typed twice to turn the mode on, after a mismatched pair first raises a dialog; a live room
 * is then opened to see the gift icon blocked; finally the wrong PIN 1111 raises a dialog and 2580
 * turns the mode off. openMode reopens the mode screen from the same Settings activity each time,
 * so that Settings must stay alive through the whole run.
 */
package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alsania.ui.ParentModeActivity;
import com.alsania.ui.ParentModeModificationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings' parent mode: turned on with a PIN typed twice on the keypad (two different ones get
 * the mismatch dialog), shown on when the row is opened again, a room's gift icon then showing its
 * prompt, refused with a wrong PIN (its dialog) and turned off with the right one.
 */
public class ParentModeTest extends AccountSteps {

    /**
     * Indexed by digit value, so KEYS[d] is the view id of keypad key d; the order must stay 0 to
     * 9 for keys to press the right buttons.
     */
    private static final int[] KEYS = {com.hilive.live.R.id.rl_password_key_0, com.hilive.live.R.id.rl_password_key_1,
            com.hilive.live.R.id.rl_password_key_2, com.hilive.live.R.id.rl_password_key_3, com.hilive.live.R.id.rl_password_key_4,
            com.hilive.live.R.id.rl_password_key_5, com.hilive.live.R.id.rl_password_key_6, com.hilive.live.R.id.rl_password_key_7,
            com.hilive.live.R.id.rl_password_key_8, com.hilive.live.R.id.rl_password_key_9};

    @Test
    public void parentModeOnAndOffByItsPin() throws Exception {
        Activity home = startToHome();
        Activity settings = settings(home);
        Activity mode = openMode(settings);
        assertEquals(mode.getString(com.hilive.live.R.string.setting_parent_mode_disabled), status(mode));

        mode.findViewById(com.hilive.live.R.id.tv_parent_mode_action).performClick();
        Activity on = follow(mode);
        assertTrue(on instanceof ParentModeModificationActivity);
        // Two different four-digit entries in a row; the second is expected to raise the mismatch
        // dialog read back below.
        keys(on, "2580");
        keys(on, "2581");
        Dialog mismatch = ShadowDialog.getLatestDialog();
        save(mismatch.getWindow().getDecorView(), "pin-mismatch");
        click(mismatch, com.hilive.live.R.id.tv_dialog_cancel);
        keys(on, "2580");
        keys(on, "2580");
        // Matching entries finish the modification screen, which this waits for before Settings is
        // used again.
        waitFor(() -> on.isFinishing() ? on : null);

        Activity enabled = openMode(settings);
        assertEquals(enabled.getString(com.hilive.live.R.string.setting_parent_mode_enabled), status(enabled));
        // In a room, the gift icon shows the parent-mode prompt in place of the gift panel; its button closes it.
        tap(home, com.hilive.live.R.id.home_bottom_tab1);
        android.view.View list = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content_cr));
        waitFor(() -> list.<android.view.View>findViewById(com.hilive.live.R.id.room_theme_rl1)).performClick();
        Activity room = follow(home);
        waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room : null);
        tap(room, com.hilive.live.R.id.icon_show_gift);
        Dialog prompt = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.hilive.live.R.id.tv_dialog_cancel) != null ? ShadowDialog.getLatestDialog() : null);
        assertTrue(shows(prompt.getWindow().getDecorView(), "Parent mode is on, so this is not available") && shows(prompt.getWindow().getDecorView(), "Got it"));
        save(prompt.getWindow().getDecorView(), "parent-mode-prompt");
        click(prompt, com.hilive.live.R.id.tv_dialog_cancel);
        assertTrue(!prompt.isShowing());
        room.finish();
        enabled.findViewById(com.hilive.live.R.id.tv_parent_mode_action).performClick();
        Activity off = follow(enabled);
        keys(off, "1111");
        // Polls until the latest dialog is a new one, since the earlier mismatch dialog would
        // otherwise still be returned.
        Dialog wrong = waitFor(() -> ShadowDialog.getLatestDialog() != mismatch ? ShadowDialog.getLatestDialog() : null);
        save(wrong.getWindow().getDecorView(), "pin-wrong");
        click(wrong, com.hilive.live.R.id.tv_dialog_cancel);
        // Four deletes clear the four digits of the wrong PIN before the right one is typed.
        for (int i = 0; i < 4; i++) {
            off.findViewById(com.hilive.live.R.id.rl_password_key_delete).performClick();
        }
        keys(off, "2580");
        waitFor(() -> off.isFinishing() ? off : null);
        Activity disabled = openMode(settings);
        assertEquals(disabled.getString(com.hilive.live.R.string.setting_parent_mode_disabled), status(disabled));
    }

    private Activity openMode(Activity settings) throws Exception {
        tap(settings, com.hilive.live.R.id.setting_parent_mode);
        Activity mode = follow(settings);
        assertTrue(mode instanceof ParentModeActivity);
        return mode;
    }

    private static String status(Activity mode) {
        return ((TextView) mode.findViewById(com.hilive.live.R.id.tv_parent_mode_status)).getText().toString();
    }

    /**
     * Presses one key per character, so each character must be a digit; for example '5' gives
     * index 5, while any other character falls outside the array and throws. idle() then lets the
     * work queued by the clicks run.
     */
    private static void keys(Activity pad, String digits) {
        for (char c : digits.toCharArray()) {
            pad.findViewById(KEYS[c - '0']).performClick();
        }
        idle();
    }
}
