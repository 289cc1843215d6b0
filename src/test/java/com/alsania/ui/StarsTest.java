package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Avenue of Stars, as the code routes it (the notices' guide message, action 21): its entries
 * open the glory users of the entry (GloryActivity) and the road show (RedPersonActivity).
 */
public class StarsTest extends GuideStart {

    @Test
    public void theAvenueOpensItsEntries() throws Exception {
        Activity home = startInFront();
        Activity avenue = guide(home, "Go");
        ListView list = avenue.findViewById(com.hilive.live.R.id.lv_activity_rank);
        waitShown(list, "Most gifted");
        save(avenue, "avenue");
        tapRow(list, "Most gifted");
        Activity glory = follow(avenue);
        assertTrue(glory instanceof GloryActivity);
        View users = glory.findViewById(com.hilive.live.R.id.lv_glory_user);
        waitShown(users, "Nora");
        assertTrue(shows(users, "Mia"));
        assertFalse(shows(users, "Ana"));
        save(glory, "most-gifted");
        // Lina's 130: a level (125) and a moon (5)
        assertEquals(2, ((ViewGroup) ((View) find(users, "Lina").getParent()).findViewById(com.hilive.live.R.id.ll_glory_ivstarts)).getChildCount());
        ((View) find(users, "Mia").getParent()).findViewById(com.hilive.live.R.id.ll_glory_ivstarts).performClick(); // her marks: the glory ranks' picture beside them
        idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getWidth() > 0);
        tapRow(list, "Birthday stars");
        Activity birthdays = follow(avenue);
        View users2 = birthdays.findViewById(com.hilive.live.R.id.lv_glory_user);
        waitShown(users2, "Ana");
        assertFalse(shows(users2, "Nora"));
        assertTrue(shows(users2, "Aries")); // Ana's star sign, from her birthday
        save(birthdays, "birthday-stars");
        tapRow(list, "Road show");
        Activity road = follow(avenue);
        assertTrue(road instanceof RedPersonActivity);
        View persons = road.findViewById(com.hilive.live.R.id.lv_activity_red);
        waitShown(persons, "Sara");
        assertTrue(shows(persons, "40"));
        save(road, "road-show");
    }
}
