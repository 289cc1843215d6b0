/*
 * Taps the first room card of the home screen's live list, checks that the opened room is a
 * PullStreamActivity whose root shows Mia, 501 and 1 plus the gift icon, then saves it.
 */
package com.alsania.ui.show;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import com.alsania.ui.AppStart;

/** A viewer taps a room card of the live tab and the live room opens with the stand-in's room. */
public class RoomEntryTest extends AppStart {

    @Test
    public void aRoomCardOfTheLiveTabOpensTheRoom() throws Exception {
        Activity home = startToHome();
        View list = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content_cr));
        View card = waitFor(() -> list.findViewById(com.hilive.live.R.id.room_theme_rl1));
        // Clicked directly, without tap()'s pause and looper idling.
        card.performClick();
        Activity room = follow(home);
        assertTrue(room instanceof PullStreamActivity);
        // Returns null until rl_root is shown, so waitFor keeps polling.
        View shown = waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(shown, "Mia"));
        assertTrue(shows(shown, "501"));
        assertTrue(shows(shown, "1"));
        assertTrue(room.findViewById(com.hilive.live.R.id.icon_show_gift).isShown());
        save(room, "room");
    }
}
