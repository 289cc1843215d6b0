package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.net.Socket;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hilive.live.R;
import com.alsania.cylara.view.CylaRaMicItemView;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.OtherUser;

import app.fragment.RoomFragment2;
import app.util2.AppPrefs;
import standin.StandInServer;
import xmpp.XmppConnector;

/**
 * The audio room from the live tab (Nora's room 506, its Total on entry the room's total): its mic seats from the stand-in, the anchor
 * on seat 0; the user takes seat 1, moves to seat 5 and leaves, another user takes seat 2, and
 * each change reaches the room as a room message that redraws the seat, as does a gift to my seat
 * (its value and the room's Total); the box's Live notice turns on and off. Then, out of the room, in
 * another voice room a seat is taken with one request (the first room's seat view is gone), and
 * the seat its host locked shows locked; leaving that room while seated frees the seat for the next user.
 * On seat 1 the room connection drops: the heartbeat's reconnect hears the room again.
 */
public class AudioRoomTest extends LiveStart {

    @Test
    public void takesAndLeavesASeat() throws Exception {
        Activity home = startToHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AbsListView list = waitFor(() -> home.findViewById(R.id.lv_store_content_cr));
        View card = null;
        for (int i = 0; card == null && i < 10; i++) {
            list.setSelection(i);
            runFor(200);
            card = card(list, "Nora");
        }
        OtherUser fan = OtherUser.visitor(); // a Heart to Nora before I enter: her room's Total shows it on entry
        fan.gift(506, 2, 20006);
        Thread.sleep(600);
        card.performClick();
        Activity room = follow(home);
        assertTrue(room instanceof PullStreamActivity);
        assertTrue(((PullStreamActivity) room).roomInfo.isCylaRa());
        live(() -> shows(room.findViewById(R.id.anchor_mic_layout).getRootView(), "Nora") ? true : null);
        save(room, "audio-room");
        int value = fan.data("v2/yrooms/audio/seat/info", "roomId", 506).getInt("totalValue");
        live(() -> value > 0 && ("Total: " + value).contentEquals(((TextView) room.findViewById(R.id.tvAnchorGain)).getText()) ? true : null);
        String me = AppPrefs.getLoginInfo().getUserName();
        int roomId = 506;

        tap(seat(room, 1));
        live(() -> shows(seat(room, 1), me) ? true : null);
        save(room, "on-seat-1");
        // a chat line sent: the chat panel sits below the seats, the top bar shown
        tap(room.findViewById(R.id.rl_talk));
        ((TextView) room.findViewById(R.id.et_chat_context)).setText("Two seats left here");
        tap(room.findViewById(R.id.btn_chat_send));
        live(() -> showsPart(room.findViewById(R.id.fl_public), "Two seats left here") ? true : null);
        int[] seats = new int[2], chat = new int[2];
        room.findViewById(R.id.roomMicView).getLocationInWindow(seats);
        room.findViewById(R.id.ll_room_lower_layout).getLocationInWindow(chat);
        save(room, "chat-sent");
        assertTrue(room.findViewById(R.id.ll_show_top).isShown() && chat[1] >= seats[1] + room.findViewById(R.id.roomMicView).getHeight());

        // the room connection drops while seated (a lost network): the heartbeat reconnects and enters
        // again (the seats fetched anew), and the next seat changes, mine and another user's, reach the room
        int fetched = StandInServer.asked("v2/yrooms/audio/seat/info");
        Object fragment = ((FragmentActivity) room).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RoomFragment2).findFirst().get();
        Object connector = field(RoomFragment2.class, fragment, "openfireClient");
        ((Socket) field(XMPPConnection.class, field(XmppConnector.class, connector, "connection"), "socket")).close();
        live(() -> StandInServer.asked("v2/yrooms/audio/seat/info") > fetched ? true : null);
        // the first heartbeat after the entry adds the room's packet listener to the new connection again
        live(() -> ((Map<?, ?>) field(Connection.class, field(XmppConnector.class, connector, "connection"), "recvListeners"))
                .containsKey(field(RoomFragment2.class, fragment, "packetListener")) ? true : null);
        tap(seat(room, 5));
        live(() -> shows(seat(room, 5), me) && shows(seat(room, 1), "1") ? true : null);
        save(room, "on-seat-5");

        // another user takes seat 2: their seat shows in this room too
        OtherUser other = OtherUser.visitor();
        other.enter(roomId);
        other.seat(roomId, "up", 2);
        live(() -> seat(room, 2).getMicBean().getUserId() == other.uid ? true : null);
        live(() -> ((android.widget.ImageView) avatar(seat(room, 2))).getDrawable()); // they have no picture: a placeholder, not a blank seat
        // their Heart x3 (10 coins each) to me on seat 5: my seat's value and the room's Total rise by 30
        TextView total = room.findViewById(R.id.tvAnchorGain);
        int had = Integer.parseInt(total.getText().toString().replace("Total: ", ""));
        other.data("v2/yrooms/" + roomId + "/userSendGift", "giftId", 2, "giftNum", 3, "receiveUserList", "[" + seat(room, 5).getMicBean().getUserId() + "]");
        live(() -> shows(seat(room, 5), "30") && total.isShown() && ("Total: " + (had + 30)).contentEquals(total.getText()) ? true : null);
        save(room, "seat-gift");

