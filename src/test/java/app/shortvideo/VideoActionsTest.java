package app.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.profile.ProfileStart;
import com.hilive.live.R;

/**
 * The videos tab's side buttons on Mia's video: praise and take it back, two comments sent and
 * listed (an empty one refused with the code's message), a reply to a comment and to that reply,
 * another user's answer to my reply (its reply-to name opens my card), the share sheet (no share
 * texts: 'share failed').
 */
public class VideoActionsTest extends ProfileStart {

    @Test
    public void praisesCommentsAndShares() throws Exception {
        Activity home = startToHome();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab3).performClick();
        View praise = shownView(home, R.id.v_zan_no);
        android.view.ViewGroup side = (android.view.ViewGroup) praise.getParent().getParent();
        TextView praiseCount = (TextView) side.getChildAt(2);
        View page = (View) side.getParent();
        waitFor(() -> ((android.widget.ImageView) page.findViewById(R.id.iv_avatar)).getDrawable()); // the cover and avatar in
        Thread.sleep(1500); // the tab's fade-in
        idle();
        // praise: Mia's 128 become 129; tapped again, 128
        for (String count : new String[] {"129", "128"}) {
            Thread.sleep(600); // past the fast click guard
            praise.performClick();
            waitFor(() -> count.contentEquals(praiseCount.getText()) ? count : null);
            save(home, "praise-" + count);
        }
        // praised, then on to Leo's video before the answer: Mia's count takes it, Leo's stays 45
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) page.getParent();
        Thread.sleep(600);
        praise.performClick();
        pager.setCurrentItem(1, false);
        waitFor(() -> "129".contentEquals(praiseCount.getText()) ? praiseCount : null);
        assertEquals("45", leoCount(pager).getText().toString());
        pager.setCurrentItem(0, false);
        idle();
        // comments: an empty one is refused, two are sent and listed newest first; the count follows
        TextView commentCount = page.findViewById(R.id.tv_comment_no);
        Thread.sleep(600);
        page.findViewById(R.id.v_comment).performClick();
        View panel = shownView(home, R.id.ll_comment);
        EditText input = home.findViewById(R.id.et_chat_context);
        Thread.sleep(600);
        home.findViewById(R.id.v_send).performClick();
        assertEquals(home.getString(R.string.short_video_comment_manager_line_860_match_1), toast());
        String[] texts = {"Lovely", "Bravo!"};
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            String n = String.valueOf(i + 1);
            input.setText(text);
            Thread.sleep(600);
            home.findViewById(R.id.v_send).performClick();
            waitFor(() -> shows(panel, text) && n.contentEquals(commentCount.getText()) ? text : null);
            save(home, "comment-" + n);
        }
        // closed and opened again, the panel lists both from the stand-in, and Oskar's, who went live: his badge is
        // his anchor level, not the user grade mine shows
        Thread.sleep(600);
        home.findViewById(R.id.v_close_comment).performClick();
        idle();
        com.alsania.ui.OtherUser oskar = com.alsania.ui.OtherUser.login("5550851").named("Oskar");
        oskar.goLive();
        long live = oskar.data("v2/users/video/comment/operate", "videoId", 701, "operateCode", 1, "text", "Live now, drop by")
                .getJSONArray("entities").getJSONObject(0).getLong("id");
        Thread.sleep(600);
        page.findViewById(R.id.v_comment).performClick();
        waitFor(() -> panel.isShown() && shows(panel, texts[0]) && shows(panel, texts[1]) ? panel : null);
        assertTrue(badge(panel, "Live now, drop by") != badge(panel, texts[0]));
        save(home, "comments-again");
        // replies: Bravo!'s text tapped, the reply sent shows under Bravo!; so does the answer to that reply, 'Reply to' me
        String[][] replies = {{texts[1], "Thanks!"}, {"Thanks!", "Welcome"}};
        for (String[] r : replies) {
            Thread.sleep(600);
            ((View) find(panel, r[0]).getParent()).performClick();
            input.setText(r[1]);
            if (r == replies[0]) {
                save(home, "reply-open");
            }
            Thread.sleep(600);
            home.findViewById(R.id.v_send).performClick();
            waitFor(() -> {
                View row = find(panel, r[1]);
                while (row != null && row.getId() != R.id.rl_root) {
                    row = (View) row.getParent();
                }
                return row != null && texts[1].contentEquals(((TextView) row.findViewById(R.id.tv_content)).getText()) ? row : null;
            });
        }
        assertTrue(shows(panel, home.getString(R.string.discuss_to)));
        save(home, "replies");
        Thread.sleep(600);
        home.findViewById(R.id.v_close_comment).performClick();
        idle();
        // my reply to Oskar's comment, answered by Oskar: on the panel opened again, the name his answer replies to opens my card
        com.alsania.ui.OtherUser me = com.alsania.ui.OtherUser.appUser();
        long mine = me.data("v2/users/video/comment/operate", "videoId", 701, "operateCode", 1, "commentId", live, "text", "Hi Oskar")
                .getJSONArray("entities").getJSONObject(0).getLong("id");
        oskar.data("v2/users/video/comment/operate", "videoId", 701, "operateCode", 1, "commentId", mine, "text", "Hi back");
        Thread.sleep(600);
        page.findViewById(R.id.v_comment).performClick();
        View oskarsRow = waitFor(() -> panel.isShown() ? find(panel, "Live now, drop by") : null);
        while (oskarsRow.getId() != R.id.rl_root) {
            oskarsRow = (View) oskarsRow.getParent();
        }
        oskarsRow.findViewById(R.id.ll_show_more1).performClick();
        View answer = waitFor(() -> find(panel, "Hi back"));
        while (answer.getId() != R.id.rl_root_sub) {
            answer = (View) answer.getParent();
        }
        Thread.sleep(600);
        answer.findViewById(R.id.tv_nick_name2_sub).performClick();
        android.content.Intent card = waitFor(() -> org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(app.util2.AppPrefs.getLoginInfo().getUserId(), card.getIntExtra("id", 0));
        home.findViewById(R.id.v_close_comment).performClick();
        idle();
        // share: the sheet opens; WeChat builds the share from the stand-in's share texts (no 'share failed'), though WeChat is not on the device
        Thread.sleep(600);
        page.findViewById(R.id.v_share).performClick();
        Dialog sheet = waitFor(() -> ShadowDialog.getLatestDialog());
        assertTrue(sheet.isShowing());
        save(sheet.getWindow().getDecorView(), "share");
        sheet.findViewById(R.id.share_wx).performClick();
        assertTrue(toast() == null || !toast().equals(home.getString(R.string.share_fail)));
        // an empty list of share texts: 'share failed', no crash
        app.util2.AppPrefs.saveMyShortVideo(new org.json.JSONArray());
        sheet.findViewById(R.id.share_wx).performClick();
        assertEquals(home.getString(R.string.share_fail), toast());
    }

    /** The praise count on the page of the feed's second video, Leo's. */
    private static TextView leoCount(android.view.ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            com.alsania.shortvideo.video.VideoAdapter.VideoViewHolder holder =
                    (com.alsania.shortvideo.video.VideoAdapter.VideoViewHolder) pager.getChildAt(i).getTag();
            if (holder.position == 1) {
                return holder.praiseCountView;
            }
        }
        return null;
    }

    /** The colour of the level badge on the comment row with the text. */
    private static int badge(View panel, String text) throws InterruptedException {
        View row = waitFor(() -> find(panel, text));
        while (row.findViewById(R.id.iv_anchor_level) == null) {
            row = (View) row.getParent();
        }
        android.widget.ImageView badge = row.findViewById(R.id.iv_anchor_level);
        return waitFor(() -> badge.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) badge.getDrawable()).getBitmap().getPixel(0, 0) : null);
    }
}
