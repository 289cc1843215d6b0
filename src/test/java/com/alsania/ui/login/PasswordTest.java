package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhoneRegActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.util2.LoginPrefs;

/**
 * Passwords: a phone login sets one from Settings (the row reads "Set password"), then logs in by
 * it on the login's Account tab and changes it ("Change password"); a forgotten password is reset
 * by the phone's pin from that tab, after which the new one logs in and the old one doesn't.
 */
public class PasswordTest extends AccountSteps {

    @Test
    public void aResetPasswordLogsInAndTheOldOneDoesNot() throws Exception {
        Activity home = startToHome();
        Activity settings = settings(home);
        TextView row = settings.findViewById(com.hilive.live.R.id.setting_modification_password).findViewById(com.hilive.live.R.id.tv_text);
        assertEquals(settings.getString(com.hilive.live.R.string.set_password_str), row.getText().toString());
        scrollTo(row);
        save(settings, "settings-set-password");
        tap(settings, com.hilive.live.R.id.setting_modification_password);
        Activity identify = follow(settings);
        assertTrue(identify instanceof FindPassGetIdentifyActivity);
        assertEquals("5550100", ((EditText) identify.findViewById(com.hilive.live.R.id.et_findpass_account)).getText().toString());
        pin(identify, com.hilive.live.R.id.et_findpass_account, "5550100", com.hilive.live.R.id.btn_get_pin, com.hilive.live.R.id.et_findpass_pin);
        tap(identify, com.hilive.live.R.id.btn_findpass_getidentify_submit);
        Activity set = follow(identify);
        // Two different entries are the screen's own mistake to point out.
        enterTwice(set, "first1", "first2");
        assertEquals(set.getString(com.hilive.live.R.string.pw_not_equal), ShadowToast.getTextOfLatestToast());
        enterTwice(set, "first1", "first1");
        assertTrue(next(set) == home);

        // The set password logs in on the Account tab; Settings then offers to change it.
        Activity list = follow(logout(settings(home)));
        Activity again = passwordLogin(list, "first1");
        assertTrue(again instanceof HomeActivity);
        assertEquals(10, LoginPrefs.getInstance().getLoginType());
        settings = settings(again);
        row = settings.findViewById(com.hilive.live.R.id.setting_modification_password).findViewById(com.hilive.live.R.id.tv_text);
        assertEquals(settings.getString(com.hilive.live.R.string.modify_password_str), row.getText().toString());
        scrollTo(row);
        save(settings, "settings-change-password");
        tap(settings, com.hilive.live.R.id.setting_modification_password);
        Activity change = follow(settings);
        java.util.List<View> fields = new java.util.ArrayList<>();
        collect(change.getWindow().getDecorView(), fields);
        ((EditText) fields.get(0)).setText("first1");
        ((EditText) fields.get(1)).setText("second2");
        ((EditText) fields.get(2)).setText("second2");
        save(change, "change-password");
        pause();
        fields.get(3).performClick();
        waitFor(() -> change.isFinishing() ? change : null);

        // Forgotten: the Account tab's link resets it by the phone's pin.
        list = follow(logout(settings));
        agree(list);
        tap(list, com.hilive.live.R.id.tvOtherPhoneLogin);
        Activity phone = follow(list);
        View page = accountTab(phone);
        save(phone, "account-tab");
        page.findViewById(com.hilive.live.R.id.tv_forget_the_password).performClick();
        Activity forgot = follow(phone);
        assertTrue(forgot instanceof FindPassGetIdentifyActivity);
        pin(forgot, com.hilive.live.R.id.et_findpass_account, "5550100", com.hilive.live.R.id.btn_get_pin, com.hilive.live.R.id.et_findpass_pin);
        tap(forgot, com.hilive.live.R.id.btn_findpass_getidentify_submit);
        Activity reset = follow(forgot);
        enterTwice(reset, "third3", "third3");
        waitFor(() -> reset.isFinishing() && phone.isFinishing() ? reset : null);

        // The old password is refused with the server's message; the new one goes home.
        Activity last = passwordLogin(list, "second2");
        assertTrue(last instanceof PhoneRegActivity);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        save(last, "old-password-refused");
        View tab = accountTab(last);
        ((EditText) tab.findViewById(com.hilive.live.R.id.et_reg_password)).setText("third3");
        tab.findViewById(com.hilive.live.R.id.btn_phone_reg).performClick();
        Activity in = next(last);
        assertTrue(in instanceof HomeActivity);
    }

    /** Logs in on the login list's phone login, Account tab; the screen that follows, or the login screen when refused. */
    private Activity passwordLogin(Activity list, String password) throws Exception {
        agree(list);
        tap(list, com.hilive.live.R.id.tvOtherPhoneLogin);
        Activity phone = follow(list);
        View page = accountTab(phone);
        ((EditText) page.findViewById(com.hilive.live.R.id.et_phone_reg_num)).setText("5550100");
        ((EditText) page.findViewById(com.hilive.live.R.id.et_reg_password)).setText(password);
        page.findViewById(com.hilive.live.R.id.btn_phone_reg).performClick();
        String before = ShadowToast.getTextOfLatestToast();
        return waitFor(() -> org.robolectric.Shadows.shadowOf(phone).peekNextStartedActivity() != null ? nextOrNull(phone)
                : ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before) ? phone : null);
    }

    private Activity nextOrNull(Activity from) {
        try {
            return next(from);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's password fields, then its button, in order (ChangePasswordActivity builds its views in code). */
    private static void collect(View view, java.util.List<View> into) {
        if (view instanceof EditText || view instanceof android.widget.Button) {
            into.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), into);
        }
    }

    private static void enterTwice(Activity screen, String first, String second) throws Exception {
        ((EditText) screen.findViewById(com.hilive.live.R.id.et_new_pw)).setText(first);
        ((EditText) screen.findViewById(com.hilive.live.R.id.et_confirm_pw)).setText(second);
        tap(screen, com.hilive.live.R.id.btn_findpass_finish);
    }
}
