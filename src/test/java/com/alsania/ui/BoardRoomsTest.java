package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alsania.ui.show.PullStreamActivity;

import org.junit.Test;

/**
 * The board tab: while the user follows no one it recommends rooms, which open with their anchor;
 * after a follow (from the anchor's video) it lists the followed anchor, whose live room opens from
 * the row, with her level badge, and a followed anchor's show just started, which opens too; each follow once.
 */
public class BoardRoomsTest extends GuideStart {

    @Test
    public void theBoardAfterAFollowShowsTheAnchorsRoom() throws Exception {
        Activity home = startToHome();
        Thread.sleep(600); // a tap within 500 ms of the last one is taken as a double tap
        home.findViewById(com.hilive.live.R.id.home_bottom_tab2).performClick();
        View board = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitShown(board, "Room 1");
        assertFalse(shows(board, "Mia"));
        save(home, "recommended");
        // a recommended room opens, with its anchor
        View card = find(board, "Room 2");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity recommended = follow(home);
        View in = waitFor(() -> recommended.findViewById(com.hilive.live.R.id.rl_root).isShown() ? recommended.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(in, "Room 2") && shows(in, "602"));
        save(recommended, "recommended-room");
        recommended.finish();
        Thread.sleep(600);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab3).performClick();
        View follow = shownView(home, com.hilive.live.R.id.v_follow);
        follow.performClick();
        waitFor(() -> follow.isShown() ? null : follow);
        // a second user's show, started as the me tab starts one, and its anchor followed too
        OtherUser nova = OtherUser.login("5550801").named("Nova");
        int show = nova.goLive();
        OtherUser.appUser().follow(nova.uid);
        Thread.sleep(600);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab2).performClick();
        ListView list = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitShown(list, "Mia");
        assertFalse(shows(list, "Room 1"));
        assertTrue(shows(list, "Nova"));
        waitFor(() -> ((android.widget.ImageView) row(list, "Mia").findViewById(com.hilive.live.R.id.iv_invite_level)).getDrawable()); // her anchor level badge
        save(home, "followed");
        tapRow(list, "Mia");
        Activity room = follow(home);
        assertTrue(room instanceof PullStreamActivity);
        View shown = waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(shown, "501"));
        save(room, "room");
        room.finish();
        Thread.sleep(600);
        assertEquals(4, list.getAdapter().getCount()); // the header, Mia and Nova once each (the tab's two reloads), the footer
        tapRow(list, "Nova");
        Activity showRoom = follow(home);
        View onShow = waitFor(() -> showRoom.findViewById(com.hilive.live.R.id.rl_root).isShown() ? showRoom.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(onShow, "Nova") && shows(onShow, String.valueOf(show)));
        save(showRoom, "show");
    }
}