        // my own seat offers to leave it
        tap(seat(room, 5));
        AlertDialog actions = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        save(actions.getWindow().getDecorView(), "seat-actions");
        assertEquals(1, actions.getListView().getCount());
        actions.getListView().performItemClick(actions.getListView().getChildAt(0), 0, 0);
        live(() -> shows(seat(room, 5), "5") ? true : null);
        assertEquals(-1, seat(room, 5).getMicBean().getUserId());
        save(room, "left");
        other.gift(roomId, 2, AppPrefs.getLoginInfo().getUserId()); // a Heart to me, on no seat now: no seat changes, the Total rises by 10
        live(() -> ("Total: " + (had + 40)).contentEquals(total.getText()) ? true : null);
        other.leave();

        // my box offers the newbie chests and neither seat item (the host's), at its ends
        Thread.sleep(600);
        room.findViewById(R.id.icon_show_user_room).performClick();
        View box = live(() -> shownBox()).getWindow().getDecorView();
        assertTrue(shows(box, "Chest") && !shows(boxEnds(), "Reset seats") && !shows(box, "Hat game"));
        save(box, "viewer-box");
        shownBox().dismiss();
        // Live notice turns the anchor's live reminders on, and after its confirm off
        boxItem(room, "Live notice off");
        live(() -> "Live reminders on".equals(toast()) && shows(shownBox().getWindow().getDecorView(), "Live notice on") ? true : null);
        boxItem(room, "Live notice on");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        live(() -> "Live reminders off".equals(toast()) && shows(shownBox().getWindow().getDecorView(), "Live notice off") ? true : null);
        shownBox().dismiss();

        // out of the room; in another voice room, whose host locked seat 3, a seat is taken with one request and no refusal
        tap(room.findViewById(R.id.btn_nav_left));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room); // as a device destroys a finished screen
        OtherUser vera = OtherUser.login("5550806").named("Vera");
        int show = vera.goLive(2);
        assertEquals(null, vera.seat(show, "lock", 3));
        tap(find(home.findViewById(R.id.tabs), "New"));
        AbsListView fresh = waitFor(() -> home.findViewById(R.id.lv_store_content));
        View veras = live(() -> card(fresh, "Vera"));
        Thread.sleep(600);
        veras.performClick();
        Activity next = follow(home);
        live(() -> seat(next, 3).getMicBean() != null && seat(next, 3).getMicBean().getStatus() == 1 ? true : null);
        assertEquals(R.drawable.arrange_mic_locked_bg, shadowOf(avatar(seat(next, 3)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.arrange_mic_bg, shadowOf(avatar(seat(next, 4)).getBackground()).getCreatedFromResId());
        int asked = StandInServer.asked("v2/yrooms/audio/seat/action");
        ShadowToast.reset();
        tap(seat(next, 1));
        live(() -> shows(seat(next, 1), me) ? true : null);
        runFor(500);
        assertEquals(asked + 1, StandInServer.asked("v2/yrooms/audio/seat/action"));
        assertEquals(null, toast());
        save(next, "next-room");

        // leaving the room while seated frees the seat (410 to the room): the next user takes it with no refusal
        OtherUser after = OtherUser.visitor();
        after.enter(show);
        tap(next.findViewById(R.id.btn_nav_left));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(next);
        live(() -> after.got(410, null));
        assertEquals(null, after.seat(show, "up", 1));
    }

    /** A private field of the app's object, declared in the type. */
    private static Object field(Class<?> type, Object o, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View avatar(CylaRaMicItemView seat) {
        return ((ViewGroup) seat.getChildAt(0)).getChildAt(0);
    }

    private static CylaRaMicItemView seat(Activity room, int number) {
        int[] ids = {R.id.mic_seat1, R.id.mic_seat2, R.id.mic_seat3, R.id.mic_seat4, R.id.mic_seat5, R.id.mic_seat6, R.id.mic_seat7, R.id.mic_seat8};
        return room.findViewById(ids[number - 1]);
    }

    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        runFor(200);
        view.performClick();
        runFor(200);
    }

    /** The room card of the list that shows the anchor's name. */
    private static View card(View list, String name) {
        View shown = firstView(list, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()) && v.isShown() && cardAround(v) != null);
        return shown == null ? null : cardAround(shown);
    }

    /** The room card that holds the view, or null. */
    private static View cardAround(View view) {
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getId() == R.id.room_theme_rl1 || v.getId() == R.id.room_theme_rl2) {
                return v;
            }
        }
        return null;
    }
}
