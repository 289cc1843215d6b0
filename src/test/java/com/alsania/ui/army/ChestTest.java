package com.alsania.ui.army;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.show.InRoom;
import com.hilive.live.R;

import app.util2.UrlIntentUtil;

/**
 * The newbie chests in a room: the app's link showself://newbieChestDialog (which only a server's
 * poster or page gives; here through the app's own link router) shows the room's five chests, the
 * first ready; a tap on the chests opens the ready one, which then shows its gift, and the next one
 * is ready; the second opened too, the chests shown again by the link keep both open.
 */
public class ChestTest extends InRoom {

    @Test
    public void openNewbieChests() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        Activity room = enter(home);
        View chests = chests(room);
        save(chests, "chests");
        String[] gifts = {"Rose x5", "Heart x2"};
        for (String gift : gifts) {
            tap(chests.findViewById(R.id.overlay_view));
            live(() -> shows(chests, gift) ? chests : null);
            save(chests, "opened-" + gift);
        }
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();
        View again = chests(room);
        live(() -> shows(again, gifts[0]) && shows(again, gifts[1]) ? again : null);
        save(again, "chests-again");
    }

    /** The link's chests, once they are loaded. */
    private View chests(Activity room) throws Exception {
        Intent link = UrlIntentUtil.buildIntent("showself://newbieChestDialog", room);
        assertTrue(UrlIntentUtil.startActivity(room, link));
        return live(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.overlay_view) != null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }
}
