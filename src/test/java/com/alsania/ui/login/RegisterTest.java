package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alsania.ui.FirstLoginEditProfileActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.OtherUser;
import com.alsania.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util2.AppPrefs;

/**
 * Sign-up: RegisterActivity (no screen opens it: its manifest intent with the extras it reads)
 * takes a phone, its pin, a password and a gender, then NickNamAfterRegisterActivity the nickname;
 * the new account is the one logged in after. FirstLoginEditProfileActivity (no opener either)
 * changes its nickname and takes an invitation code (an unknown one refused, a known one bound as
 * the inviter); the me tab shows what was saved.
 */
public class RegisterTest extends AccountSteps {

    @Test
    public void aNewAccountSignsUpAndIsTheOneLoggedIn() throws Exception {
        Activity home = startToHome();
        int before = AppPrefs.loadLoginInfo(home).getUserId();
        Activity register = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), RegisterActivity.class.getName())
                .putExtra("roomid", 0));
        // A phone that has an account already gets the server's refusal.
        ((EditText) register.findViewById(com.hilive.live.R.id.et_phone_reg_num)).setText("5550100");
        tap(register, com.hilive.live.R.id.btn_reg_get_pin);
        waitFor(() -> "already in use".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        pin(register, com.hilive.live.R.id.et_phone_reg_num, "5550177", com.hilive.live.R.id.btn_reg_get_pin, com.hilive.live.R.id.et_reg_pin);
        ((EditText) register.findViewById(com.hilive.live.R.id.et_reg_password)).setText("lily2024");
        tap(register, com.hilive.live.R.id.btn_register_gender_woman);
        save(register, "register-filled");
        tap(register, com.hilive.live.R.id.btn_phone_reg);
        Activity nick = follow(register);
        assertTrue(nick instanceof NickNamAfterRegisterActivity);

        // A one-letter nickname is refused by the screen itself.
        EditText name = nick.findViewById(com.hilive.live.R.id.et_register_nickname);
        name.setText("L");
        tap(nick, com.hilive.live.R.id.btn_register_finish);
        assertEquals(nick.getString(com.hilive.live.R.string.error_nickname), ShadowToast.getTextOfLatestToast());
        name.setText("Lily");
        save(nick, "nickname");
        tap(nick, com.hilive.live.R.id.btn_register_finish);
        Activity back = next(follow(nick));
        assertTrue(back == home);
        int lily = AppPrefs.loadLoginInfo(back).getUserId();
        assertNotEquals(before, lily);
        assertNotEquals("lily2024", back.getSharedPreferences("myLoginInfo", 0).getString("common_pass", null)); // not kept as typed
        assertEquals("1990-06-15", OtherUser.appUser().call("GET", "task/1004", "fuid", lily) // the birthday the sign-up sent (its screen's own), on the new user's page
                .getJSONObject("data").getJSONObject("user").getString("birthday"));
        tap(back, com.hilive.live.R.id.home_bottom_tab5);
        View me = waitFor(() -> back.findViewById(com.hilive.live.R.id.nickname_text));
        waitFor(() -> shows(me.getRootView(), "Lily") ? me : null);
        save(back, "me-after-sign-up");

        // The first-login profile: another nickname, the other gender and a known invitation code (Mia's).
        Activity profile = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), FirstLoginEditProfileActivity.class.getName()));
        EditText nickname = profile.findViewById(com.hilive.live.R.id.et_nickname);
        assertEquals("Lily", nickname.getText().toString());
        nickname.setText("LilyRose");
        tap(profile, com.hilive.live.R.id.ib_male);
        EditText code = profile.findViewById(com.hilive.live.R.id.et_invitation_code);
        code.setText("77777");
        tap(profile, com.hilive.live.R.id.tv_commit);
        waitFor(() -> "invalid invitation code".equals(toast()) ? profile : null);
        assertTrue(!profile.isFinishing());
        code.setText("20001");
        save(profile, "first-login-profile");
        tap(profile, com.hilive.live.R.id.tv_commit);
        waitFor(() -> profile.isFinishing() ? profile : null);
        tap(back, com.hilive.live.R.id.home_bottom_tab1);
        tap(back, com.hilive.live.R.id.home_bottom_tab5);
        waitFor(() -> shows(me.getRootView(), "LilyRose") ? me : null);
        save(back, "me-after-profile");
        // Mia is bound as the inviter: Settings' invitation code finds one bound
        Activity settings = settings(back);
        tap(settings, com.hilive.live.R.id.setting_invitation_code);
        Activity invite = follow(settings);
        ((EditText) invite.findViewById(com.hilive.live.R.id.invite_code_input)).setText("20001");
        tap(invite, com.hilive.live.R.id.submit_button);
        waitFor(() -> "an invitation code is already bound".equals(toast()) ? invite : null);
    }
}
