package app.shortvideo;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alsania.shortvideo.video.VideoAdapter;
import com.alsania.ui.AppStart;
import standin.StandInServer;

/**
 * A viewer follows anchor Mia by the follow button of her video; the board tab's follow list then shows her.
 * The videos tab's Following page, empty at first, lists Mia's and Leo's videos after his follow too and a pull, each once after paging down.
 * The home screen left while the videos tab waits for its topics: their answer comes to a page that has left.
 */
public class FollowTest extends AppStart {

    @Test
    public void followingMiaFromHerVideoPutsHerInTheFollowList() throws Exception {
        Activity home = startToHome();
        home.findViewById(com.hilive.live.R.id.home_bottom_tab3).performClick();
        View follow = shownView(home, com.hilive.live.R.id.v_follow);
        save(home, "video");
        ShortVideoFragment2 tab = (ShortVideoFragment2) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("message");
        View following = tab.fragments.get(tab.fragments.size() - 1).getView();
        String none = home.getString(com.hilive.live.R.string.short_video_follow_null_note);
        waitFor(() -> { pass(100); return shows(following, none) ? following : null; }); // its first load, a while after the tab opens
        follow.performClick();
        waitFor(() -> follow.isShown() ? null : follow);
        // Leo's video, next in the feed, follows him; then a pull on the Following page lists both anchors' videos
        ViewPager feed = tab.fragments.get(tab.fragments.size() - 2).getView().findViewById(com.hilive.live.R.id.vvp);
        feed.setCurrentItem(1);
        View leo = waitFor(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View page = feed.getChildAt(i);
                if (((VideoAdapter.VideoViewHolder) page.getTag()).position == 1 && page.findViewById(com.hilive.live.R.id.v_follow).isShown()) {
                    return page.findViewById(com.hilive.live.R.id.v_follow);
                }
            }
            return null;
        });
        Thread.sleep(600);
        leo.performClick();
        waitFor(() -> leo.isShown() ? null : leo);
        Thread.sleep(600);
        ((View) find(home.findViewById(com.hilive.live.R.id.tabs), "Following")).performClick();
        waitFor(() -> { pass(100); return following.isShown() && shows(following, none) ? following : null; });
        save(home, "following-empty");
        int[] at = new int[2];
        following.getLocationInWindow(at);
        View window = home.getWindow().getDecorView();
        for (int y = 0; y <= 600; y += 100) { // a finger drawn down the page
            window.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 100 + y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 700, 0));
        waitFor(() -> { pass(100); return shows(following, "Video 1") && shows(following, "Video 2") ? following : null; });
        save(home, "following");
        ViewPager pages = following.findViewById(com.hilive.live.R.id.vvp); // paged down and back: a load-more, asked again once answered
        int asked = StandInServer.asked("v2/users/video/scroll/videos");
        waitFor(() -> { pages.setCurrentItem(1 - pages.getCurrentItem()); pass(100); return StandInServer.asked("v2/users/video/scroll/videos") > asked + 1 ? pages : null; });
        save(home, "following-more");
        assertTrue(pages.isShown() && pages.getAdapter().getCount() == 2); // each followed video once
        Thread.sleep(600); // past the tabs' fast double click guard
        home.findViewById(com.hilive.live.R.id.home_bottom_tab2).performClick();
        View list = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_store_content));
        waitFor(() -> shows(list, "Mia") ? list : null);
        save(home, "follows");
    }

    @Test
    public void homeLeftBeforeTheVideoTabsTopicsAreAnswered() throws Exception {
        Activity home = startToHome();
        int asked = StandInServer.asked("v2/users/video/topics");
        home.findViewById(com.hilive.live.R.id.home_bottom_tab3).performClick();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions(); // the tab asks for its topics
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(home), "controller");
        screen.pause().stop().destroy();
        waitFor(() -> StandInServer.asked("v2/users/video/topics") > asked ? true : null);
        Thread.sleep(1000);
        idle(); // the answer comes to a page that has left
        assertTrue(home.isDestroyed());
    }
}
