package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * The notice box lists what other users did: praises and comments on my photo (the messages tab's
 * Praise and Discuss rows), what a user I follow did (the Friend news row, its follow tab), a photo
 * Bob posted (the uploads of those I follow), a dance partner invitation, answered on its screen;
 * gifts sent to me, a love.
 */
public class NoticesTest extends AppStart {

    @Test
    public void listsWhatOtherUsersDid() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser self = OtherUser.appUser();
        OtherUser bob = OtherUser.login("5550601");
        OtherUser carol = OtherUser.login("5550602");
        ListView rows = messagesTab(home);
        // the scene: my photo, which Bob and Carol praise and comment on; I follow Bob, who follows
        // Carol and Mia. Each notice is a chat message to me: the next waits until its row shows it.
        int pid = self.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/me.jpg").getJSONObject("data").getJSONObject("photo").getInt("pid");
        self.call("GET", "task/10052", "fuid", bob.uid, "type", 1);
        bob.call("GET", "task/10021", "pid", pid, "type", "praisephoto");
        waitFor(() -> row(rows, bob.nickname + " praised your work"));
        carol.call("GET", "task/10021", "pid", pid, "type", "praisephoto");
        waitFor(() -> row(rows, carol.nickname + " praised your work"));
        bob.call("GET", "task/10051", "pid", pid, "note", "Nice photo");
        waitFor(() -> row(rows, bob.nickname + ": Nice photo"));
        carol.call("GET", "task/10051", "pid", pid, "note", "Where is this?");
        waitFor(() -> row(rows, carol.nickname + ": Where is this?"));
        bob.call("GET", "task/10052", "fuid", carol.uid, "type", 1);
        waitFor(() -> row(rows, bob.nickname + " followed " + carol.nickname));
        bob.call("GET", "task/10052", "fuid", 20001, "type", 1);
        waitFor(() -> row(rows, bob.nickname + " followed Mia"));
        bob.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/bob.jpg");
        waitFor(() -> row(rows, bob.nickname + " posted a new work"));
        bob.call("GET", "task/10118", "fuid", me, "type", 1);
        save(home, "rows");

        Activity praises = open(rows, home, "Praises");
        ListView praised = praises.findViewById(com.hilive.live.R.id.lv_system_notification);
        waitFor(() -> shows(praised, bob.nickname) && shows(praised, carol.nickname) ? praised : null);
        save(praises, "praises");

        Activity comments = open(rows, home, "Comments");
        ListView commented = comments.findViewById(com.hilive.live.R.id.lv_notification_discuss);
        waitFor(() -> showsPart(commented, "Nice photo") && showsPart(commented, "Where is this?") ? commented : null);
        save(comments, "comments");
        // Carol takes her comment (the newest) off: reopened, the box lists Bob's only
        carol.call("GET", "task/10065", "comment_id", self.call("GET", "task/10050", "pid", pid).getJSONObject("data").getJSONArray("messages").getJSONObject(0).getInt("mid"));
        comments.finish();
        Activity reopened = open(rows, home, "Comments");
        ListView left = reopened.findViewById(com.hilive.live.R.id.lv_notification_discuss);
        waitFor(() -> showsPart(left, "Nice photo") && !showsPart(left, "Where is this?") ? left : null);
        save(reopened, "comment-removed");

        Activity news = open(rows, home, "Friend news");
        View follow = waitFor(() -> findPart(news.getWindow().getDecorView(), news.getString(com.hilive.live.R.string.follow_str)));
        ((View) follow.getParent()).performClick();
        ListView followed = news.findViewById(com.hilive.live.R.id.lv_notification_follow);
        waitFor(() -> shows(followed, "followed " + carol.nickname) && shows(followed, "followed Mia") ? followed : null);
        save(news, "friend-news");

        // the uploads of those I follow (FollowNotificationActivity, no opener: its manifest intent)
        Activity uploads = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.notificationbox.FollowNotificationActivity"));
        View uploaded = uploads.getWindow().getDecorView();
        waitFor(() -> shows(uploaded, bob.nickname) && shows(uploaded, "posted a new work") ? uploaded : null);
        save(uploads, "uploads");
        // its Follow tab lists whom Bob followed instead; back closes it
        uploads.findViewById(com.hilive.live.R.id.tv_tab_following).performClick();
        waitFor(() -> shows(uploaded, "followed " + carol.nickname) && !shows(uploaded, "posted a new work") ? uploaded : null);
        save(uploads, "uploads-follow-tab");
        // its Gift tab: Bob sent Carol a Heart; Me too opens the gift screen for Carol
        bob.call("GET", "v2/yrooms/501/userSendGift", "giftId", 2, "giftNum", 1, "receiveUserList", "[" + carol.uid + "]");
        uploads.findViewById(com.hilive.live.R.id.tv_tab_gift).performClick();
        waitFor(() -> shows(uploaded, "sent " + carol.nickname + " Heart") ? uploaded : null);
        uploaded.findViewById(com.hilive.live.R.id.btn_action).performClick();
        Intent give = org.robolectric.Shadows.shadowOf(uploads).getNextStartedActivity();
        assertEquals("com.alsania.ui.GiftActivity", give.getComponent().getClassName());
        assertEquals(carol.uid, give.getIntExtra("fuid", 0));
        uploads.findViewById(com.hilive.live.R.id.btn_nav_left).performClick();
        assertTrue(uploads.isFinishing());

