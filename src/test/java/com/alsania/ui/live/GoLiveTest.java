package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import com.hilive.live.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * A user goes live from the me tab: host verification first (the stand-in's page, then its link
 * back to the app), the start panel with the beauty options, title and time limit, the show (a
 * viewer enters, chats, follows, sends a gift), its end with its figures; then again as an anchor
 * (no verification), a show no one watches; then the income of the shows between two dates.
 */
public class GoLiveTest extends LiveStart {

    @Test
    public void verifiesThenGoesLiveAndStops() throws Exception {
        Activity home = startToHome();
        TextView goLive = meTab(home);
        // the page's form, as the user fills it in: without an ID number it asks again
        Activity push = verify(home, goLive, 1, true);
        assertTrue(push instanceof PushStreamActivity);
        save(push, "start-panel");
        // the beauty options
        push.findViewById(R.id.ll_beauty_setting).performClick();
        Dialog beauty = waitFor(ShadowDialog::getLatestDialog);
        save(beauty.getWindow().getDecorView(), "beauty");
        beauty.dismiss();
        // the title over the camera: a tap on it opens its editor
        View title = push.findViewById(R.id.floating_layout);
        View panel = (View) title.getParent();
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ((EditText) panel.findViewById(R.id.et_chat_context)).setText("Evening songs");
        runFor(1200); // past Utils.isFastClick's 500 ms, so the confirm tap below is taken
        save(push, "title");
        panel.findViewById(R.id.tv_input).performClick();
        runFor(300);
        assertTrue(shows(push.findViewById(R.id.floating_layout), "Evening songs"));
        startShow(push);
        // the committed title goes on the stream
        assertEquals("Evening songs", ((PushStreamActivity) push).subtitleInfo.subtitle);
        int roomId = ((PushStreamActivity) push).getRoomId();
        int me = AppPrefs.getLoginInfo().getUserId();
        // a viewer comes in, says two things, follows and sends a Heart (10 coins)
        OtherUser viewer = OtherUser.visitor();
        viewer.enter(roomId);
        viewer.sayInRoom(roomId, "Hello");
        viewer.sayInRoom(roomId, "Nice");
        viewer.follow(me);
        viewer.gift(roomId, 2, me);
        // and a Kiss (50): past grade 1 (0 to 50 coins), the rank bar shows grade 2's need (to 150) and its icon
        viewer.gift(roomId, 3, me);
        live(() -> shows(push.findViewById(R.id.tv_show_anchor_number), "Needs 90")
                && ((ImageView) push.findViewById(R.id.iv_anchor_level)).getDrawable() != null ? true : null);
        drawFrame(push.getWindow().getDecorView()); // the icon's cross-fade starts at its first frame
        runFor(2000);
        save(push, "live");
        viewer.leave();
        assertFigures(home, push, "1", "2", "1", "60 coins");

        // again, now as an anchor: no verification, straight to the show, which no one watches
        Thread.sleep(600);
        goLive.performClick();
        Activity again = follow(home);
        assertTrue(again instanceof PushStreamActivity);
        startShow(again);
        live(() -> ((PushStreamActivity) again).lastTime == 60 ? true : null); // the room's delight answer: the coins of the gifts it received
        live(() -> shows(again.findViewById(R.id.tv_show_anchor_number), "Needs 90") ? true : null); // the show starts from the score reached
        assertFigures(home, again, "0", "0", "0", "0 coins");

        // the income of the shows between two dates: today's two shows, then a range before them
        Thread.sleep(600);
        home.findViewById(R.id.income_layout).performClick();
        Activity income = followApp();
        live(() -> shows(income.getWindow().getDecorView(), "60 coins") ? true : null);
        assertEquals("1", ((TextView) income.findViewById(R.id.tv_total_valid)).getText().toString());
        save(income, "income-today");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -20);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, -10);
        pick(income, R.id.ll_start_date, from);
        pick(income, R.id.ll_end_date, to);
        income.findViewById(R.id.btn_request).performClick();
        live(() -> shows(income.getWindow().getDecorView(), "0 coins") ? true : null);
        assertEquals("0", ((TextView) income.findViewById(R.id.tv_total_valid)).getText().toString());
        assertEquals("0m", ((TextView) income.findViewById(R.id.tv_total_hour)).getText().toString());
        save(income, "income-earlier");
        // a start after the end is refused with the code's message
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, -5);
        pick(income, R.id.ll_start_date, later);
        assertEquals("The start time cannot be after the end time", toast());
        // and a range longer than 3 months
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -120);
        pick(income, R.id.ll_start_date, longAgo);
        assertEquals("The time range cannot be longer than 3 months", toast());
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(from.getTime()), ((TextView) income.findViewById(R.id.tv_start_date)).getText().toString());
        // a range that ends today holds today's income
        pick(income, R.id.ll_end_date, Calendar.getInstance());
        income.findViewById(R.id.btn_request).performClick();
        live(() -> shows(income.getWindow().getDecorView(), "60 coins") ? true : null);
        save(income, "income-to-today");
    }

    /** The start button, the time limit off, and the show on. */
    private void startShow(Activity push) throws Exception {
        push.onWindowFocusChanged(true); // the room's window comes to the front, as on a device
        Thread.sleep(600);
        ((View) push.findViewById(R.id.floating_layout).getParent()).findViewById(R.id.btn_start).performClick();
        Dialog limit = waitFor(ShadowDialog::getLatestDialog);
        save(limit.getWindow().getDecorView(), "time-limit");
        limit.findViewById(R.id.time_limit_off).performClick();
        limit.findViewById(R.id.submit).performClick();
        waitFor(() -> limit.isShowing() ? null : true);
        live(() -> ((PushStreamActivity) push).showStarted ? true : null);
    }

    /** The show ends (its confirmation) and the end screen shows its figures: entered, messages, new followers, coins. */
    private void assertFigures(Activity home, Activity push, String entered, String messages, String follows, String coins) throws Exception {
        Thread.sleep(600);
        push.findViewById(R.id.btn_nav_left).performClick();
        Dialog confirm = waitFor(ShadowDialog::getLatestDialog);
        save(confirm.getWindow().getDecorView(), "stop");
        confirm.findViewById(android.R.id.button1).performClick();
        idle();
        Activity stop = followApp();
        TextView coinsText = stop.findViewById(R.id.tv_coins);
        live(() -> coinsText.getText().length() > 0 ? true : null);
        save(stop, "figures");
        assertEquals(entered, ((TextView) stop.findViewById(R.id.tv_enter_count)).getText().toString());
        assertEquals(messages, ((TextView) stop.findViewById(R.id.tv_message_count)).getText().toString());
        assertEquals(follows, ((TextView) stop.findViewById(R.id.tv_follow_count)).getText().toString());
        assertEquals(coins, coinsText.getText().toString());
        stop.findViewById(R.id.btn_close).performClick();
        finishTo(home, push);
    }

    /** A date picked in the income screen's date picker. */
    private static void pick(Activity income, int row, Calendar date) throws Exception {
        Thread.sleep(600);
        income.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) waitFor(ShadowDialog::getLatestDialog);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
