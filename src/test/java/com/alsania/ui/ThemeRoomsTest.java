package com.alsania.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * The rooms of a theme (RoomListActivity, which no screen opens: started as its createIntent
 * makes it): each theme lists its own rooms under its title.
 */
public class ThemeRoomsTest extends AppStart {

    @Test
    public void eachThemeListsItsRooms() throws Exception {
        Activity home = startToHome();
        Activity music = open(RoomListActivity.createIntent(home, 1, "Music", 0));
        View list = music.findViewById(com.hilive.live.R.id.lv_store_content);
        waitFor(() -> shows(list, "Nora") ? list : null);
        assertTrue(shows(list, "Lina"));
        assertFalse(shows(list, "Omar"));
        assertTrue("Music".contentEquals(((TextView) music.findViewById(com.hilive.live.R.id.tv_nav_title)).getText()));
        save(music, "theme1");
        Activity chat = open(RoomListActivity.createIntent(home, 2, "Chat", 0));
        View list2 = chat.findViewById(com.hilive.live.R.id.lv_store_content);
        waitFor(() -> shows(list2, "Omar") ? list2 : null);
        assertTrue(shows(list2, "Ana"));
        assertFalse(shows(list2, "Nora"));
        save(chat, "theme2");
    }
}
