package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.hilive.live.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.OtherUser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.event.StreamControlEvent;
import app.util2.DensityUtils;
import standin.GiftArea;

/**
 * An anchor's PK: live in their own room, the room's PK button opens the PK start dialog; they
 * invite Mia's room from the live anchors (the stand-in plays Mia, who accepts), start the PK, and
 * the PK bar shows both sides; a viewer's gifts raise this side's score and show as its contributor,
 * whose list the side's contributors open; when the PK's minutes are up the bar shows the result
 * (the viewer the winning side's MVP), and the PK button then offers to stop it, which ends it.
 */
public class PkTest extends LiveStart {

    @Test
    public void anInvitedPkRunsToItsResult() throws Exception {
        Activity home = startToHome();
        PushStreamActivity push = goLive(home);
        int roomId = push.getRoomId();
        int me = app.util2.AppPrefs.getLoginInfo().getUserId();

        // A group PK's bar moves the live view 20dp down, twice told, and back up when it goes.
        View liveView = push.findViewById(R.id.liveView);
        for (boolean shown : new boolean[]{true, true, false}) {
            EventBus.getDefault().post(new StreamControlEvent(StreamControlEvent.StreamControlEventType.UPDATE_MARGIN_TOP, shown));
            idle();
            assertEquals(shown ? DensityUtils.dp2px(20) : 0, ((ViewGroup.MarginLayoutParams) liveView.getLayoutParams()).topMargin);
        }

        // The PK button: no PK yet, the start dialog; its invite slots, then the live anchors.
        tap(push.findViewById(R.id.rl_show_pk));
        Dialog start = live(() -> showing(R.id.rl_invite_pk));
        save(start.getWindow().getDecorView(), "pk-start");
        tap(start.findViewById(R.id.rl_invite_pk));
        Dialog invite = live(() -> showing(R.id.ll_invite_first));
        tap(invite.findViewById(R.id.ll_invite_first));
        Dialog anchors = live(() -> showing(R.id.online_anchor_recycler));
        View mia = live(() -> find(anchors.findViewById(R.id.online_anchor_recycler), "Mia"));
        save(anchors.getWindow().getDecorView(), "pk-anchors");
        tap(row(mia).findViewById(R.id.tv_invite_button));
        // The invite is out: Mia's slot waits, then she accepts.
        live(() -> shows(invite.getWindow().getDecorView(), "Accepted") ? true : null);
        save(invite.getWindow().getDecorView(), "pk-accepted");
        tap(invite.findViewById(R.id.tv_start_pk));

        // The PK bar: Mia opposite, both sides at 0.
        View bar = push.findViewById(R.id.rl_pk_container);
        live(() -> shows(bar, "Mia") ? true : null);
        save(push, "pk-started");
        // A viewer sends a Kiss (50) and a Heart (10) to this room's anchor and, back to back, a Balloon (20) to Mia
        // in her room 501: the bar shows both sides' scores; this side leads, the viewer is its contributor.
        OtherUser viewer = OtherUser.visitor();
        viewer.enter(roomId);
        viewer.gift(roomId, 3, me);
        viewer.gift(roomId, 2, me);
        viewer.gift(501, 21, 20001);
        ViewGroup contributors = push.findViewById(R.id.ll_pk_regals_self);
        live(() -> contributors.getChildCount() == 1 ? true : null);
        live(() -> shows(bar, "60") && shows(bar, "20") ? true : null);
        save(push, "pk-scores");
        // This side's contributors (the stand-in's givers in this PK): the viewer with 60; Mia's side has not these 60.
        tap(contributors);
        Dialog regals = live(() -> showing(R.id.list_view));
        live(() -> shows(regals.findViewById(R.id.list_view), "60") ? true : null);
        save(regals.getWindow().getDecorView(), "pk-contributors");
        regals.dismiss();
        idle();
        tap(push.findViewById(R.id.ll_pk_regals_other));
        Dialog none = live(() -> showing(R.id.list_view));
        runFor(500);
        assertTrue(!shows(none.findViewById(R.id.list_view), "60"));
        none.dismiss();
        idle();

        // The PK's 5 minutes pass, on the device and on the server: this side wins.
        GiftArea.passTime(5 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        live(() -> shows(bar, "Win") ? true : null);
        save(push, "pk-result");
        viewer.leave();
        // The decided PK's best giver of the winning side is its MVP.
        tap(contributors);
        Dialog mvp = live(() -> showing(R.id.list_view));
        live(() -> shows(mvp.findViewById(R.id.list_view), "MVP") ? true : null);
        mvp.dismiss();

        // The PK button in the show time: the PK's rooms, and stop, which ends the PK.
        Thread.sleep(600);
        push.findViewById(R.id.rl_show_pk).performClick();
        Dialog decided = live(() -> showing(R.id.accept_button));
        save(decided.getWindow().getDecorView(), "pk-decided");
        tap(decided.findViewById(R.id.accept_button));
        live(() -> bar.findViewById(R.id.pk_progress_view).getVisibility() == View.GONE ? true : null);
        assertEquals(View.GONE, bar.findViewById(R.id.rl_opponent).getVisibility());
        save(push, "pk-ended");

        // The room box's PK records: this PK, won against Mia; opened, its contributor, the viewer with 60.
        boxItem(push, "PK records");
        ExpandableListView records = live(() -> showing(R.id.lv_notification_follow)).findViewById(R.id.lv_notification_follow);
        View mine = live(() -> records.getChildCount() > 1 && shows(records.getChildAt(0), "Mia") ? records.getChildAt(0) : null);
        assertEquals(R.drawable.iv_pk_record_success, shadowOf(mine.findViewById(R.id.iv_pk_win).getBackground()).getCreatedFromResId());
        records.performItemClick(mine, 0, 0);
        live(() -> shows(records, viewer.nickname) && shows(records, "60") ? true : null);
        save(records.getRootView(), "pk-records");
    }

    /** The latest dialog, once it is showing and holds the view. */
    static Dialog showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown() ? d : null;
    }

    static void tap(View view) throws Exception {
        Thread.sleep(600); // apart from the last tap, as the app tells a double tap by the wall clock
        view.performClick();
        idle();
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The me tab's Go live: the host verification page's form, then the start panel and the show. */
    private PushStreamActivity goLive(Activity home) throws Exception {
        return startShow((PushStreamActivity) verify(home, meTab(home), 1, false));
    }

    /** The anchor's new room: its start panel's start, no time limit, the show on. */
    static PushStreamActivity startShow(PushStreamActivity push) throws Exception {
        push.onWindowFocusChanged(true);
        Thread.sleep(600);
        ((View) push.findViewById(R.id.floating_layout).getParent()).findViewById(R.id.btn_start).performClick();
        Dialog limit = waitFor(ShadowDialog::getLatestDialog);
        limit.findViewById(R.id.time_limit_off).performClick();
        limit.findViewById(R.id.submit).performClick();
        waitFor(() -> limit.isShowing() ? null : true);
        live(() -> push.showStarted ? true : null);
        assertEquals(View.VISIBLE, push.findViewById(R.id.rl_show_pk).getVisibility());
        return push;
    }
}