        // no screen opens the dance partner notices: their manifest intent, as the notice box would
        Activity dance = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.notificationbox.DancerPartnerNotificationActivity"));
        ListView trends = dance.findViewById(com.hilive.live.R.id.lv_system_notification);
        View agree = waitFor(() -> trends.findViewById(com.hilive.live.R.id.btn_enable) != null
                && trends.findViewById(com.hilive.live.R.id.btn_enable).isShown() ? trends.findViewById(com.hilive.live.R.id.btn_enable) : null);
        agree.performClick();
        waitFor(() -> shows(trends, dance.getString(com.hilive.live.R.string.dp_hasagree)) ? trends : null);
        save(dance, "dance-partner");

        // gifts to me in a room: the gift notices list each, my gift ranking (no opener: the
        // manifest intent with my id, as a user card passes it) adds them up by sender
        bob.call("GET", "v2/yrooms/501/userSendGift", "giftId", 2, "giftNum", 2, "receiveUserList", "[" + me + "]");
        carol.call("GET", "v2/yrooms/501/userSendGift", "giftId", 3, "giftNum", 1, "receiveUserList", "[" + me + "]");
        Activity gifts = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.notificationbox.GiftNotificationActivity"));
        View giftList = gifts.getWindow().getDecorView();
        waitFor(() -> shows(giftList, bob.nickname) && showsPart(giftList, "Heart")
                && shows(giftList, carol.nickname) && showsPart(giftList, "Kiss") ? giftList : null);
        save(gifts, "gifts");
        Activity ranking = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.relation.RelationGiftActivity").putExtra("id", me).putExtra("userId", me));
        View rankList = ranking.getWindow().getDecorView();
        waitFor(() -> shows(rankList, bob.nickname) && shows(rankList, carol.nickname) ? rankList : null);
        save(ranking, "gift-ranking");
        // a Rose, Lollipops and Balloons more make five kinds: the gifts tab's second row shows the fifth, the Roses
        for (int[] gift : new int[][] {{1, 3}, {20, 4}, {21, 5}}) {
            bob.call("GET", "v2/yrooms/501/userSendGift", "giftId", gift[0], "giftNum", gift[1], "receiveUserList", "[" + me + "]");
        }
        ((ViewGroup) ranking.findViewById(com.hilive.live.R.id.cs_relation_gift_tab_segment)).getChildAt(1).performClick();
        waitFor(() -> shows(rankList, ranking.getString(com.hilive.live.R.string.which_times, "3")) ? rankList : null);
        save(ranking, "gift-kinds");
        // the gifts tab chosen again before the senders have come: both tabs still fill
        Activity again = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.relation.RelationGiftActivity").putExtra("id", me).putExtra("userId", me));
        ViewGroup tabs = again.findViewById(com.hilive.live.R.id.cs_relation_gift_tab_segment);
        tabs.getChildAt(1).performClick();
        View againList = again.getWindow().getDecorView();
        waitFor(() -> shows(againList, again.getString(com.hilive.live.R.string.which_times, "3")) ? againList : null);
        tabs.getChildAt(0).performClick();
        waitFor(() -> shows(againList, bob.nickname) && shows(againList, carol.nickname) ? againList : null);

        // Carol loves me (a guide's action, task/10021 type love): the love notices (no opener)
        carol.call("GET", "task/10021", "pid", me, "type", "love", "note", "");
        Activity loves = open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.alsania.ui.notificationbox.LoveNotificationActivity"));
        View loved = loves.getWindow().getDecorView();
        waitFor(() -> shows(loved, carol.nickname) ? loved : null);
        save(loves, "loves");
    }

    /** Taps the messages tab's row that shows the text and opens what it starts. */
    private Activity open(ListView rows, Activity home, String text) throws Exception {
        View row = row(rows, text);
        assertNotNull(text, row);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        return follow(home);
    }
}
