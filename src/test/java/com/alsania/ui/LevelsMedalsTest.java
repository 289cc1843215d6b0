package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;

import app.adapter.MedalAdapter2;

/**
 * RankActivity, which no screen opens (started by its manifest intent with the extras its code
 * reads): a kind's levels with the user's own marked, and a user's medals, each user their own.
 */
public class LevelsMedalsTest extends GuideStart {

    @Test
    public void levelsAndEachUsersMedals() throws Exception {
        Activity home = startToHome();
        Activity levels = open(new Intent(home, RankActivity.class).putExtra("title", "Levels").putExtra("type", 1)
                .putExtra("fuid", app.util2.AppPrefs.loadLoginInfo(home).getUserId()));
        ListView list = levels.findViewById(com.hilive.live.R.id.lv_activity_rank);
        waitShown(list, "Super fan");
        // The new user is at the first level, which the list marks.
        assertTrue(list.getChildAt(0).getBackground() != null);
        assertEquals(null, list.getChildAt(1).getBackground());
        save(levels, "levels");
        // Each medal a user won shows how many times (Mia: 1, 3, 2; Leo: 1).
        for (Object[] user : new Object[][] {{20001, "3", "×0"}, {20002, "1", "3"}}) {
            Activity medals = open(new Intent(home, RankActivity.class).putExtra("title", "Medals").putExtra("type", 3)
                    .putExtra("fuid", (int) user[0]));
            View grid = medals.findViewById(com.hilive.live.R.id.lv_activity_rank);
            waitShown(grid, (String) user[1]);
            assertFalse(shows(grid, (String) user[2]));
            save(medals, "medals-" + user[0]);
        }
        // An answer without the medals won (null) shows the empty rows.
        Activity none = open(new Intent(home, RankActivity.class).putExtra("title", "Medals").putExtra("type", 3).putExtra("fuid", 20002));
        ListView grid = none.findViewById(com.hilive.live.R.id.lv_activity_rank);
        waitShown(grid, "1");
        MedalAdapter2 medals = (MedalAdapter2) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
        medals.setData(null);
        medals.notifyDataSetChanged();
        save(none, "medals-none");
        assertFalse(shows(grid, "1"));
    }
}
