package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * AllDancerPartnerActivity (no screen opens it: started by its manifest intent with the user it
 * reads): another user's page offers the invitation, which asks to follow first, and once followed
 * shows as sent; the user's own page shows no relation header.
 */
public class DancePartnersTest extends GuideStart {

    @Test
    public void invitingADancePartner() throws Exception {
        Activity home = startToHome();
        Activity mia = open(new Intent(home, AllDancerPartnerActivity.class).putExtra("fuid", 20001));
        View root = mia.getWindow().getDecorView();
        waitShown(root, "Not dance partners");
        assertTrue(shows(root, mia.getString(com.hilive.live.R.string.invite_dp)));
        save(mia, "mia");
        // Inviting someone one does not follow gets the code's own message.
        mia.findViewById(com.hilive.live.R.id.btn_nav_right).performClick();
        assertEquals(mia.getString(com.hilive.live.R.string.please_follow_frist), ShadowToast.getTextOfLatestToast());
        mia.finish();
        // Following Mia from her video in the videos tab, as a user does.
        home.findViewById(com.hilive.live.R.id.home_bottom_tab3).performClick();
        View follow = shownView(home, com.hilive.live.R.id.v_follow);
        follow.performClick();
        waitFor(() -> follow.isShown() ? null : follow);
        Activity again = open(new Intent(home, AllDancerPartnerActivity.class).putExtra("fuid", 20001));
        View root2 = again.getWindow().getDecorView();
        waitShown(root2, "Not dance partners");
        View invite = again.findViewById(com.hilive.live.R.id.btn_nav_right);
        invite.performClick();
        waitShown(root2, "Invitation sent");
        assertEquals(View.GONE, invite.getVisibility());
        save(again, "invited");
        Activity own = open(new Intent(home, AllDancerPartnerActivity.class).putExtra("fuid", app.util2.AppPrefs.loadLoginInfo(home).getUserId()));
        waitShown(own.getWindow().getDecorView(), "No more");
        assertTrue(!shows(own.getWindow().getDecorView(), "Not dance partners"));
        save(own, "own");
    }
}
