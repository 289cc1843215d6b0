package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.listener.ChatCounter;
import app.util.AppConstants;
import app.util2.AppConfig;
import app.util2.AppPrefs;

/**
 * Private chat with a second user over the chat server: the other's message is a row of the
 * messages tab, the row opens the chat, two messages and a tapped quick phrase reach the other once
 * each and show as sent (not failed) 20 s later, an empty one is not sent, the other's answer shows
 * in the open chat and in the row; the chat's menu blocks the other, whom Settings' blacklist then
 * lists until his delete. A list of conversations longer than a page goes on to the next page
 * when scrolled to its end, and reloads for a conversation stored while a page waits for its user info.
 */
public class ChatTest extends AppStart {

    @Test
    public void chatsWithAnotherUserAndBlocksHim() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser bob = OtherUser.login("5550301");
        bob.chatLogin();
        try {
            ListView rows = messagesTab(home);
            bob.say(me, "Hello from Bob");
            View row = waitFor(() -> row(rows, "Hello from Bob"));
            waitFor(() -> ((ImageView) row(rows, "Hello from Bob").findViewById(com.hilive.live.R.id.iv_chatmain_user_level)).getDrawable() != null ? true : null); // his level badge
            save(home, "row");
            rows.performItemClick(row, rows.getPositionForView(row), 0);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // the chat covers home
            Activity chat = follow(home);
            ListView lines = chat.findViewById(com.hilive.live.R.id.lv_chat_context);
            waitFor(() -> shows(lines, "Hello from Bob") ? lines : null);

            EditText input = chat.findViewById(com.hilive.live.R.id.et_chat_context);
            View send = chat.findViewById(com.hilive.live.R.id.btn_chat_send);
            for (String text : new String[] {"Hi Bob", "How are you?"}) {
                input.setText(text);
                send.performClick();
                waitFor(() -> shows(lines, text) ? lines : null);
                assertEquals(text, bob.heard(me, 10_000));
            }
            View phrase = waitFor(() -> find(chat.findViewById(com.hilive.live.R.id.quick_chat_view), "Are you live today?"));
            save(chat, "phrases");
            ((View) phrase.getParent()).performClick(); // the phrase bar's row sends its text
            waitFor(() -> shows(lines, "Are you live today?") ? lines : null);
            assertEquals("Are you live today?", bob.heard(me, 10_000));
            String[] sent = {"Hi Bob", "How are you?", "Are you live today?"};
            for (String text : sent) { // Bob's receipt ends each line's spinner
                waitFor(() -> row(lines, text).findViewById(com.hilive.live.R.id.im_chat_me_bar).getVisibility() == View.GONE ? lines : null);
            }
            pass(20_000); // the device's clock past the resend (10 s) and the failed mark (20 s)
            // the "More" phrase panel leaves the chat list in view, and a tap on the cover closes it
            chat.findViewById(com.hilive.live.R.id.quick_chat_view).findViewById(com.hilive.live.R.id.action_view).performClick();
            View more = chat.findViewById(com.hilive.live.R.id.quick_chat_more_view);
            View cover = waitFor(() -> more.getHeight() > 0 ? chat.findViewById(com.hilive.live.R.id.view_cover) : null);
            assertTrue(lines.getHeight() > 0 && cover.getHeight() > 0);
            save(chat, "more");
            int[] at = new int[2];
            cover.getLocationInWindow(at);
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                chat.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, action, at[0] + 10, at[1] + 10, 0));
            }
            waitFor(() -> more.isShown() ? null : more);
            input.setText("   ");
            send.performClick();
            idle();
            assertNull(bob.heard(me, 1_500)); // each arrived once
            idle();
            for (String text : sent) {
                assertEquals(text, View.GONE, row(lines, text).findViewById(com.hilive.live.R.id.iv_chat_state_failed).getVisibility());
            }
            save(chat, "sent");

            bob.say(me, "Fine, thanks");
            waitFor(() -> shows(lines, "Fine, thanks") ? lines : null);
            save(chat, "answer");

            chat.findViewById(com.hilive.live.R.id.btn_nav_right_more).performClick();
            click(ShadowDialog.getLatestDialog(), com.hilive.live.R.id.tv_chat_more_dialog_blacklist);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast());
            assertEquals(chat.getString(com.hilive.live.R.string.block_user_success), ShadowToast.getTextOfLatestToast());

            chat.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // and home comes back
            ReflectionHelpers.callInstanceMethod(home, "onPostResume");
            waitFor(() -> row(rows, "Fine, thanks"));
            save(home, "rows");

            // Settings' blacklist lists Bob; his delete takes him off, also when it opens again
            Activity settings = settings(home);
            settings.findViewById(com.hilive.live.R.id.setting_black_name).performClick();
            Activity blacklist = follow(settings);
            View root = blacklist.getWindow().getDecorView();
            waitFor(() -> shows(root, bob.nickname) ? root : null);
            save(blacklist, "blacklist");
            View delete = waitFor(() -> find(root, chat.getString(com.hilive.live.R.string.menu_delete)));
            delete.performClick();
            waitFor(() -> shows(root, bob.nickname) ? null : root);
            assertEquals(chat.getString(com.hilive.live.R.string.delete_success), ShadowToast.getTextOfLatestToast());
            blacklist.finish();
            settings.findViewById(com.hilive.live.R.id.setting_black_name).performClick();
            View again = follow(settings).getWindow().getDecorView();
            for (int i = 0; i < 20; i++) { // the list's answer
                idle();
                Thread.sleep(50);
            }
            assertNull(find(again, bob.nickname));

            // twenty-two more conversations stored, the newest with the customer service (which the list
            // leaves out): its page is full, so the list scrolled to its end goes on to the next page
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < 22; i++) {
                int fuid = i == 21 ? AppConstants.getCustomerServiceUidMin() : 900000 + i;
                new ChatCounter().saveMessageUser(new MessageUserInfo(fuid, me, "Line " + i, 0, 3, now - 1000 + i, me, "", 0, "User " + i, 0, fuid), false);
            }
            messagesTab(home);
            home.sendBroadcast(new Intent(AppConfig.notificationNumAction)); // as a stored message's arrival does
            waitFor(() -> {
                rows.setSelection(0);
                idle();
                rows.smoothScrollToPosition(rows.getCount() - 1);
                pass(300);
                return row(rows, "Line 0");
            });
            save(home, "next-page");

            // a conversation stored after the list read its first page comes in while that page's user info is asked
            home.sendBroadcast(new Intent(AppConfig.notificationNumAction));
            idle();
            Thread.sleep(500); // the page read, its showing queued
            new ChatCounter().saveMessageUser(new MessageUserInfo(900100, me, "Late line", 0, 3, now + 10, me, "", 0, "Late user", 0, 900100), false);
            home.sendBroadcast(new Intent(AppConfig.notificationNumAction));
            waitFor(() -> {
                rows.setSelection(0);
                return row(rows, "Late line");
            });
            save(home, "late");
        } finally {
            bob.chatLogout();
        }
    }
}
