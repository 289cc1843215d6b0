package com.alsania.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.profile.ProfileStart;
import app.util2.AppPrefs;
import com.alsania.ui.ProfileValueActivity;
import com.hilive.live.R;

/**
 * The profile values (ProfileValueActivity, which no screen opens: its manifest intent with the
 * user's id, gender and the value's flag): a new user's wealth is nothing; after a Heart (10 coins)
 * sent to Mia in her room, the user's wealth is the 10 coins spent, ranked first, with the coins
 * left; Mia's page has two tabs, her charm the 10 received and her intimacy the same.
 */
public class ProfileValueTest extends ProfileStart {

    @Test
    public void valuesFollowTheGiftsSent() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        Activity before = values(home, me, 1, 1);
        waitFor(() -> shows(before.getWindow().getDecorView(), "0 pts") ? before : null);
        assertTrue(shows(before.getWindow().getDecorView(), "1000"));
        assertTrue(shows(before.getWindow().getDecorView(), "Not ranked yet"));
        save(before, "wealth-before");
        before.finish();

        // a Heart to Mia in her room
        View list = waitFor(() -> home.findViewById(R.id.lv_store_content_cr));
        waitFor(() -> list.<View>findViewById(R.id.room_theme_rl1)).performClick();
        Activity room = follow(home);
        waitFor(() -> room.findViewById(R.id.rl_root).isShown() ? room : null);
        for (int i = 0; i < 40; i++) { // the room applies the downloaded gift catalogue once it has entered
            idle();
            Thread.sleep(50);
        }
        room.findViewById(R.id.icon_show_gift).performClick();
        Dialog panel = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_show_send_bt) != null ? ShadowDialog.getLatestDialog() : null);
        View heart = waitFor(() -> findPart(panel.getWindow().getDecorView(), "Heart"));
        Thread.sleep(600);
        while (!heart.hasOnClickListeners()) {
            heart = (View) heart.getParent();
        }
        heart.performClick();
        idle();
        panel.findViewById(R.id.bt_show_send_bt).performClick();
        TextView coins = panel.findViewById(R.id.tv_show_gift_money);
        waitFor(() -> "990".contentEquals(coins.getText()) ? coins : null);
        panel.dismiss();
        room.finish();
        idle();

        // my wealth: the coins spent, today, first of all users; my cool value tab beside it
        Activity mine = values(home, me, 1, 1);
        View root = mine.getWindow().getDecorView();
        waitFor(() -> shows(root, "10 pts") ? root : null);
        assertEquals("990", ((TextView) mine.findViewById(R.id.tv_value_first_overage_value)).getText().toString());
        assertEquals("10", ((TextView) mine.findViewById(R.id.tv_value_first_cost_value)).getText().toString());
        assertEquals("No. 1 of all users", ((TextView) mine.findViewById(R.id.tv_value_first_total_rank)).getText().toString());
        assertEquals("0 pts", ((TextView) mine.findViewById(R.id.tv_value_first_total)).getText().toString());
        assertEquals(3, ((ViewGroup) mine.findViewById(R.id.cs_profile_value_segment)).getChildCount());
        save(mine, "wealth-after");
        mine.finish();

        // Mia's values: charm and intimacy only
        Activity mia = values(home, 20001, 2, 2);
        ViewGroup tabs = mia.findViewById(R.id.cs_profile_value_segment);
        assertEquals(2, tabs.getChildCount());
        TextView charm = mia.findViewById(R.id.tv_value_second_value);
        waitFor(() -> "10 pts".contentEquals(charm.getText()) ? charm : null);
        assertTrue(shows(mia.getWindow().getDecorView(), mia.getString(R.string.beauty_real_time)));
        save(mia, "charm");
        tabs.getChildAt(1).performClick();
        TextView intimacy = mia.findViewById(R.id.tv_value_third_value);
        waitFor(() -> "10 pts".contentEquals(intimacy.getText()) ? intimacy : null);
        save(mia, "intimacy");
    }

    /** The values screen by its manifest intent: the user's id, gender and the value's flag (1 wealth, 2 charm, 3 intimacy). */
    private Activity values(Activity home, int uid, int gender, int flag) throws Exception {
        return open(new Intent(home, ProfileValueActivity.class).putExtra("id", uid).putExtra("gender", gender).putExtra("flag", flag));
    }
}
