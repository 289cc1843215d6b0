package app.shortvideo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import app.profile.ProfileStart;
import app.util2.AppPrefs;
import com.alsania.shortvideo.video.VideoAdapter;
import com.hilive.live.R;

/** On the videos tab, the avatar of Leo (not live) opens his card, his page; Mia's LIVE badge enters her live room. */
public class VideoAuthorTest extends ProfileStart {

    @Test
    public void avatarOpensTheCardAndLiveBadgeEntersTheRoom() throws Exception {
        Activity home = startToHome();
        String me = AppPrefs.loadLoginInfo(home).getUserName();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab3).performClick();
        View first = shownView(home, R.id.rl_anchor_living);
        ViewPager pager = (ViewPager) first.getParent().getParent().getParent().getParent();
        // the next video, Leo's: his avatar opens his card
        pager.setCurrentItem(1);
        View leo = playing(pager, 1);
        Thread.sleep(600);
        leo.findViewById(R.id.iv_avatar).performClick();
        Activity card = follow(home);
        waitFor(() -> shows(card.getWindow().getDecorView(), "Leo") && shows(card.getWindow().getDecorView(), "ID:  20002") ? card : null);
        save(card, "card");
        // his page leaves the user's own stored name as it was
        assertEquals(me, AppPrefs.loadLoginInfo(home).getUserName());
        card.finish();
        idle();
        // back to Mia's video: her LIVE badge enters her room
        pager.setCurrentItem(0);
        View mia = playing(pager, 0);
        Thread.sleep(600);
        mia.findViewById(R.id.rl_anchor_living).performClick();
        Activity room = follow(home);
        waitFor(() -> shows(room.getWindow().getDecorView(), "Mia") ? room : null);
        save(room, "room");
    }

    /** The page of the position once the feed plays it (its buttons then take taps), as the feed finds it. */
    private static View playing(ViewPager pager, int position) throws InterruptedException {
        return waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (((VideoAdapter.VideoViewHolder) page.getTag()).position == position) {
                    return page.findViewById(R.id.iv_avatar).hasOnClickListeners() ? page : null;
                }
            }
            return null;
        });
    }
}
