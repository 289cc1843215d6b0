/*
 * Walks Settings' bound-phone and invitation-code rows through their states against the test
 * server, reading the row text each time Settings is reopened. The phone flow unbinds 5550100 by
 * its pin, then binds 5550199, first with a pin that is certain to be wrong. The invitation flow
 * submits nothing, then an unknown code, then the known code 20001, then 20001 again. Server
 * answers are read as toast text through waitFor polling, while the toast for the empty submit is
 * checked at once.
 */
package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.InvitationCodeActivity;

import org.junit.Test;

/**
 * Settings' phone and invitation code rows: the bound phone is unbound by its pin and another
 * bound in its place, the row showing each state when Settings opens again; an invitation code
 * is refused when unknown, kept when known, and refused once one is kept.
 */
public class PhoneAndInviteTest extends AccountSteps {

    @Test
    public void thePhoneIsReboundAndAnInvitationCodeKept() throws Exception {
        Activity home = startToHome();
        Activity settings = settings(home);
        TextView phoneRow = settings.findViewById(com.hilive.live.R.id.setting_bind_phone).findViewById(com.hilive.live.R.id.tv_setting_item_username);
        assertEquals("5550100", phoneRow.getText().toString());

        tap(settings, com.hilive.live.R.id.setting_bind_phone);
        Activity unbind = follow(settings);
        assertTrue(unbind instanceof BindPhoneActivity);
        // The unbind screen shows the bound number masked, keeping only its first three digits.
        assertEquals("555****", ((TextView) unbind.findViewById(com.hilive.live.R.id.tv_binded_phone_num)).getText().toString());
        pin(unbind, 0, "5550100", com.hilive.live.R.id.btn_get_pin, com.hilive.live.R.id.et_findpass_pin);
        save(unbind, "unbind");
        tap(unbind, com.hilive.live.R.id.btn_findpass_getidentify_submit);
        waitFor(() -> unbind.isFinishing() ? unbind : null);
        // Settings is reopened from home so the row shows the state after unbinding.
        settings = reopenSettings(home, settings);
        phoneRow = settings.findViewById(com.hilive.live.R.id.setting_bind_phone).findViewById(com.hilive.live.R.id.tv_setting_item_username);
        assertEquals(settings.getString(com.hilive.live.R.string.not_bind), phoneRow.getText().toString());

        // Another phone: a wrong pin is refused, its own pin binds it.
        tap(settings, com.hilive.live.R.id.setting_bind_phone);
        Activity bind = follow(settings);
        pin(bind, com.hilive.live.R.id.et_findpass_account, "5550199", com.hilive.live.R.id.btn_get_pin, com.hilive.live.R.id.et_findpass_pin);
        // Reads back the pin the helper entered and types a different one: 1111 unless the right
        // pin is 1111 itself, in which case 2222, so the first submit is always wrong.
        String right = ((EditText) bind.findViewById(com.hilive.live.R.id.et_findpass_pin)).getText().toString();
        ((EditText) bind.findViewById(com.hilive.live.R.id.et_findpass_pin)).setText(right.equals("1111") ? "2222" : "1111");
        tap(bind, com.hilive.live.R.id.btn_findpass_getidentify_submit);
        // The refusal is polled for rather than checked at once, since it comes back from the
        // server.
        waitFor(() -> "wrong pin".equals(toast()) ? bind : null);
        ((EditText) bind.findViewById(com.hilive.live.R.id.et_findpass_pin)).setText(right);
        save(bind, "bind");
        tap(bind, com.hilive.live.R.id.btn_findpass_getidentify_submit);
        waitFor(() -> bind.isFinishing() ? bind : null);
        settings = reopenSettings(home, settings);
        phoneRow = settings.findViewById(com.hilive.live.R.id.setting_bind_phone).findViewById(com.hilive.live.R.id.tv_setting_item_username);
        assertEquals("5550199", phoneRow.getText().toString());
        scrollTo(phoneRow);
        save(settings, "settings-phone-bound");

        // Invitation codes: none, an unknown one, Mia's (known), then a second time.
        tap(settings, com.hilive.live.R.id.setting_invitation_code);
        Activity invite = follow(settings);
        assertTrue(invite instanceof InvitationCodeActivity);
        tap(invite, com.hilive.live.R.id.submit_button);
        // With the field empty, the toast is checked without waiting, so the screen's own check
        // answers before any request.
        assertEquals(invite.getString(com.hilive.live.R.string.invitation_code_activity_line_69_match_1), toast());
        EditText code = invite.findViewById(com.hilive.live.R.id.invite_code_input);
        code.setText("99999");
        tap(invite, com.hilive.live.R.id.submit_button);
        waitFor(() -> "invalid invitation code".equals(toast()) ? invite : null);
        code.setText("20001");
        save(invite, "invitation-code");
        tap(invite, com.hilive.live.R.id.submit_button);
        // A known code closes the screen; the bound message is read only after that.
        waitFor(() -> invite.isFinishing() ? invite : null);
        assertEquals("invitation code bound", toast());
        tap(settings, com.hilive.live.R.id.setting_invitation_code);
        Activity again = follow(settings);
        ((EditText) again.findViewById(com.hilive.live.R.id.invite_code_input)).setText("20001");
        tap(again, com.hilive.live.R.id.submit_button);
        // A second code for an account that already has one is refused, and the screen stays open.
        waitFor(() -> "an invitation code is already bound".equals(toast()) ? again : null);
        assertTrue(!again.isFinishing());
    }
}
