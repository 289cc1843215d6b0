package app.social;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.shortvideo.ReceivedCommentFragment;
import app.shortvideo.ReceivedLikeFragment;
import app.util2.AppPrefs;

/**
 * The messages tab's Interactions row: the praises and comments that two users left on my short
 * video, each tab of InteractiveMessageActivity listing its own; a comment taken off leaves the Comments box;
 * when every listed comment is deleted, the list loads again from the start.
 */
public class InteractionsTest extends AppStart {

    @Test
    public void listsPraisesAndCommentsOnMyVideo() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser self = OtherUser.appUser();
        OtherUser bob = OtherUser.login("5550801").named("Bob");
        OtherUser carol = OtherUser.login("5550802").named("Carol");
        ListView rows = messagesTab(home);
        // the scene: my video (uploaded and published as the app's upload does it), praised and
        // commented on by Bob and Carol; each notice is a chat message to me, awaited in turn
        String token = self.call("GET", "v2/users/video/aliyun/token").getJSONObject("data").getString("securityToken");
        String upload = self.call("POST", "vod/upload", "SecurityToken", token, "video", "clip.mp4", "image", "cover.jpg").getString("VideoId");
        int video = self.call("GET", "v2/users/video/operate", "operateCode", 1, "aliyunVideoId", upload, "text", "My dance")
                .getJSONObject("data").getInt("rid");
        bob.call("GET", "v2/users/video/praise/operate", "typeCode", 1, "operateCode", 1, "videoId", video);
        waitFor(() -> row(rows, bob.nickname + " praised your work"));
        carol.call("GET", "v2/users/video/praise/operate", "typeCode", 1, "operateCode", 1, "videoId", video);
        waitFor(() -> row(rows, carol.nickname + " praised your work"));
        bob.call("GET", "v2/users/video/comment/operate", "operateCode", 1, "videoId", video, "text", "Great moves");
        waitFor(() -> row(rows, bob.nickname + ": Great moves"));
        long teach = carol.call("GET", "v2/users/video/comment/operate", "operateCode", 1, "videoId", video, "text", "Teach me!")
                .getJSONObject("data").getJSONArray("entities").getJSONObject(0).getLong("id");
        waitFor(() -> row(rows, carol.nickname + ": Teach me!"));

        View row = row(rows, home.getString(com.hilive.live.R.string.chatmain_lv_item_text_1));
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Activity interactions = follow(home);
        View root = interactions.getWindow().getDecorView();
        waitFor(() -> shows(root, bob.nickname) && shows(root, carol.nickname) ? root : null);
        save(interactions, "likes");
        interactions.findViewById(com.hilive.live.R.id.rl_receive_comment).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the tab's list refreshes 100 ms after it shows
        waitFor(() -> shows(root, interactions.getString(com.hilive.live.R.string.review_you, "Great moves"))
                && shows(root, interactions.getString(com.hilive.live.R.string.review_you, "Teach me!")) ? root : null);
        waitFor(() -> ((android.widget.ImageView) root.findViewById(com.hilive.live.R.id.iv_user_level)).getDrawable() != null ? true : null); // the commenter's level
        save(interactions, "comments");
        // when the system brings the screen back, it first makes each of its pages anew from the page's class
        FragmentFactory pages = ((FragmentActivity) interactions).getSupportFragmentManager().getFragmentFactory();
        assertTrue(pages.instantiate(interactions.getClassLoader(), ReceivedLikeFragment.class.getName()) instanceof ReceivedLikeFragment);
        assertTrue(pages.instantiate(interactions.getClassLoader(), ReceivedCommentFragment.class.getName()) instanceof ReceivedCommentFragment);
        // Carol takes "Teach me!" off: the Comments box lists Bob's video comment only
        carol.call("GET", "v2/users/video/comment/operate", "operateCode", 4, "videoId", video, "commentId", teach);
        View discuss = row(rows, home.getString(com.hilive.live.R.string.notification_discuss));
        rows.performItemClick(discuss, rows.getPositionForView(discuss), 0);
        Activity box = follow(home);
        waitFor(() -> showsPart(box.getWindow().getDecorView(), "Great moves") && !showsPart(box.getWindow().getDecorView(), "Teach me!") ? box : null);
        save(box, "comment-removed");
        // Bob comments ten times more: the Comments tab, opened again, lists the first ten; with each taken off
        // by its swipe menu, the emptied list loads again from the start and shows the comment left
        for (int i = 1; i <= 10; i++) {
            bob.call("GET", "v2/users/video/comment/operate", "operateCode", 1, "videoId", video, "text", "Step " + i);
        }
        interactions.findViewById(com.hilive.live.R.id.rl_receive_like).performClick();
        idle();
        interactions.findViewById(com.hilive.live.R.id.rl_receive_comment).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView list = interactions.findViewById(com.hilive.live.R.id.public_like_recycler);
        // with one row's menu open, a left drag on the next row closes it: neither row slides open
        View first = waitFor(() -> list.getChildCount() > 1 ? list.getChildAt(0) : null), second = list.getChildAt(1);
        dragLeft(list, first);
        dragLeft(list, second);
        save(interactions, "menu-closed");
        assertTrue(first.getTranslationX() == 0 && second.getTranslationX() == 0);
        for (int i = 10; i >= 1; i--) {
            String step = interactions.getString(com.hilive.live.R.string.review_you, "Step " + i);
            View item = waitFor(() -> list.getChildCount() > 0 && shows(list.getChildAt(0), step) ? list.getChildAt(0) : null);
            float x = list.getWidth() * 0.8f, y = item.getTop() + item.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int dx = 20; dx <= 300; dx += 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - dx, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 300, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getRight() - 5, y, 0)); // its Delete
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            waitFor(() -> shows(list, step) ? null : list);
        }
        waitFor(() -> shows(list, interactions.getString(com.hilive.live.R.string.review_you, "Great moves")) ? list : null);
        save(interactions, "all-deleted");
    }

    private static void dragLeft(RecyclerView list, View item) {
        float x = list.getWidth() * 0.8f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx = 20; dx <= 300; dx += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
