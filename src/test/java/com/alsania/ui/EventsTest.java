package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.activity.LeaveMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Events, as the code routes them (the notices' guide messages): the events list (all, mine), a
 * contestant's page, a message left there shown on it, and the user's events then listing the
 * event they took part in, also when taken again before the other tab's page answers.
 */
public class EventsTest extends GuideStart {

    @Test
    public void aMessageLeftShowsOnTheContestantsPage() throws Exception {
        Activity home = startInFront();
        Activity events = guide(home, "Events");
        ListView list = events.findViewById(com.hilive.live.R.id.lv_activity_list);
        rows(list, 2);
        save(events, "all-events");
        find(events.findViewById(com.hilive.live.R.id.cs_activity_list_top_segment), events.getString(com.hilive.live.R.string.my_activity_list)).performClick();
        rows(list, 0);

        // The guide's vote for Mia (action 4), then her page (action 31): her votes and her voter.
        tapGuide("Vote");
        waitFor(() -> "voted".equals(ShadowToast.getTextOfLatestToast()) ? events : null);
        Activity page = guide(events, "See Mia");
        assertTrue(page instanceof ActvyPersonActivity);
        View root = page.getWindow().getDecorView();
        waitShown(root, "Summer Star");
        assertTrue(shows(root, "Mia"));
        assertTrue(showsPart(root, "121"));
        save(page, "contestant");
        ListView content = page.findViewById(com.hilive.live.R.id.lv_acperson_context);
        content.setSelection(content.getCount() - 1); // the voters and messages close the page
        idle();
        content.findViewById(com.hilive.live.R.id.ll_vote_rank).performClick();
        Activity voters = follow(page);
        View voterList = voters.findViewById(com.hilive.live.R.id.lv_activity_voter);
        waitShown(voterList, app.util2.AppPrefs.loadLoginInfo(home).getUserName());
        assertTrue(showsPart(voterList, "1 votes"));
        save(voters, "voters");
        voters.finish();
        page.findViewById(com.hilive.live.R.id.rl_leave_message).performClick();
        Intent asked = shadowOf(page).peekNextStartedActivity();
        Activity leave = follow(page);
        assertTrue(leave instanceof LeaveMessageActivity);
        leave.findViewById(com.hilive.live.R.id.btn_nav_right).performClick();
        assertEquals(leave.getString(com.hilive.live.R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
        ((EditText) leave.findViewById(com.hilive.live.R.id.et_share_photo_content)).setText("Go Mia!");
        Thread.sleep(1100); // past the fast click guard
        leave.findViewById(com.hilive.live.R.id.btn_nav_right).performClick();
        waitFor(() -> leave.isFinishing() ? leave : null);
        shadowOf(page).receiveResult(asked, shadowOf(leave).getResultCode(), shadowOf(leave).getResultIntent());
        waitFor(() -> {
            content.setSelection(content.getCount() - 1); // the messages close the page
            return showsPart(content, "Go Mia!") ? content : null;
        });
        content.setSelection(content.getCount() - 1);
        idle();
        save(page, "message-shown");
        page.finish();

        find(events.findViewById(com.hilive.live.R.id.cs_activity_list_top_segment), events.getString(com.hilive.live.R.string.all_activity_list)).performClick();
        rows(list, 2);
        find(events.findViewById(com.hilive.live.R.id.cs_activity_list_top_segment), events.getString(com.hilive.live.R.string.my_activity_list)).performClick();
        rows(list, 1);
        save(events, "my-events");
        // All, then Mine again before All's page answers: Mine still lists only its own event
        find(events.findViewById(com.hilive.live.R.id.cs_activity_list_top_segment), events.getString(com.hilive.live.R.string.all_activity_list)).performClick();
        find(events.findViewById(com.hilive.live.R.id.cs_activity_list_top_segment), events.getString(com.hilive.live.R.string.my_activity_list)).performClick();
        android.widget.TextView header = events.findViewById(com.hilive.live.R.id.refresh_activity_list).findViewById(com.hilive.live.R.id.pull_to_refresh_text);
        waitFor(() -> events.getString(com.hilive.live.R.string.pull_to_refresh_pull_label).contentEquals(header.getText()) ? header : null);
        rows(list, 1);
    }

    /** Waits, the clock going on, until the list holds n events (their cells are posters, without text). */
    private static void rows(ListView list, int n) throws InterruptedException {
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return list.getAdapter().getCount() - list.getFooterViewsCount() == n ? list : null;
        });
    }
}
