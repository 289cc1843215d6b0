package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live tab's history button lists the rooms the user entered (none at first; then Mia's and
 * Nora's), newest first under the day's date, each row's button reading Follow until its anchor is
 * followed from it; clearing it empties the list.
 */
public class RoomHistoryTest extends AppStart {

    @Test
    public void theHistoryListsTheRoomsEntered() throws Exception {
        Activity home = startToHome();
        ListView hot = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content_cr));
        home.findViewById(com.hilive.live.R.id.iv_history).performClick();
        Activity empty = follow(home);
        waitFor(() -> empty.findViewById(com.hilive.live.R.id.ll_no_data).isShown() ? empty : null);
        empty.finish();
        // destroyed, as a device destroys a finished screen (its follow events no longer reach it)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(empty);
        Thread.sleep(600); // past the fast double click guard
        for (String anchor : new String[] {"Mia", "Nora"}) { // rooms 501 and 506, the first and fifth cards
            View name = waitFor(() -> {
                View found = find(hot, anchor);
                if (found == null) {
                    hot.setSelection(hot.getFirstVisiblePosition() + 1); // on down the list
                }
                return found;
            });
            View card = name;
            while (card.getId() != com.hilive.live.R.id.room_theme_rl1) {
                card = (View) card.getParent();
            }
            card.performClick();
            Activity room = follow(home);
            waitFor(() -> room.findViewById(com.hilive.live.R.id.rl_root) == null || room.findViewById(com.hilive.live.R.id.rl_root).isShown() ? room : null);
            room.finish();
            Thread.sleep(600); // past the fast double click guard
        }
        home.findViewById(com.hilive.live.R.id.iv_history).performClick();
        Activity history = follow(home);
        ListView list = history.findViewById(com.hilive.live.R.id.history_list);
        waitFor(() -> shows(list, "Mia") ? list : null);
        // the latest first: the day's date, Nora, Mia
        assertTrue(find(list.getChildAt(1), "Nora") != null);
        assertTrue(find(list.getChildAt(2), "Mia") != null);
        assertFalse(history.findViewById(com.hilive.live.R.id.ll_no_data).isShown());
        assertTrue(shows(list, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        // the row's button tells the relation: Mia, not followed, reads Follow; its tap follows her
        android.widget.TextView button = list.getChildAt(2).findViewById(com.hilive.live.R.id.tv_invite_button);
        assertEquals("Follow", button.getText().toString());
        save(history, "history");
        // Nora's tap just before, both answers still to come: each answer follows its own row
        ((android.widget.TextView) list.getChildAt(1).findViewById(com.hilive.live.R.id.tv_invite_button)).performClick();
        button.performClick();
        waitFor(() -> "Following".contentEquals(((android.widget.TextView) list.getChildAt(2).findViewById(com.hilive.live.R.id.tv_invite_button)).getText()) ? list : null);
        waitFor(() -> "Following".contentEquals(((android.widget.TextView) list.getChildAt(1).findViewById(com.hilive.live.R.id.tv_invite_button)).getText()) ? list : null);
        save(history, "followed");
        history.findViewById(com.hilive.live.R.id.tv_clear_record).performClick();
        click(ShadowDialog.getLatestDialog(), com.hilive.live.R.id.tv_clear_confirm);
        waitFor(() -> history.findViewById(com.hilive.live.R.id.ll_no_data).isShown() ? list : null);
        assertFalse(shows(list, "Mia"));
        save(history, "cleared");
    }
}
