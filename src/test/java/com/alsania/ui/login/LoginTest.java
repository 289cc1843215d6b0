package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;

import org.json.JSONObject;
import org.junit.Test;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

/**
 * The login kept from the start: a relaunch goes straight home with the saved login; Settings'
 * log out leads to the login list, whose tourist login enters home; a tab that needs a login gives
 * the tourist the login dialog, whose phone login brings the phone's account back; after a log out,
 * another phone's login gets the chat (a third user's message) and the corner image kept since the start.
 */
public class LoginTest extends AccountSteps {

    @Test
    public void theLoginIsKeptUntilLogoutAndATouristIsAskedToLogIn() throws Exception {
        Activity home = startToHome();
        int uid = AppPrefs.loadLoginInfo(home).getUserId();
        assertEquals(11, LoginPrefs.getInstance().getLoginType());
        // the operator's corner image, kept for the live tabs made later
        String corner = System.getProperty("hilive.server") + "/h5/event";
        push(uid, new JSONObject().put("type", 1004).put("bg", System.getProperty("hilive.server") + "/img/corner.png").put("ref", corner));

        // The app closed and started again: the saved login goes home without the login list.
        Activity loading = relaunch();
        Activity again = follow(loading);
        assertTrue(again instanceof HomeActivity);
        services();
        again.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
        View page = waitFor(() -> again.findViewById(com.hilive.live.R.id.nickname_text));
        waitFor(() -> shows(page.getRootView(), "user" + uid) ? page : null);
        save(again, "relaunched-home-me");

        // Log out: the start again leads to the login list, which offers the tourist login.
        Activity restart = logout(settings(again));
        services();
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
        services();
        tap(back, com.hilive.live.R.id.home_bottom_tab5);
        View me = waitFor(() -> back.findViewById(com.hilive.live.R.id.nickname_text));
        waitFor(() -> shows(me.getRootView(), "user" + uid) ? me : null);
        save(back, "home-me-after-dialog-login");

        // Log out, and a login with another phone: the chat is the new user's (a third user's
        // message arrives), and the live tab shows the corner image pushed at the start.
        Activity list2 = follow(logout(settings(back)));
        services();
        agree(list2);
        tap(list2, com.hilive.live.R.id.tvOtherPhoneLogin);
        Activity phone = follow(list2);
        pin(phone, com.hilive.live.R.id.et_phone_reg_num, "5550140", com.hilive.live.R.id.btn_reg_get_pin, com.hilive.live.R.id.et_reg_pin);
        tap(phone, com.hilive.live.R.id.btn_phone_reg);
        Activity other = follow(phone);
        services();
        int newUid = AppPrefs.loadLoginInfo(other).getUserId();
        assertTrue(newUid != uid);
        messageArrives(other, "5550141", newUid, "Hello new user");
        save(other, "new-user-message");
        tap(other, com.hilive.live.R.id.home_bottom_tab1);
        waitFor(() -> tagged(other.getWindow().getDecorView(), corner));
        waitFor(() -> { // the room list stays in view under it
            View mia = find(other.getWindow().getDecorView(), "Mia");
            return mia != null && mia.getGlobalVisibleRect(new android.graphics.Rect()) ? mia : null;
        });
        save(other, "new-user-corner");
    }
}
