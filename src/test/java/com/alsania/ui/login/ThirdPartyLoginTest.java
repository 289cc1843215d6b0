package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in services from the login list: WeChat's client is not on the device, Facebook's login
 * screen (the real SDK's FacebookActivity) and Google's answer as when the user backs out; each
 * time the app shows its own answer to the cancel and stays on the login screen.
 */
public class ThirdPartyLoginTest extends AccountSteps {

    @Test
    public void aCancelledSignInShowsTheAppsAnswer() throws Exception {
        // Facebook's servers can't be reached here: the SDK's requests go to a closed local port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        Activity home = startToHome();
        Activity list = follow(logout(settings(home)));
        assertTrue(list instanceof LoginListActivity);
        agree(list);
        String cancelled = list.getString(com.hilive.live.R.string.author_cancel);

        tap(list, com.hilive.live.R.id.ivWechatLogin);
        waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()) ? cancelled : null);
        save(list, "wechat-cancelled");

        // The list hides Facebook's icon but keeps its tap: the SDK opens its login screen, which
        // the user leaves with Back.
        ShadowToast.reset();
        pause();
        list.findViewById(com.hilive.live.R.id.ivFacebookLogin).performClick();
        ShadowActivity.IntentForResult login = waitFor(() -> shadowOf(list).getNextStartedActivityForResult());
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()) ? cancelled : null);
        save(list, "facebook-cancelled");

        // Google's from the tourist's login dialog: its answer to a cancel is its failure note.
        tap(list, com.hilive.live.R.id.ivTouristLogin);
        Activity tourist = follow(list);
        assertTrue(tourist instanceof HomeActivity);
        tap(tourist, com.hilive.live.R.id.home_bottom_tab5);
        Activity dialog = follow(tourist);
        tap(dialog, com.hilive.live.R.id.v_icon_articles);
        tap(dialog, com.hilive.live.R.id.v_icon_google);
        ShadowActivity.IntentForResult google = waitFor(() -> shadowOf(dialog).getNextStartedActivityForResult());
        shadowOf(dialog).getNextStartedActivity();
        Activity hub = open(google.intent);
        shadowOf(dialog).receiveResult(google.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        String failed = dialog.getString(com.hilive.live.R.string.author_fail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null);
        save(dialog, "google-cancelled");
    }
}
