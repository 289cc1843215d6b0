package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.OtherUser;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.hilive.live.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.io.Serializable;
import java.util.HashMap;

import app.net2.JsonParser;
import app.util2.AppPrefs;

/**
 * The own card's medals (CardMedalMoreActivity, which no screen opens: its opener, OwnCardFragment,
 * is created by nothing; started by its intent with the extras that opener passes from the card's
 * items): after a first show the user holds "First live", puts it on and takes it off.
 */
public class MedalsTest extends LiveStart {

    @Test
    public void theFirstShowsMedalIsPutOnAndTakenOff() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        PkTest.startShow((PushStreamActivity) verify(home, meTab(home), 1, false));
        // the card's items as OwnCardFragment asks them (serv_getprop_shall.php) and reads them
        HashMap<Object, Object> items = JsonParser.parse(OtherUser.appUser().call("POST", "serv_getprop_shall.php", "anchor_uid", me).toString());
        Activity medals = open(new Intent(home, CardMedalMoreActivity.class).putExtra("id", me).putExtra("isAnchor", true).putExtra("mType", 1)
                .putExtra("user_list", (Serializable) items.get("user_medal")).putExtra("anchor_list", (Serializable) items.get("anchor_medal"))
                .putExtra("user_level_url", (String) items.get("user_level_url")).putExtra("user_medal_num", (Integer) items.get("user_medal_num"))
                .putExtra("anchor_level_url", (String) items.get("anchor_level_url")).putExtra("anchor_medal_num", (Integer) items.get("anchor_medal_num")));
        ListView list = medals.findViewById(R.id.lv_glory_user);
        waitFor(() -> find(list, "First live"));
        TextView button = list.getChildAt(0).findViewById(R.id.user_card_motoring_use1);
        assertEquals("Wear", button.getText().toString());
        save(medals, "won");

        button.performClick();
        waitFor(() -> "Medal on".equals(toast()) ? true : null);
        TextView wearing = waitFor(() -> {
            TextView b = list.getChildAt(0) == null ? null : list.getChildAt(0).findViewById(R.id.user_card_motoring_use1);
            return b != null && "Take off".contentEquals(b.getText()) ? b : null;
        });
        assertTrue(shows(list.getChildAt(0), "In use"));
        save(medals, "worn");

        pause();
        wearing.performClick();
        waitFor(() -> "Medal taken off".equals(toast()) ? true : null);
        waitFor(() -> {
            TextView b = list.getChildAt(0).findViewById(R.id.user_card_motoring_use1);
            return "Wear".contentEquals(b.getText()) ? b : null;
        });
        save(medals, "taken-off");

        // worn again, and the screen closed before the wear's answer and the list it reloads come back
        View root = list;
        while (root.findViewById(R.id.tv_medal_num_text) == null) {
            root = (View) root.getParent();
        }
        TextView number = root.findViewById(R.id.tv_medal_num_text);
        number.setText("");
        pause();
        list.getChildAt(0).findViewById(R.id.user_card_motoring_use1).performClick();
        medals.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(medals);
        waitFor(() -> number.length() > 0 ? true : null);
    }
}
