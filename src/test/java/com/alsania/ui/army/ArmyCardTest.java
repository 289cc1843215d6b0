package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.show.InRoom;
import com.alsania.ui.OtherUser;
import com.hilive.live.R;

import app.util2.AppPrefs;
import app.util2.NumberFormatter;

/**
 * My army on my card in a room: my row in the room's audience sheet opens my card, which shows my army's
 * badge with its name; once I hide the badge (the army page's switch, ArmyMembersTest), my card
 * opened again shows none.
 */
public class ArmyCardTest extends InRoom {

    @Test
    public void myArmyOnMyCard() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        // my army, as made on the form (ArmyCreateTest)
        OtherUser self = OtherUser.appUser();
        self.call("GET", "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "armyName", "猛虎", "announcement", "",
                "armyIconUrl", "data:image/png;base64,", "createUid", AppPrefs.loadLoginInfo(home).getUserId());
        Activity room = enter(home);

        View card = myCard(room);
        View badge = card.findViewById(R.id.abv_user_profile_army);
        assertEquals(View.VISIBLE, badge.getVisibility());
        live(() -> shows(badge, "猛虎") ? badge : null);
        save(card, "card-with-army");
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();

        self.call("GET", "armyservice/armygroupinfo/updateisShowBadge.do", "uid", AppPrefs.loadLoginInfo(home).getUserId(), "isShowBadge", 0);
        View again = myCard(room);
        live(() -> again.findViewById(R.id.abv_user_profile_army).getVisibility() == View.GONE ? again : null);
        save(again, "card-without");
    }

    /** My row in the room's audience sheet opens my card, once it has its answer. */
    private View myCard(Activity room) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tap(room.findViewById(R.id.rl_audience_number));
        DialogFragment sheet = live(() -> (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("vip"));
        String me = NumberFormatter.truncate(AppPrefs.loadLoginInfo(room).getUserName(), 8);
        ListView audience = live(() -> {
            View v = sheet.getDialog() == null ? null : find(sheet.getDialog().getWindow().getDecorView(), me);
            for (; v != null && !(v.getParent() instanceof ListView); v = (View) v.getParent()) {
            }
            return v == null ? null : (ListView) v.getParent();
        });
        View mine = row(audience, me);
        audience.performItemClick(mine, audience.getPositionForView(mine), 0);
        idle();
        sheet.dismiss();
        return live(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && d.findViewById(R.id.abv_user_profile_army) != null
                    && shows(d.getWindow().getDecorView(), AppPrefs.loadLoginInfo(room).getUserName()) ? d.getWindow().getDecorView() : null;
        });
    }
}
