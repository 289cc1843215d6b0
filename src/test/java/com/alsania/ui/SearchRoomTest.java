package com.alsania.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

/** A viewer searches from the live tab's search box by anchor name and the result list shows the stand-in's room. */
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
        ((EditText) search.findViewById(com.hilive.live.R.id.ed_key)).setText("Mia");
        search.findViewById(com.hilive.live.R.id.bt_search).performClick();
        View list = search.findViewById(com.hilive.live.R.id.lv_store_content);
        waitFor(() -> shows(list, "Mia") ? list : null);
        assertTrue(shows(list, "35"));
        save(search, "results");
    }
}
