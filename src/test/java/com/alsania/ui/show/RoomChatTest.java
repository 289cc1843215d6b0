package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.hilive.live.R;
import com.alsania.ui.OtherUser;

/**
 * Room chat: two messages from the chat input, one from this user and one from a second user in the
 * same room, show in the room's chat list (fl_public) for both; an empty message, one within 3 s of
 * the last, the same again and one too long get the code's toasts (the limits are the server's
 * resource constants) and are not sent; a quick-chat phrase is sent as a message; an emoji tapped
 * goes into the input.
 */
public class RoomChatTest extends InRoom {

    @Test
    public void twoUsersChatInTheRoom() throws Exception {
        Activity home = startToHome();
        Activity room = enter(home);
        RecyclerView audience = (RecyclerView) room.findViewById(R.id.lv_horizontal_audience);
        live(() -> audience.getChildCount() == 1 ? true : null);
        OtherUser second = OtherUser.visitor();
        second.enter(501);
        String me = app.util2.AppPrefs.getLoginInfo().getUserName();
        View chat = room.findViewById(R.id.fl_public);
        EditText input = room.findViewById(R.id.et_chat_context);

        // an empty message: the code's toast, nothing sent
        tap(room.findViewById(R.id.rl_talk));
        assertTrue(room.findViewById(R.id.rl_input).isShown());
        tap(room.findViewById(R.id.btn_chat_send));
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());

        // an emoji tapped goes into the input
        tap(room.findViewById(R.id.btn_chat_face));
        RecyclerView emoji = live(() -> room.findViewById(R.id.chat_emoji_recycler) != null
                && ((RecyclerView) room.findViewById(R.id.chat_emoji_recycler)).getChildCount() > 2 ? (RecyclerView) room.findViewById(R.id.chat_emoji_recycler) : null);
        save(room, "emoji");
        tap(emoji.getChildAt(1));
        assertEquals("[smile]", input.getText().toString());

        // my message, seen by me and by the second user
        input.setText("Hello room");
        tap(room.findViewById(R.id.btn_chat_send));
        assertTrue(!room.findViewById(R.id.rl_input).isShown());
        live(() -> shows(chat, me + ": Hello room") ? true : null);
        live(() -> second.got(107, "Hello room"));
        // the chat's rules: not within 3 s of the last, not the same again, not over 30 characters
        type(room, "Hello again");
        assertEquals("You are sending too fast, wait a moment.", ShadowToast.getTextOfLatestToast());
        // the second user's message, seen by me, with the room's member count
        second.sayInRoom(501, "Hi from the second user");
        live(() -> shows(chat, second.nickname + ": Hi from the second user") ? true : null);
        assertTrue(shows(room.findViewById(R.id.tv_members), "2"));
        save(room, "two messages");

        Thread.sleep(3100);
        type(room, "Hello room");
        assertEquals("You have just sent this message.", ShadowToast.getTextOfLatestToast());
        type(room, "A message of thirty-one letters");
        assertEquals("A message is 30 characters at most.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((RecyclerView) ((android.view.ViewGroup) chat).getChildAt(0)).getAdapter().getItemCount()); // two entries, the works card, two messages

        // a quick-chat phrase of the input is sent as it is
        input.setText("");
        tap(room.findViewById(R.id.rl_talk));
        View phrases = room.findViewById(R.id.quick_chat_view);
        TextView phrase = live(() -> phrases.isShown() ? find(phrases, "Nice song!") : null);
        save(room, "phrases");
        tap((View) phrase.getParent());
        live(() -> shows(chat, me + ": Nice song!") ? true : null);
        assertNotNull(live(() -> second.got(107, "Nice song!")));
        save(room, "phrase sent");
        second.leave();
    }

    /** The chat entry opens the input, the text is typed and sent. */
    private static void type(Activity room, String text) throws InterruptedException {
        tap(room.findViewById(R.id.rl_talk));
        ((EditText) room.findViewById(R.id.et_chat_context)).setText(text);
        tap(room.findViewById(R.id.btn_chat_send));
    }
}
