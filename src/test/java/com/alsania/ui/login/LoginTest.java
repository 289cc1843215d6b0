package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;

import org.junit.Test;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

/**
 * The login kept from the start: a relaunch goes straight home with the saved login; Settings'
 * log out leads to the login list, whose tourist login enters home; a tab that needs a login gives
 * the tourist the login dialog, whose phone login brings the phone's account back.
 */
public class LoginTest extends AccountSteps {

    @Test
    public void theLoginIsKeptUntilLogoutAndATouristIsAskedToLogIn() throws Exception {
        Activity home = startToHome();
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        assertEquals(11, LoginPrefs.getInstance().getLoginType());

        // The app closed and started again: the saved login goes home without the login list.
        Activity loading = relaunch();
        Activity again = follow(loading);
        assertTrue(again instanceof HomeActivity);
        again.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
        View page = waitFor(() -> again.findViewById(com.hilive.live.R.id.nickname_text));
        waitFor(() -> shows(page.getRootView(), "user" + uid) ? page : null);
        save(again, "relaunched-home-me");

        // Log out: the start again leads to the login list, which offers the tourist login.
        Activity restart = logout(settings(again));
        assertTrue(restart instanceof LoadingActivity);
        Activity list = follow(restart);
        assertTrue(list instanceof LoginListActivity);
        assertTrue(list.findViewById(com.hilive.live.R.id.ivTouristLogin).isShown());
        agree(list);
        tap(list, com.hilive.live.R.id.ivTouristLogin);
        Activity tourist = follow(list);
        assertTrue(tourist instanceof HomeActivity);
        assertTrue(LoginPrefs.isVisitorLogin());

        // The me tab needs a login: the tourist gets the login dialog, and its phone login brings
        // the phone's account back.
        tap(tourist, com.hilive.live.R.id.home_bottom_tab5);
        Activity dialog = follow(tourist);
        assertTrue(dialog instanceof LoginListDialogActivity);
        tap(dialog, com.hilive.live.R.id.v_icon_articles);
        pin(dialog, com.hilive.live.R.id.et_phone_number, "5550100", com.hilive.live.R.id.tv_get_pin, com.hilive.live.R.id.et_pin);
        save(dialog, "tourist-login-dialog");
        assertFalse(dialog.findViewById(com.hilive.live.R.id.v_icon_wechat).isShown()); // nothing serves it
        tap(dialog, com.hilive.live.R.id.v_login_pin);
        Activity back = next(follow(dialog));
        assertTrue(back == tourist);
        assertTrue(back instanceof HomeActivity);
        assertEquals(uid, AppPrefs.loadLoginInfo(back).getUserId());
        tap(back, com.hilive.live.R.id.home_bottom_tab5);
        View me = waitFor(() -> back.findViewById(com.hilive.live.R.id.nickname_text));
        waitFor(() -> shows(me.getRootView(), "user" + uid) ? me : null);
        save(back, "home-me-after-dialog-login");
    }
}
