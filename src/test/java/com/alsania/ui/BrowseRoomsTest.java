package com.alsania.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The live tab's tag tabs list each tag's own rooms and page on when scrolled to the end; each
 * card opens its room, whose anchor the history's row follows; New lists a show just started first.
 */
public class BrowseRoomsTest extends AppStart {

    @Test
    public void eachTagListsItsRoomsAndTheHotListPagesOn() throws Exception {
        Activity home = startToHome();
        ListView hot = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content_cr));
        waitFor(() -> shows(hot, "Mia") ? hot : null);
        assertFalse(shows(hot, "Ana"));
        // The first page holds 10 rooms; at the end of the list the next page is asked and shown.
        hot.setSelection(hot.getCount() - 1);
        waitFor(() -> {
            hot.setSelection(hot.getCount() - 1);
            return shows(hot, "Ivan") ? hot : null;
        });
        hot.setSelection(hot.getCount() - 1);
        idle();
        save(home, "hot-page2");
        // Ivan's room is off: it opens on his photo stage, not as live (the player's loading)
        Activity off = open(home, hot, "Ivan", "513");
        waitFor(() -> off.findViewById(com.hilive.live.R.id.photo_live_show_stage).isShown() ? off : null);
        assertFalse(off.findViewById(com.hilive.live.R.id.player_load).isShown());
        save(off, "Ivan-off");
        off.finish();
        Thread.sleep(600);
        // the second and seventh cards open Leo's and Lina's rooms; Lina's row in the history follows her
        hot.setSelection(0);
        opens(home, hot, "Leo", "502");
        opens(home, hot, "Lina", "508");
        home.findViewById(com.hilive.live.R.id.iv_history).performClick();
        ListView rows = follow(home).findViewById(com.hilive.live.R.id.history_list);
        TextView lina = waitFor(() -> shows(rows, "Lina") ? (TextView) rows.getChildAt(1).findViewById(com.hilive.live.R.id.tv_invite_button) : null);
        lina.performClick();
        waitFor(() -> "Following".contentEquals(((TextView) rows.getChildAt(1).findViewById(com.hilive.live.R.id.tv_invite_button)).getText()) ? lina : null);
        save(rows, "lina-followed");
        ((Activity) rows.getContext()).finish();
        // a second user's show, started as the me tab starts one, comes first under New and opens from its card
        int show = OtherUser.login("5550801").named("Nova").goLive();
        Thread.sleep(600);
        tab(home, "New").performClick();
        ListView fresh = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitFor(() -> shows(fresh, "Ana") ? fresh : null);
        assertTrue(shows(fresh, "Theo"));
        assertFalse(shows(fresh, "Mia"));
        save(home, "new");
        opens(home, fresh, "Nova", String.valueOf(show));
    }

    /** The anchor's card in the list (further down when not shown) opens the room, which shows the anchor and the room's id. */
    private void opens(Activity home, ListView list, String anchor, String roomId) throws Exception {
        Activity room = open(home, list, anchor, roomId);
        save(room, anchor);
        room.finish();
        Thread.sleep(600);
    }

    private Activity open(Activity home, ListView list, String anchor, String roomId) throws Exception {
        View card = waitFor(() -> {
            View found = find(list, anchor);
            if (found == null) {
                list.setSelection(list.getFirstVisiblePosition() + 1); // on down the list
            }
            return found;
        });
        while (card.getId() != com.hilive.live.R.id.room_theme_rl1 && card.getId() != com.hilive.live.R.id.room_theme_rl2) {
            card = (View) card.getParent();
        }
        Thread.sleep(600); // past the fast double click guard
        card.performClick();
        Activity room = follow(home);
        View shown = waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(shown, anchor) && shows(shown, roomId));
        return room;
    }

    private static View tab(Activity home, String title) {
        ViewGroup tabs = home.findViewById(com.hilive.live.R.id.tabs);
        return find(tabs, title);
    }
}
