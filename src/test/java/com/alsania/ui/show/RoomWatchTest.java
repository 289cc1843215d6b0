package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util2.NumberFormatter;
import com.hilive.live.R;
import com.alsania.ui.OtherUser;

/**
 * Watching a live room: the audience row at the top grows as a second user comes in (the chat tells
 * of the entry), the audience dialog's first tab lists both, the anchor's card opens from her head,
 * the anchor's works card in the chat follows her (in again, it no longer offers it), a swipe up
 * leads to the pager's next room (its anchor, gift icon and chat) and a swipe down back, and the room
 * is left by its close button and by back; in Leo's room his works card follows him; an off room's
 * stage shows its own anchor's picture and line, opened from the list and after a swipe away and back.
 */
public class RoomWatchTest extends InRoom {

    @Test
    public void aViewerWatchesFollowsAndLeaves() throws Exception {
        Activity home = startToHome();
        // VIP bought: its mark shows in the room's Contribution bar
        Activity vip = open(new android.content.Intent(home, com.alsania.ui.VIPActivity.class));
        waitFor(() -> findPart(vip.getWindow().getDecorView(), "VIP 30 days")).performClick();
        waitFor(() -> "Purchase successful".equals(toast()) ? vip : null);
        Activity room = enter(home);
        RecyclerView audience = (RecyclerView) room.findViewById(R.id.lv_horizontal_audience);
        live(() -> audience.getChildCount() == 1 ? true : null);
        save(room, "alone");
        // back from another screen (paused and resumed), her stream's sound plays on: the engine sets the SDK's modules on its own thread
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(room);
        Thread.sleep(500);
        assertEquals(0, app.live.zego.ZegoLiveEngine.getInstance().getLiveRoom().getPausedModules() & 12);
        OtherUser second = OtherUser.visitor();
        second.enter(501);
        live(() -> audience.getChildCount() == 2 ? true : null);
        live(() -> shows(room.findViewById(R.id.fl_public), second.nickname + " entered the room") ? true : null); // its entry line in the chat
        android.widget.TextView count = room.findViewById(R.id.tv_members); // the count shown: raised by the entry, lowered by the exit
        live(() -> "2".contentEquals(count.getText()) ? true : null);
        save(room, "second viewer");

        tap(room.findViewById(R.id.rl_audience_number));
        DialogFragment dialog = live(() -> (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("vip"));
        View sheet = dialog.getDialog().getWindow().getDecorView();
        live(() -> shows(sheet, NumberFormatter.truncate(second.nickname, 8)) ? true : null);
        assertTrue(shows(sheet, NumberFormatter.truncate(app.util2.AppPrefs.getLoginInfo().getUserName(), 8)));
        assertTrue(shows(sheet, "Audience(2)"));
        save(sheet, "audience");
        // the Contribution bar: my VIP mark whole beside my long name
        View tab = find(sheet, "Contribution");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tap(tab);
        android.widget.ImageView mark = live(() -> firstView(sheet, v -> v.getId() == R.id.ll_vip && v.isShown()
                && ((android.widget.ImageView) v.findViewById(R.id.iv_vip)).getDrawable() != null)).findViewById(R.id.iv_vip);
        save(sheet, "contribution");
        android.graphics.drawable.Drawable d = mark.getDrawable();
        assertTrue(mark.getWidth() >= mark.getHeight() * d.getIntrinsicWidth() / d.getIntrinsicHeight() - 1);
        dialog.dismiss();
        second.leave();
        live(() -> "1".contentEquals(count.getText()) ? true : null);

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
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room); // as a device destroys a finished screen

        // in again: the enter answer tells the follow, so the works card offers none
        Activity again = enter(home);
        live(() -> again.findViewById(R.id.single_card_avatar));
        assertTrue(again.findViewById(R.id.single_card_follow).getVisibility() != View.VISIBLE);
        save(again, "in again");
        // a swipe up: the pager's next room (the stand-in's recommendation, a video room as Mia's, the most watched: 601),
        // its controls and chat; a swipe down, Mia's again
        androidx.viewpager.widget.ViewPager pager = again.findViewById(R.id.vertical_view_pager);
        live(() -> pager.getAdapter().getCount() == 2 ? true : null);
        swipe(again, 0.8f, 0.2f);
        live(() -> shows(again.getWindow().getDecorView(), "601") && pager.getAdapter().getCount() == 3 ? true : null);
        assertTrue(again.findViewById(R.id.icon_show_gift).isShown());
        save(again, "swiped to 601");
        tap(again.findViewById(R.id.rl_talk));
        ((android.widget.EditText) again.findViewById(R.id.et_chat_context)).setText("Hi there");
        tap(again.findViewById(R.id.btn_chat_send));
        live(() -> shows(again.findViewById(R.id.fl_public), app.util2.AppPrefs.getLoginInfo().getUserName() + ": Hi there") ? true : null);
        save(again, "chat in 601");
        swipe(again, 0.35f, 0.95f);
        live(() -> shows(again.getWindow().getDecorView(), "Mia") ? true : null);
        save(again, "swiped back to 501");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        live(() -> again.isFinishing() ? true : null);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again);
        second.leave();
        // Leo's room (502, the list's second card): the works card of his video follows him as well
        tap(home.findViewById(R.id.lv_store_content_cr).findViewById(R.id.room_theme_rl2));
        Activity leo = follow(home);
        View followLeo = live(() -> leo.findViewById(R.id.single_card_follow));
        tap(followLeo);
        live(() -> followLeo.isShown() ? null : true);
        save(leo, "followed Leo");
        // a swipe right to left opens the slide panel: my tasks, the events, the live rooms; a done task's claim pays
        View h = leo.findViewById(R.id.horizontal_view_pager);
        for (int i = 0, a = MotionEvent.ACTION_DOWN; i < 3; a = ++i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            h.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, h.getWidth() * (0.9f - 0.3f * i), h.getHeight() / 2f, 0));
        }
        View panel = live(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log in today") ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
        assertTrue(shows(panel, "Follow a host") && firstView(panel, v -> v instanceof com.google.android.material.imageview.ShapeableImageView && v.isShown()) != null && shows(panel, "Mia"));
        save(panel, "slide panel");
        tap((View) find(panel, "Live notice off").getParent()); // the box's Live notice (5) in the panel: a tap turns Leo's reminders on
        live(() -> "Live reminders on".equals(toast()) && shows(panel, "Live notice on") ? true : null);
        save(panel, "live notice on");
        tap(find(panel, "Claim"));
        live(() -> "Reward claimed: 10 coins".equals(toast()) ? true : null);
        Thread.sleep(600); // apart from the last tap, as the panel drops fast clicks
        tap(firstView(panel, v -> v instanceof com.alsania.show.view.SearchRecommendationView && firstView(v, t -> t instanceof android.widget.TextView
                && "Nora".contentEquals(((android.widget.TextView) t).getText())) != null)); // Live now's voice room (506): its intent, for a switch in place below
        android.content.Intent toNora = waitFor(() -> shadowOf(leo).getNextStartedActivity());
        // Room 5 (505, the list's fourth card) is off: its stage shows its own anchor's picture (no album) and line, from the list and after a swipe up and back
        leo.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(leo);
        View room5 = find(home.findViewById(R.id.lv_store_content_cr), "Room 5");
        while (room5.getId() != R.id.room_theme_rl2) {
            room5 = (View) room5.getParent();
        }
        tap(room5);
        Activity off = follow(home);
        offStage(off, "Room 5");
        live(() -> ((androidx.viewpager.widget.ViewPager) off.findViewById(R.id.vertical_view_pager)).getAdapter().getCount() == 2 ? true : null);
        swipe(off, 0.8f, 0.2f);
        swipe(off, 0.35f, 0.95f);
        offStage(off, "Room 5");
        // in again and closed at once, as the room server lets the user in: the login's screen work comes after the room is gone, and the app runs on
        off.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(off);
        tap(room5);
        AudioShowActivity quick = (AudioShowActivity) follow(home);
        waitFor(() -> quick.anchor); // the enter answer; its login starts 500 ms on
        pass(600);
        for (int i = 0; i < 600 && !quick.showStarted; i++) {
            Thread.sleep(50);
        }
        quick.findViewById(R.id.btn_nav_left).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(quick);
        pass(1000);
        assertTrue(quick.showStarted && quick.isDestroyed());
        // in again, a swipe up to Mia's (501), at once to a voice room and closed: the swipe sends 501's enter outside the looper's run,
        // so its answer comes after its page is gone; the app runs on, and the next room opened (Mia's, from the list) takes a chat line
        tap(room5);
        AudioShowActivity early = (AudioShowActivity) follow(home);
        live(() -> early.anchor != null && ((androidx.viewpager.widget.ViewPager) early.findViewById(R.id.vertical_view_pager)).getAdapter().getCount() == 2 ? true : null);
        swipe(early, 0.8f, 0.2f);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(early, toNora); // and on to Nora's from the panel: 501's page goes
        live(() -> shows(early.getWindow().getDecorView(), "506") && shows(early.findViewById(R.id.roomMicView), "Nora") ? true : null);
        for (int i = 0; i < 50; i++) { // frames, as the new page moves in
            pass(16);
            drawFrame(early.getWindow().getDecorView());
        }
        save(early, "switched to a voice room before the enter answer");
        Thread.sleep(600); // apart from the last tap, as the room drops fast clicks
        early.findViewById(R.id.btn_nav_left).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(early);
        Activity next = enter(home);
        tap(next.findViewById(R.id.rl_talk));
        ((android.widget.EditText) next.findViewById(R.id.et_chat_context)).setText("Hi again");
        tap(next.findViewById(R.id.btn_chat_send));
        live(() -> shows(next.findViewById(R.id.fl_public), app.util2.AppPrefs.getLoginInfo().getUserName() + ": Hi again") ? true : null);
        save(next, "chat after a room closed before its enter answer");
    }

    /** The room's photo stage flips its anchor's picture (as its avatar's URL serves it) above "anchor is glad to see you again". */
    private void offStage(Activity room, String anchor) throws Exception {
        View stage = room.findViewById(R.id.photo_live_show_stage);
        live(() -> showsPart(stage, anchor + " is glad") ? true : null);
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeStream(new java.net.URL(((AudioShowActivity) room).anchor.getAnchor_avatar()).openStream());
        android.widget.ViewFlipper photos = room.findViewById(R.id.photo_live_show_view_flipper);
        live(() -> photos.getChildCount() == 1 && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) photos.getChildAt(0)).getDrawable())
                .getBitmap().getPixel(0, 0) == avatar.getPixel(0, 0) ? true : null);
        save(room, anchor + " off");
    }

    /**
     * A finger's drag on the room pager between two heights (parts of its height), the frames that
     * settle it, and the room it enters, on the same screen (singleTop).
     */
    private static void swipe(Activity room, float from, float to) throws Exception {
        View pager = room.findViewById(R.id.vertical_view_pager);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pager.getWidth() / 2f, pager.getHeight() * (from + (to - from) * Math.min(i, 10) / 10), 0));
            pass(16);
        }
        pass(1000);
        drawFrame(pager.getRootView());
        drawFrame(pager.getRootView());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(room, live(() -> shadowOf(room).getNextStartedActivity()));
    }
}
