package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;
import app.util2.UrlIntentUtil;

/**
 * Relations: two users follow me; the me tab's fans count opens my fans, where I follow Bob back,
 * and the following count then lists him; the relation screens that no screen opens (their
 * manifest intents, as a user card passes them) list my fans and follows; the nearby users' link
 * tells that the device has no location.
 */
public class RelationsTest extends AppStart {

    @Test
    public void fansAndFollows() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser bob = OtherUser.login("5550701");
        OtherUser carol = OtherUser.login("5550702");
        bob.call("GET", "task/10052", "fuid", me, "type", 1);
        carol.call("GET", "task/10052", "fuid", me, "type", 1);

        Thread.sleep(600);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
        TextView fansCount = waitFor(() -> home.findViewById(com.hilive.live.R.id.followers_count_text));
        waitFor(() -> "2".contentEquals(fansCount.getText()) ? fansCount : null);
        Thread.sleep(600);
        fansCount.performClick();
        Activity fans = follow(home);
        View root = fans.getWindow().getDecorView();
        waitFor(() -> shows(root, bob.nickname) && shows(root, carol.nickname) ? root : null);
        save(fans, "fans");
        ListView list = (ListView) find(root, bob.nickname).getRootView().findViewById(com.hilive.live.R.id.lv_store_content);
        View bobRow = row(list, bob.nickname);
        waitFor(() -> ((android.widget.ImageView) bobRow.findViewById(com.hilive.live.R.id.iv_invite_level)).getDrawable()); // his level badge
        bobRow.findViewById(com.hilive.live.R.id.tv_invite_button).performClick();
        waitFor(() -> fans.getString(com.hilive.live.R.string.followed_str).contentEquals(
                ((TextView) row(list, bob.nickname).findViewById(com.hilive.live.R.id.tv_invite_button)).getText()) ? list : null);
        save(fans, "followed-back");
        fans.finish();

        TextView followsCount = home.findViewById(com.hilive.live.R.id.followings_count_text);
        Thread.sleep(600);
        followsCount.performClick();
        Activity follows = follow(home);
        View followsRoot = follows.getWindow().getDecorView();
        waitFor(() -> shows(followsRoot, bob.nickname) ? followsRoot : null);
        save(follows, "follows");
        follows.finish();

        Activity relationFans = open(relation("RelationFansActivity", me));
        View fansRoot = relationFans.getWindow().getDecorView();
        waitFor(() -> shows(fansRoot, bob.nickname) && shows(fansRoot, carol.nickname) ? fansRoot : null);
        save(relationFans, "relation-fans");
        Activity relationFollows = open(relation("RelationFollowActivity", me));
        View followRoot = relationFollows.getWindow().getDecorView();
        waitFor(() -> shows(followRoot, bob.nickname) ? followRoot : null);
        assertEquals(null, find(followRoot, carol.nickname));
        save(relationFollows, "relation-follows");

        // I block Bob (as a chat's menu does): his message doesn't reach me; unblocked, it does
        OtherUser self = OtherUser.appUser();
        self.call("POST", "v2/users/block/user/" + bob.uid);
        bob.chatLogin();
        ListView rows = messagesTab(home);
        bob.say(me, "Hello while blocked");
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            assertNull(row(rows, "Hello while blocked"));
        }
        self.call("DELETE", "v2/users/block/user/" + bob.uid);
        bob.say(me, "Hello again");
        waitFor(() -> row(rows, "Hello again"));
        save(home, "unblocked");
        bob.chatLogout();

        // the nearby users, by the app's link: no location on this device, which the screen tells
        Intent nearby = UrlIntentUtil.buildIntent("showself://nearby", home);
        open(nearby);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals(home.getString(com.hilive.live.R.string.nearby_alert2),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** A relation screen's manifest intent with the extras a user card gives it: the user's id. */
    private static Intent relation(String screen, int uid) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.alsania.ui.relation." + screen)
                .putExtra("id", uid).putExtra("userId", uid);
    }
}
