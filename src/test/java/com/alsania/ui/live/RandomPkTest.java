package com.alsania.ui.live;

import static com.alsania.ui.live.PkTest.showing;
import static com.alsania.ui.live.PkTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.OtherUser;

import app.pk2.PkMatchDialog;
import app.pk2.PkReceiveListDialog;
import app.pk2.RandomPkDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.GiftArea;

/**
 * An anchor's random PK: the PK start dialog's Random PK (this room's standing) starts a match,
 * which the stand-in's live anchors take part in: the match dialog becomes the matched rooms' list
 * with its countdown, then the multi-room PK shows the four rooms, which the PK
 * button lists; a viewer's gifts in this room and
 * in Mia's give each its score and rank; when its minutes are up the result shows, then it ends.
 */
public class RandomPkTest extends LiveStart {

    @Test
    public void aRandomMatchMakesAMultiRoomPk() throws Exception {
        Activity home = startToHome();
        PushStreamActivity push = PkTest.startShow((PushStreamActivity) verify(home, meTab(home), 1, false));
        int me = app.util2.AppPrefs.getLoginInfo().getUserId();

        tap(push.findViewById(R.id.rl_show_pk));
        Dialog start = live(() -> showing(R.id.rl_hai_zhan_pk));
        tap(start.findViewById(R.id.rl_hai_zhan_pk));
        Dialog match = live(() -> ShadowDialog.getLatestDialog() instanceof PkMatchDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(shows(match.getWindow().getDecorView(), "Grade 1 · Power 0 · 0 wins"));
        tap(find(match.getWindow().getDecorView(), "Start"));
        // Mia, Leo and Room 4 take part: the matched rooms, and the seconds until the match is made.
        Dialog matched = live(() -> ShadowDialog.getLatestDialog() instanceof RandomPkDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertTrue(!match.isShowing());
        live(() -> shows(matched.getWindow().getDecorView(), "Leo") ? true : null);
        assertTrue(shows(matched.getWindow().getDecorView(), "Mia") && shows(matched.getWindow().getDecorView(), "Room 4"));
        assertTrue(firstView(matched.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith("Cancel (")) != null);
        save(matched.getWindow().getDecorView(), "random-matched");

        // The match is made: the multi-room PK with this room and the three others.
        GiftArea.passTime(10);
        View multi = push.findViewById(R.id.rl_multi_pk_container);
        live(() -> multi.isShown() && shows(multi, "Leo") ? true : null);
        assertTrue(shows(multi, "Mia") && shows(multi, "Multi-room PK"));
        save(push, "random-pk");
        // The PK button now lists the PK's rooms.
        Thread.sleep(600);
        push.findViewById(R.id.rl_show_pk).performClick();
        Dialog rooms = live(() -> ShadowDialog.getLatestDialog() instanceof PkReceiveListDialog
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Room 4") ? ShadowDialog.getLatestDialog() : null);
        save(rooms.getWindow().getDecorView(), "random-rooms");
        rooms.dismiss();

        // A viewer's Kiss (50) here and Heart (10) to Mia in her room: this room leads, Mia second.
        OtherUser viewer = OtherUser.visitor();
        viewer.enter(push.getRoomId());
        viewer.gift(push.getRoomId(), 3, me);
        viewer.gift(501, 2, 20001);
        live(() -> "50".contentEquals(((TextView) multi.findViewById(R.id.tv_money1)).getText())
                && shows(multi, "10") ? true : null);
        save(push, "random-scores");
        viewer.leave();

        // Its minutes pass: the result's show time (the PK icon in place of its name), then its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        GiftArea.passTime(5 * 60);
        live(() -> "".contentEquals(((TextView) multi.findViewById(R.id.tv_pk_type)).getText()) ? true : null);
        save(push, "random-result");
        GiftArea.passTime(120);
        live(() -> multi.getVisibility() == View.GONE ? true : null);
        assertEquals(0, ((android.view.ViewGroup) multi).getChildCount());
    }
}
