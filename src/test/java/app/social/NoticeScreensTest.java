package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * What the operator and the events send: the official account's picture cards of a new user (the
 * messages tab's row of uid 3000092 opens ChatOfficialMsgActivity, a card its link), the honours
 * of the users I follow (GloryNotificationActivity), the system notices (SystemNotificationActivity)
 * and the votes for me as an event's contestant (VoteNotificationActivity); these three have no
 * opener: their manifest intents, with the type their code reads.
 */
public class NoticeScreensTest extends AppStart {

    @Test
    public void showsTheOperatorsAndTheEventsNotices() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser self = OtherUser.appUser();
        // the official account's two cards received first (the tab's list loads once, skipping a reload while it loads)
        waitFor(() -> new app.listener.ChatCounter().getMessages(me, 3000092, 0, 10).size() >= 2 ? true : null);
        home.findViewById(com.hilive.live.R.id.home_bottom_tab4).performClick();
        ListView rows = waitFor(() -> home.findViewById(com.hilive.live.R.id.lv_system_notification));
        View row = waitFor(() -> row(rows, "Hi Live Official")); // its last card's text after the code's "[Image]"
        waitFor(() -> shows(row, "[Image]New in the mall: this month's vehicles") || shows(row, "[Image]The weekend event is on: prizes for the top hosts") ? row : null);
        save(home, "rows");
        // a slow swipe to the left slides the row's Delete in and leaves the row unpressed
        float x = rows.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(200);
        for (int dx = 20; dx <= 200; dx += 20) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 200, y, 0));
        idle();
        save(home, "swiped");
        assertTrue(row.getScrollX() > 0);
        assertFalse(row.isPressed());
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Activity official = follow(home);
        View cards = official.findViewById(com.hilive.live.R.id.recycler_view);
        View event = waitFor(() -> find(cards, "The weekend event is on: prizes for the top hosts"));
        waitFor(() -> find(cards, "New in the mall: this month's vehicles"));
        save(official, "official");
        View card = event;
        while (card.getId() != com.hilive.live.R.id.card_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent page = shadowOf(official).getNextStartedActivity();
        assertEquals("com.alsania.ui.HtmlDisplayActivity", page.getComponent().getClassName());
        assertEquals("Weekend event", page.getStringExtra("title"));

        // the honours of those I follow: Mia's, then Ana's too when the screen opens again
        self.call("GET", "task/10052", "fuid", 20001, "type", 1);
        notices("GloryNotificationActivity", "glory", "Mia", "is on the Avenue of Stars: Most gifted, 5");
        self.call("GET", "task/10052", "fuid", 20003, "type", 1);
        notices("GloryNotificationActivity", "glory", "Ana", "is on the Avenue of Stars: Birthday stars, 21 gifts", "Mia");

        notices("SystemNotificationActivity", "system", "Community rules", "Maintenance");
        // opened by an intent with no extras at all, each still shows its list
        notices("SystemNotificationActivity", null, "Community rules");
        notices("GloryNotificationActivity", null, "Ana", "Mia");

        // my photo on the Summer Star event's page enters me; Bob and Carol vote for me
        self.call("GET", "task/1005", "aid", 301, "imagePath", "/sdcard/DCIM/entry.jpg");
        OtherUser bob = OtherUser.login("5550701").named("Bob");
        OtherUser carol = OtherUser.login("5550702").named("Carol");
        bob.call("GET", "task/10021", "type", "vote", "pid", 301, "fuid", me);
        carol.call("GET", "task/10021", "type", "vote", "pid", 301, "fuid", me);
        notices("VoteNotificationActivity", null, bob.nickname, carol.nickname, "Voted for you in Summer Star");
    }

    /** A notice screen by its manifest intent (with the type its code reads, if any), saved once it shows the texts. */
    private void notices(String screen, String type, String... texts) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.alsania.ui.notificationbox." + screen);
        if (type != null) {
            intent.putExtra("type", type);
        }
        Activity activity = open(intent);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> java.util.Arrays.stream(texts).allMatch(t -> shows(root, t)) ? root : null);
        save(activity, screen);
    }
}
