package com.alsania.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

/**
 * The live tab's tag tabs list each tag's own rooms and page on when scrolled to the end; the
 * history button lists the rooms the user entered.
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
        tab(home, "New").performClick();
        ListView fresh = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitFor(() -> shows(fresh, "Ana") ? fresh : null);
        assertTrue(shows(fresh, "Theo"));
        assertFalse(shows(fresh, "Mia"));
        save(home, "new");
    }

    private static View tab(Activity home, String title) {
        ViewGroup tabs = home.findViewById(com.hilive.live.R.id.tabs);
        return find(tabs, title);
    }
}
