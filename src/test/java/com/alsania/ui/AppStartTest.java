package com.alsania.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import app.util2.AppPrefs;

/** The start, then HomeActivity's five tabs from its bottom bar, each with what the stand-in gives it. */
public class AppStartTest extends AppStart {

    @Test
    public void startsFromTheManifestAndOpensEachHomeTab() throws Exception {
        Activity home = startToHome();
        int[] tabs = {com.hilive.live.R.id.home_bottom_tab1, com.hilive.live.R.id.home_bottom_tab2,
                com.hilive.live.R.id.home_bottom_tab3, com.hilive.live.R.id.home_bottom_tab4, com.hilive.live.R.id.home_bottom_tab5};
        String[] tags = {"liveshow", "board", "message", "find", "me"};
        // What each tab shows from the stand-in: a room of data.json's list, a recommended room (a new
        // user follows no one), a short video's author, the welcome notice that the stand-in sends a new
        // user over the chat server, the user's own nickname (the stand-in names a phone user user<uid>).
        String[] texts = {"Mia", "Room 1", "@Mia", "System notice", "user" + AppPrefs.loadLoginInfo(home).getUserId()};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(600); // a tap within 500 ms of the last one is taken as a double tap
            home.findViewById(tabs[i]).performClick();
            idle();
            Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], shown);
            assertTrue(tags[i], shown.isVisible());
            String text = texts[i];
            if (text != null) {
                waitFor(() -> shows(shown.getView(), text) ? text : null);
            }
            save(home, "home-" + tags[i]);
        }
    }
}
