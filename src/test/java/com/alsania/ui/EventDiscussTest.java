package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.ActvyPersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * An event's discussion (the notices' guide message, action 24): posts show in it and come back
 * from the server on a refresh; an ended event (StopedActiActivity, which no screen opens: started
 * by its manifest intent) shows its winners, whose pages open from it.
 */
public class EventDiscussTest extends GuideStart {

    @Test
    public void postsStayInTheDiscussionAndWinnersOpenTheirPages() throws Exception {
        Activity home = startInFront();
        Activity discuss = guide(home, "Discuss");
        assertTrue(discuss instanceof ActivityDiscussActivity);
        ListView list = discuss.findViewById(com.hilive.live.R.id.lv_activity_discuss);
        EditText box = discuss.findViewById(com.hilive.live.R.id.et_activity_discuss_context);
        // the discussion loads first, its header saying so until the answer (a first page's answer replaces the list)
        waitFor(() -> shows(discuss.getWindow().getDecorView(), discuss.getString(com.hilive.live.R.string.pull_to_refresh_refreshing_label)) ? null : list);
        discuss.findViewById(com.hilive.live.R.id.btn_activity_discuss_send).performClick();
        assertEquals(discuss.getString(com.hilive.live.R.string.content_cannot_benull), ShadowToast.getTextOfLatestToast());
        for (String post : new String[] {"Who will win?", "Mia of course"}) {
            box.setText(post);
            discuss.findViewById(com.hilive.live.R.id.btn_activity_discuss_send).performClick();
            waitFor(() -> showsPart(list, post) ? list : null); // "<nickname>: <post>"
        }
        // A refresh (the list pulled down) lists both from the server, newest first.
        ((com.alsania.view.PullToRefreshView) discuss.findViewById(com.hilive.live.R.id.refresh_activity_discuss)).startRefreshing();
        waitFor(() -> showsPart(list, "Who will win?") ? list : null);
        assertTrue(showsPart(list, "Mia of course"));
        save(discuss, "discussion");

        Activity ended = open(new Intent(home, StopedActiActivity.class).putExtra("title", "Spring Gala").putExtra("aid", 302));
        ListView winners = ended.findViewById(com.hilive.live.R.id.lv_activity_rank);
        View first = waitFor(() -> winners.findViewById(com.hilive.live.R.id.iv_stopedactivity_item));
        save(ended, "winners");
        first.performClick();
        Activity page = follow(ended);
        assertTrue(page instanceof ActvyPersonActivity);
        waitShown(page.getWindow().getDecorView(), "Leo");
        assertTrue(shows(page.getWindow().getDecorView(), "Spring Gala"));
        save(page, "winner");
    }
}
