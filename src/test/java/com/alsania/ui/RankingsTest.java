package com.alsania.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import standin.StandInServer;

/**
 * The live tab's rank icon opens the rankings: a tab for each board of the stand-in's ranking
 * definitions (anchors, fans, gifts, PK), each board's page listing its own ranking.
 */
public class RankingsTest extends AppStart {

    @Test
    public void theRankIconOpensTheBoards() throws Exception {
        Activity home = startToHome();
        View rank = waitFor(() -> home.findViewById(com.hilive.live.R.id.iv_rank));
        rank.performClick();
        Activity ranks = follow(home);
        assertTrue(ranks instanceof RankListActivity);
        View root = ranks.getWindow().getDecorView();
        waitFor(() -> onScreen(root, "Mia") ? root : null);
        assertTrue(onScreen(root, "Nora"));
        assertFalse(onScreen(root, "Sara"));
        waitFor(() -> ((android.widget.ImageView) ((View) onScreenView(root, "Nora").getParent()).findViewById(com.hilive.live.R.id.iv_anchor_rank_lev)).getDrawable()); // her level badge
        drawFrame(root); // its cross-fade starts at its first frame
        pass(350);
        save(ranks, "anchors");
        tap(root, "This week");
        waitFor(() -> onScreen(root, "Lina") ? root : null);
        save(ranks, "anchors-week");
        String[][] boards = {{"Fans", "Sara"}, {"Gifts", "Leo"}, {"PK", "Kai"}};
        for (String[] board : boards) {
            tap(root, board[0]);
            waitFor(() -> onScreen(root, board[1]) ? root : null);
            save(ranks, board[0]);
        }
        // the Gifts podium: the giver's level badge; the rows under the place on a dark ground
        tap(root, "Gifts");
        View leo = onScreenView(root, "Leo");
        waitFor(() -> ((android.widget.ImageView) ((View) leo.getParent()).findViewById(com.hilive.live.R.id.iv_level)).getDrawable());
        waitFor(() -> firstView(root, v -> v instanceof android.widget.ImageView && (v.getId() == com.hilive.live.R.id.iv_gift_pic || v.getId() == com.hilive.live.R.id.iv_anchor_rank_ranking) && v.isShown() && ((android.widget.ImageView) v).getDrawable() == null) == null ? root : null); // the gift pictures
        ((View) leo.getParent().getParent().getParent()).performClick();
        waitFor(() -> onScreen(root, "Sara") ? root : null);
        assertTrue(firstView(root, v -> v.getId() == com.hilive.live.R.id.ll_expand_items && v.isShown()).getBackground() != null);
        save(ranks, "Gifts-rows");
        // pulled down with Leo's rows open: the rows stay his, not the first place's (Ana, Omar)
        View pull = leo;
        while (!(pull instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) {
            pull = (View) pull.getParent();
        }
        int asked = StandInServer.asked("task/999");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) pull).autoRefresh();
        waitFor(() -> StandInServer.asked("task/999") > asked ? root : null);
        Thread.sleep(1000);
        idle();
        assertTrue(onScreen(root, "Sara"));
    }

    /** Taps the tab with the text on screen; the pager's scroll to its page runs on the clock and moves as it is drawn. */
    private static void tap(View root, String text) {
        onScreenView(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(root);
        idle();
    }

    /** A shown TextView with the text within the window (a pager's other pages lie beside it). */
    static boolean onScreen(View view, String text) {
        return onScreenView(view, text) != null;
    }

    private static View onScreenView(View view, String text) {
        return firstView(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())
                && v.getGlobalVisibleRect(new Rect()));
    }
}
