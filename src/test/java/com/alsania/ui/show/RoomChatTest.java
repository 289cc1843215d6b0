package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * goes into the input. A fly-screen line costs its price and flies across the room, and reaches the
 * second user's; Manage on a user's card: a plain viewer may not mute, an anchor mutes a viewer and
 * kicks them out.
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

        // the fly switch on, a line flies in the room for its price (data-room.json's 10 of a new user's 1000 coins), and in the second user's
        tap(room.findViewById(R.id.rl_talk));
        tap(room.findViewById(R.id.ll_screen_bullet));
        input.setText("Fly high");
        tap(room.findViewById(R.id.btn_chat_send));
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames as the clock moves: the line is seen in flight
        android.app.Dialog confirm = live(() -> dialogShowing(R.id.bt_use));
        save(confirm.getWindow().getDecorView(), "fly price");
        tap(find(confirm.getWindow().getDecorView(), "Don't ask again")); // ticked: the next fly line goes without the confirm
        tap(confirm.findViewById(R.id.bt_use));
        TextView fly = live(() -> find(room.getWindow().getDecorView(), me + ": Fly high"));
        live(() -> fly.getTranslationX() < 100 ? true : null);
        save(room, "fly");
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        assertEquals(990, ((AudioShowActivity) room).baseRoomInfo.getMoney());
        assertNotNull(live(() -> second.got(236, "Fly high")));
        type(room, "Fly again");
        assertNull(dialogShowing(R.id.bt_use));
        assertNotNull(live(() -> second.got(236, "Fly again")));

        // Manage on the second user's card: a plain viewer may not mute; an anchor mutes a viewer (their line no longer reaches the room) and kicks them out (told why as they come back)
        tap(((RecyclerView) room.findViewById(R.id.lv_horizontal_audience)).getChildAt(1));
        tap(live(() -> dialogShowing(R.id.view_user_profile_manage)).findViewById(R.id.view_user_profile_manage));
        save(live(() -> dialogShowing(R.id.tv_user_profile_mute)).getWindow().getDecorView(), "manage");
        tap(live(() -> dialogShowing(R.id.tv_user_profile_mute)).findViewById(R.id.tv_user_profile_mute));
        live(() -> "Only the room's anchor and its managers can do this".equals(toast()) ? true : null);
        OtherUser nova = OtherUser.login("5550871").named("Nova");
        OtherUser viewer = OtherUser.visitor();
        int show = nova.goLive();
        nova.enter(show);
        viewer.enter(show);
        nova.data("v2/php/forward/interact", "fuid", viewer.uid, "roomid", show, "action", 6, "content", "");
        viewer.sayInRoom(show, "Can you hear me?");
        nova.sayInRoom(show, "Quiet please");
        live(() -> viewer.got(107, "Quiet please"));
        assertNull(nova.got(107, "Can you hear me?"));
        nova.data("v2/php/forward/interact", "fuid", viewer.uid, "roomid", show, "action", 5, "content", "");
        org.json.JSONObject back = viewer.data("v2/yrooms/" + show + "/enter");
        assertEquals("1 Nova kicked you out of this room. You can come back in 30 minutes.", back.getInt("kick") + " " + back.getString("msg"));
        second.leave();
    }

    /** The latest dialog, while it shows the view. */
    private static android.app.Dialog dialogShowing(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown() ? d : null;
    }

    /** The chat entry opens the input, the text is typed and sent. */
    private static void type(Activity room, String text) throws InterruptedException {
        tap(room.findViewById(R.id.rl_talk));
        ((EditText) room.findViewById(R.id.et_chat_context)).setText(text);
        tap(room.findViewById(R.id.btn_chat_send));
    }
}
