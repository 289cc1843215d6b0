package com.alsania.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

/**
 * A viewer opens the search from the live tab's search box: it recommends the rooms with the most
 * viewers; a search by anchor name lists that anchor's room, one by room id a show just started,
 * which opens from its card.
 */
public class SearchRoomTest extends AppStart {

    @Test
    public void searchingAnAnchorsNameListsTheRoom() throws Exception {
        Activity home = startToHome();
        View box = waitFor(() -> home.findViewById(com.hilive.live.R.id.rl_search_layout));
        box.performClick();
        Activity search = follow(home);
        assertTrue(search instanceof SearchRoomActivity);
        // The screen asks for recommendations first; a search sent while that request runs is dropped.
        View refresh = search.findViewById(com.hilive.live.R.id.refresh_activity);
        String pulled = search.getString(com.hilive.live.R.string.pull_to_refresh_pull_label);
        waitFor(() -> shows(refresh, pulled) ? refresh : null);
        // The recommendations: the live rooms with the most viewers (Leo's 12 are not among them).
        View list = search.findViewById(com.hilive.live.R.id.lv_store_content);
        waitFor(() -> shows(list, "Mia") ? list : null);
        assertTrue(shows(list, "Nora"));
        assertFalse(shows(list, "Leo"));
        save(search, "recommended");
        ((EditText) search.findViewById(com.hilive.live.R.id.ed_key)).setText("Leo");
        search.findViewById(com.hilive.live.R.id.bt_search).performClick();
        waitFor(() -> shows(list, "Leo") ? list : null);
        assertTrue(shows(list, "12"));
        assertFalse(shows(list, "Mia"));
        save(search, "results");
        // the keyboard's search key (an action with no key event) searches as the button does
        ((EditText) search.findViewById(com.hilive.live.R.id.ed_key)).setText("Nora");
        ((EditText) search.findViewById(com.hilive.live.R.id.ed_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(list, "Nora") ? list : null);
        assertFalse(shows(list, "Leo"));
        // a second user's show, started as the me tab starts one: its room's id finds it, its card opens it
        int show = OtherUser.login("5550801").named("Nova").goLive();
        pause(); // the search button drops a tap that follows the last within its fast-click time
        ((EditText) search.findViewById(com.hilive.live.R.id.ed_key)).setText(String.valueOf(show));
        search.findViewById(com.hilive.live.R.id.bt_search).performClick();
        View card = waitFor(() -> find(list, "Nova"));
        save(search, "show");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Activity room = follow(search);
        View shown = waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room.findViewById(com.hilive.live.R.id.rl_root) : null);
        assertTrue(shows(shown, "Nova") && shows(shown, String.valueOf(show)));
        save(room, "show-room");
    }
}
