package app.shortvideo;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import com.alsania.ui.AppStart;

/** A viewer follows anchor Mia by the follow button of her video; the board tab's follow list then shows her. */
public class FollowTest extends AppStart {

    @Test
    public void followingMiaFromHerVideoPutsHerInTheFollowList() throws Exception {
        Activity home = startToHome();
        home.findViewById(com.hilive.live.R.id.home_bottom_tab3).performClick();
        View follow = shownView(home, com.hilive.live.R.id.v_follow);
        save(home, "video");
        follow.performClick();
        waitFor(() -> follow.isShown() ? null : follow);
        Thread.sleep(600); // past the tabs' fast double click guard
        home.findViewById(com.hilive.live.R.id.home_bottom_tab2).performClick();
        View list = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitFor(() -> shows(list, "Mia") ? list : null);
        save(home, "follows");
    }
}
