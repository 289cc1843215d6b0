package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.hilive.live.R;
import com.alsania.cylara.view.CylaRaMicItemView;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * The anchor side of an audio room: a user verified as a voice-room host goes live from the me
 * tab; the start panel's voice branch writes the room's notice (RoomNoticeActivity, twice: it
 * opens with the one saved before), opens the room, the host takes the anchor seat (the seat
 * change comes back as a room message), locks an empty seat (a viewer's try to take it is
 * refused) and opens it again; the function box resets the seats and starts and stops the hat
 * game (its rules show while on), and the notice shows in the room and to a viewer who comes in.
 */
public class AudioAnchorTest extends LiveStart {

    @Test
    public void opensAVoiceRoomWithItsNotice() throws Exception {
        Activity home = startToHome();
        Activity push = verify(home, meTab(home), 2, false);
        assertTrue(((PushStreamActivity) push).roomInfo.isCylaRa());
        View panel = (View) push.findViewById(R.id.floating_layout).getParent();
        assertTrue(panel.findViewById(R.id.rl_audio).isShown());
        save(push, "voice-panel");

        writeNotice(panel, "", "Songs at nine");
        writeNotice(panel, "Songs at nine", "Requests welcome");

        Thread.sleep(600);
        panel.findViewById(R.id.btn_start_audio).performClick();
        live(() -> ((PushStreamActivity) push).showStarted ? true : null);
        View anchorSeat = live(() -> push.findViewById(R.id.anchor_mic_layout).isShown() ? push.findViewById(R.id.anchor_mic_layout) : null);
        save(push, "voice-room");
        String me = AppPrefs.getLoginInfo().getUserName();
        Thread.sleep(600);
        runFor(200);
        anchorSeat.performClick();
        live(() -> me.contentEquals(((TextView) push.findViewById(R.id.tv_anchor_name)).getText()) ? true : null);
        runFor(500);
        save(push, "host-on-seat");

        // the host locks an empty seat: a viewer cannot take it; then opens it again
        CylaRaMicItemView third = push.findViewById(R.id.mic_seat3);
        pick(third, 2, 1);
        live(() -> third.getMicBean().getStatus() == 1 ? true : null);
        OtherUser viewer = OtherUser.visitor();
        int roomId = ((PushStreamActivity) push).getRoomId();
        viewer.enter(roomId);
        assertEquals("This seat is locked", viewer.seat(roomId, "up", 3));
        pick(third, 1, 0);
        live(() -> third.getMicBean().getStatus() == 0 ? true : null);
        assertEquals(null, viewer.seat(roomId, "up", 3));
        live(() -> third.getMicBean().getUserId() == viewer.uid ? true : null);

        // the box resets the seats (the viewer's freed, the host's kept; a viewer may not) and starts, then stops, the hat game
        assertEquals("Only the host can reset the seats", viewer.seat(roomId, "confirm", -1));
        boxItem(push, "Reset seats");
        View box = boxEnds(); // a voice room's box lists both seat items (a video room's, neither), at its ends
        assertTrue(shows(box, "Reset seats") && shows(box, "Hat game"));
        save(box, "voice-box");
        box.<RecyclerView>findViewById(R.id.play_recycler).scrollBy(-2000, 0); // no Chest at its start: a viewer's (only a viewer's room opens the newbie chests)
        assertTrue(!shows(box, "Chest"));
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(reset.getWindow().getDecorView(), "Reset all mic seats?"));
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        live(() -> third.getMicBean().getUserId() == -1 ? true : null);
        assertTrue(me.contentEquals(((TextView) push.findViewById(R.id.tv_anchor_name)).getText()));
        View hat = push.findViewById(R.id.hat_rule_view);
        boxItem(push, "Hat game");
        live(() -> hat.isShown() ? true : null);
        save(push, "hat-game");
        boxItem(push, "Stop hat game");
        live(() -> hat.isShown() ? null : true);

        // the notice in the room, and for a viewer who comes in
        Thread.sleep(600);
        push.findViewById(R.id.notice_view).performClick();
        AlertDialog notice = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        assertTrue(shows(notice.getWindow().getDecorView(), "Requests welcome"));
        save(notice.getWindow().getDecorView(), "notice");
        OtherUser late = OtherUser.visitor();
        assertEquals("Requests welcome", late.enter(roomId).getString("notice"));
        late.leave();
        viewer.leave();
    }

    /** The host's tap on a seat: its actions (as many as given), the one picked. */
    private void pick(View seat, int actions, int which) throws Exception {
        Thread.sleep(600);
        runFor(200);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        seat.performClick();
        AlertDialog dialog = (AlertDialog) waitFor(() -> ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null);
        assertEquals(actions, dialog.getListView().getCount());
        save(dialog.getWindow().getDecorView(), "seat-actions");
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(which), which, which);
        idle();
    }

    /** The voice branch's Notice: the notice screen opens with the notice the room has, and saves the new one. */
    private void writeNotice(View panel, String shown, String text) throws Exception {
        Thread.sleep(600);
        panel.findViewById(R.id.tv_audio_room_notice).performClick();
        Activity screen = followApp();
        EditText input = screen.findViewById(R.id.notice_input);
        assertEquals(shown, input.getText().toString());
        input.setText(text);
        assertEquals(text.length() + "/500", ((TextView) screen.findViewById(R.id.count_text)).getText().toString());
        save(screen, "notice-" + text.length());
        screen.findViewById(R.id.save_button).performClick();
        live(() -> screen.isFinishing() ? true : null);
        assertEquals("Changed successfully", toast());
    }
}
