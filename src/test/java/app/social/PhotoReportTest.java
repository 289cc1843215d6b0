package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.profile.ProfileStart;
import com.hilive.live.R;
import com.alsania.ui.OtherUser;

/**
 * A photo of someone I follow, from the friend news: praised (its count goes up), his comment on
 * it answered on the reply screen (an empty reply refused with the code's message), and reported
 * (an empty reason refused likewise, a reason sent).
 */
public class PhotoReportTest extends ProfileStart {

    @Test
    public void praisesAndReportsAFollowedUsersPhoto() throws Exception {
        Activity home = startToHome();
        OtherUser self = OtherUser.appUser();
        OtherUser bob = OtherUser.login("5550701");
        ListView rows = messagesTab(home);
        // the scene: I follow Bob, who puts a photo in his album
        self.call("GET", "task/10052", "fuid", bob.uid, "type", 1);
        int pid = bob.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/beach.jpg", "note", "Beach day")
                .getJSONObject("data").getJSONObject("photo").getInt("pid");
        bob.call("GET", "task/10051", "pid", pid, "note", "Come and swim", "buid", bob.uid, "bnickname", bob.nickname);
        View row = waitFor(() -> row(rows, bob.nickname + " posted a new work"));
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Activity news = follow(home);
        ListView uploads = news.findViewById(R.id.lv_notification_follow);
        View photo = waitFor(() -> uploads.getChildCount() > 0 ? uploads.getChildAt(0).findViewById(R.id.rl_iv1) : null);
        save(news, "friend-news");
        photo.performClick();
        Activity scroll = follow(news);
        waitFor(() -> {
            pass(200); // the note shows a second after the screen opens
            return showsPart(scroll.getWindow().getDecorView(), "Beach day") ? scroll : null;
        });
        // praise: 0 becomes 1
        scroll.findViewById(R.id.fl_photoscroll_praise).performClick();
        waitFor(() -> "1".contentEquals(((android.widget.TextView) scroll.findViewById(R.id.tv_photoscroll_praise_number)).getText()) ? scroll : null);
        save(scroll, "praised");
        // its comments: a reply to Bob's comment written on its own screen (AddPhotoCommentActivity)
        Thread.sleep(600);
        scroll.findViewById(R.id.fl_photoscroll_comment).performClick();
        Activity comments = follow(scroll);
        ListView list = comments.findViewById(R.id.lv_photo_comment);
        View bobs = waitFor(() -> list.getChildCount() > 0 && showsPart(list, "Come and swim") ? list.getChildAt(0).findViewById(R.id.tv_photo_comment_note) : null);
        bobs.performClick();
        Dialog sheet = waitFor(ShadowDialog::getLatestDialog);
        sheet.findViewById(R.id.btn_one).performClick();
        Activity reply = follow(comments);
        reply.findViewById(R.id.btn_nav_right).performClick();
        assertEquals(reply.getString(R.string.content_cannot_benull), toast());
        ((EditText) reply.findViewById(R.id.et_share_photo_content)).setText("On my way");
        save(reply, "reply");
        reply.findViewById(R.id.btn_nav_right).performClick();
        waitFor(() -> reply.isFinishing() ? reply : null);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(comments); // shown again, it reloads
        waitFor(() -> showsPart(list, "On my way") && showsPart(list, "Come and swim") ? list : null);
        save(comments, "comments");
        comments.finish();
        // report, from the more menu
        Thread.sleep(600);
        scroll.findViewById(R.id.btn_nav_right_more).performClick();
        Dialog menu = waitFor(ShadowDialog::getLatestDialog);
        menu.findViewById(R.id.bt_all).performClick();
        Activity report = follow(scroll);
        report.findViewById(R.id.btn_nav_right).performClick();
        assertEquals(report.getString(R.string.content_cannot_benull), toast());
        ((EditText) report.findViewById(R.id.et_report_photo_content)).setText("Not my photo, taken from my page");
        save(report, "report");
        report.findViewById(R.id.btn_nav_right).performClick();
        waitFor(() -> report.isFinishing() ? report : null);
        assertEquals(report.getString(R.string.report_send_success), toast());
        assertTrue(report.isFinishing());
    }
}
