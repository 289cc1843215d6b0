package com.alsania.ui.show;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util2.NumberFormatter;
import com.hilive.live.R;
import com.alsania.ui.OtherUser;

/**
 * Watching a live room: the audience row at the top grows as a second user comes in (the chat tells
 * of the entry), the audience dialog's first tab lists both, the anchor's card opens from her head,
 * the anchor's works card in the chat follows her (in again, it no longer offers it), and the room
 * is left by its close button and by back.
 */
public class RoomWatchTest extends InRoom {

    @Test
    public void aViewerWatchesFollowsAndLeaves() throws Exception {
        Activity home = startToHome();
        Activity room = enter(home);
        RecyclerView audience = (RecyclerView) room.findViewById(R.id.lv_horizontal_audience);
        live(() -> audience.getChildCount() == 1 ? true : null);
        save(room, "alone");
        OtherUser second = OtherUser.visitor();
        second.enter(501);
        live(() -> audience.getChildCount() == 2 ? true : null);
        live(() -> shows(room.findViewById(R.id.fl_public), second.nickname + " entered the room") ? true : null); // its entry line in the chat
        save(room, "second viewer");

        tap(room.findViewById(R.id.rl_audience_number));
        DialogFragment dialog = live(() -> (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("vip"));
        View sheet = dialog.getDialog().getWindow().getDecorView();
        live(() -> shows(sheet, NumberFormatter.truncate(second.nickname, 8)) ? true : null);
        assertTrue(shows(sheet, NumberFormatter.truncate(app.util2.AppPrefs.getLoginInfo().getUserName(), 8)));
        assertTrue(shows(sheet, "Audience(2)"));
        save(sheet, "audience");
        dialog.dismiss();

        tap(room.findViewById(R.id.iv_head_icon));
        Dialog card = live(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mia")
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(shows(card.getWindow().getDecorView(), "ID：20001"));
        save(card.getWindow().getDecorView(), "anchor card");
        card.dismiss();

        // the anchor's works card in the chat: its follow button follows her
        View follow = live(() -> room.findViewById(R.id.single_card_follow));
        tap(follow);
        live(() -> follow.isShown() ? null : true);
        save(room, "followed");
        // the close button leaves the room (a viewer's, not the anchor's end of the show)
        tap(room.findViewById(R.id.btn_nav_left));
        assertTrue(room.isFinishing());

        // in again: the enter answer tells the follow, so the works card offers none
        Activity again = enter(home);
        live(() -> again.findViewById(R.id.single_card_avatar));
        assertTrue(again.findViewById(R.id.single_card_follow).getVisibility() != View.VISIBLE);
        save(again, "in again");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        live(() -> again.isFinishing() ? true : null);
        second.leave();
    }
}
