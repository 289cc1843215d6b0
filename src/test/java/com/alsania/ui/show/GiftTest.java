package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hilive.live.R;
import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;
import com.alsania.ui.ProductsActivity;

import org.junit.Test;

import app.util2.AppPrefs;

import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A viewer in room 501 opens the gift panel (the downloaded gift catalogue, the stand-in's coins),
 * sends gifts to the anchor Mia, sends again by the combo button, sends 10 at once (the count list),
 * meets the answer to a gift dearer than the coins, sends from the bag, finds itself and a second
 * giver (a VIP) in the audience dialog's Contribution tab, and sees the gifts in the room's gift
 * pack screen; from the room's box buys a vehicle (Rank props) and sends a red packet, each first
 * refused past the coins, the packet shown to the room and opened for a share; the box lists other
 * rooms, which open; back in the room, the Contribution tab's Fans link lists the room's fans by coins,
 * and the box's song panel takes a request for coins; a stamp from the anchor's card costs its price and shows on the anchor.
 */
public class GiftTest extends AppStart {

    @Test
    public void giftsCostCoinsAndShowInTheRoomsGiftNotices() throws Exception {
        Activity home = startToHome();
        OtherUser.appUser().data("v2/yrooms/601/enter"); // watched 601 before (it has no picture): a swipe up from Mia's room leads to a room with one
        View list = waitFor(() -> home.findViewById(R.id.lv_store_content_cr));
        waitFor(() -> list.<View>findViewById(R.id.room_theme_rl1)).performClick();
        Activity room = follow(home);
        waitFor(() -> room.findViewById(R.id.rl_root).isShown() ? room : null);
        settle(); // the room applies the downloaded gift catalogue once it has entered

        Dialog panel = openPanel(room);
        assertTrue(shows(panel.getWindow().getDecorView(), "Popular"));
        assertTrue(shows(panel.getWindow().getDecorView(), "Heart"));
        money(panel, "1000"); // a new user's coins
        save(panel.getWindow().getDecorView(), "panel");

        // Two gifts of different prices to the anchor: the coins go down by each price.
        tap(panel, "Heart");
        send(panel);
        money(panel, "990");
        tap(panel, "Kiss");
        // The combo button shows for its 3 s countdown after a send, and sends the same gift once more.
        // (Frames here run as the test moves the clock: a few milliseconds a step, as a finger is quick.)
        ShadowChoreographer.setPaused(true);
        send(panel);
        stepUntil(panel, "940");
        View combo = panel.findViewById(R.id.combo_hit_view);
        assertEquals(View.VISIBLE, combo.getVisibility());
        combo.findViewById(R.id.comboView).performClick();
        stepUntil(panel, "890");
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the frame that was due
        save(panel.getWindow().getDecorView(), "sent");
        // The room tells its members of each gift: the chat shows it.
        View chat = room.findViewById(R.id.fl_public);
        waitFor(() -> showsPart(chat, "sent Mia 1 Kiss") ? true : null);
        save(room, "room-chat");
        // A count from the count list (the resource package's): 10 Hearts cost ten Hearts; the chat tells 10.
        tap(panel, "Heart");
        count(panel, "10");
        save(panel.getWindow().getDecorView(), "count");
        send(panel);
        money(panel, "790");
        waitFor(() -> showsPart(chat, "sent Mia 10 Heart") ? true : null);
        count(panel, "1");

        // A gift dearer than the coins: the server's -300 and the recharge dialog, whose button opens the products.
        tap(panel, "Luxury");
        tap(panel, "Rocket");
        send(panel);
        AlertDialog recharge = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        save(recharge.getWindow().getDecorView(), "no-coins");
        assertEquals("Not enough coins to send Rocket. Recharge now?", shadowOf(recharge).getMessage().toString());
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent products = waitFor(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
        money(panel, "790");

        // The bag (the last tab): its Lollipops are sent from the bag; the coins stay.
        tap(panel, "Bag");
        View bag = panel.findViewById(R.id.pack_pager);
        View lollipop = waitFor(() -> bag.findViewWithTag("GIFT_ITEM_20"));
        save(panel.getWindow().getDecorView(), "bag");
        assertTrue(shows(lollipop, "3"));
        tap(lollipop);
        send(panel);
        waitFor(() -> shows(bag.findViewWithTag("GIFT_ITEM_20"), "2") ? true : null);
        money(panel, "790");
        save(panel.getWindow().getDecorView(), "bag-sent");
        // The coupon tab lists the user's coupons.
        tap(panel, "Coupons");
        waitFor(() -> shows(panel.getWindow().getDecorView(), "Game ticket") ? true : null);
        panel.dismiss();
        idle();

        // A second user buys VIP and sends a Kiss: the audience dialog's Contribution tab ranks both by today's coins
        // (the podium and the list), the second's row with the VIP badge, and my own rank at the bottom.
        OtherUser second = OtherUser.visitor();
        second.data("task/10080", "product_id", 11);
        second.gift(501, 3, 20001);
        tap(room.findViewById(R.id.rl_audience_number));
        DialogFragment audience = waitFor(() -> (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("vip"));
        View sheet = audience.getDialog().getWindow().getDecorView();
        tap(sheet, "Contribution");
        View page = waitFor(() -> shows(sheet, "50 contribution") ? audience.getChildFragmentManager().getFragments().get(1).getView() : null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pager's scroll to the tab
        save(sheet, "spenders");
        assertEquals(AppPrefs.getLoginInfo().getUserName(), ((TextView) page.findViewById(R.id.tv_user_name1)).getText().toString());
        assertEquals(second.nickname, ((TextView) page.findViewById(R.id.tv_user_name2)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_user_rank)).getText().toString());
        ListView spenders = page.findViewById(R.id.common_list);
        spenders.setSelection(1); // the list below the podium
        idle();
        assertTrue(shows(spenders.getChildAt(0), "215 contribution"));
        waitFor(() -> ((android.widget.ImageView) spenders.getChildAt(1).findViewById(R.id.iv_vip)).getDrawable());
        save(sheet, "spenders-list");
        assertTrue(shows(page.findViewById(R.id.iv_take_seat), "Send a gift")); // the bottom button opens the gift panel
        audience.dismiss();
        idle();

        // The room's function box: Gift pack (box 11) opens GiftPackActivity; its notices list the sent gifts.
        room.findViewById(R.id.icon_show_user_room).performClick();
        idle();
        Dialog box = ShadowDialog.getLatestDialog();
        tap(box, "Gift pack");
        Activity pack = follow(room);
        assertTrue(pack instanceof GiftPackActivity);
        // Newest first: the bag's Lollipop, the Kiss twice (one by the combo), the Heart; the Rocket was refused.
        View notices = pack.findViewById(R.id.lv_store_content);
        waitFor(() -> shows(notices, "Lollipop Price: 5") ? true : null);
        assertTrue(shows(notices, "Kiss Price: 50"));
        assertTrue(shows(notices, "Heart Price: 10"));
        assertFalse(shows(notices, "Rocket Price: 10000"));
        save(pack, "gift-notices");
        // The gift bag tab: the bag's Lollipops left after the one sent.
        tap(pack.getWindow().getDecorView(), "Gift bag");
        View packs = pack.findViewById(R.id.lv_gift_pack);
        waitFor(() -> shows(packs, "Lollipop") ? true : null);
        assertTrue(shows(packs, "x2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pager's scroll to the tab
        save(pack, "gift-bag");
        // Those two sent from the bag elsewhere (to Nora, in her room): the tab pulled down shows the bag empty.
        OtherUser.appUser().data("v2/yrooms/506/userSendGift", "giftId", 20, "giftNum", 2, "receiveUserList", "[20006]", "fromBag", true);
        ((com.alsania.view.PullToRefreshView) packs.getParent()).startRefreshing();
        waitFor(() -> shows(packs, "Lollipop") ? null : true);
        pack.finish();
        // Rank props (box 2) list the store's vehicles: one dearer than my coins meets the recharge dialog; one bought costs
        // its price and is had (its days show). The red packet (box 18): one past my coins is refused, one sent costs its coins.
        tap(boxDialog(room, "Rank props"), "Golden carriage");
        buy("You need 1500 coins for Golden carriage and have 790. Recharge now?");
        tap(boxDialog(room, "Rank props"), "Sports car");
        assertTrue(shows(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_motoring_days)), "30")); // its buy dialog's days, its " days" beside
        buy(null);
        Dialog props = boxDialog(room, "Rank props");
        assertTrue(shows(props.findViewById(R.id.tv_ward_my_money), "290") && shows(props.getWindow().getDecorView(), "30 days"));
        save(props.getWindow().getDecorView(), "props-bought");
        props.dismiss();
        Dialog packet = boxDialog(room, "Red packet");
        assertTrue(shows(packet.findViewById(R.id.textView_red_packet_surplus_lebi), "290"));
        ((TextView) packet.findViewById(R.id.editText_value)).setText("1000");
        save(packet.getWindow().getDecorView(), "red-packet-send");
        tap(packet.findViewById(R.id.button_red_packet_send_send));
        waitFor(() -> "You have only 290 coins for a red packet of 1000".equals(toast()) ? true : null);
        ((TextView) packet.findViewById(R.id.editText_value)).setText("200");
        tap(packet.findViewById(R.id.button_red_packet_send_send));
        waitFor(() -> packet.isShowing() ? null : true);
        // The room shows the packet to its members, me among them: opened, a share (200 coins in 20) comes to my coins.
        Dialog open = live(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_redpacket_get) != null ? ShadowDialog.getLatestDialog() : null);
        save(open.getWindow().getDecorView(), "red-packet");
        tap(open.findViewById(R.id.button_redpacket_get));
        waitFor(() -> shows(open.getWindow().getDecorView(), "10") ? true : null);
        open.dismiss();
        assertTrue(shows(boxDialog(room, "Red packet").findViewById(R.id.textView_red_packet_surplus_lebi), "100"));
        ShadowDialog.getLatestDialog().dismiss();
        View items = boxEnds(); // a video room's box lists neither seat item, at its ends
        assertTrue(shows(items, "Hide games") && !shows(items, "Reset seats") && !shows(items, "Hat game"));
        shownBox().dismiss();
        // The box's Gifts lists live rooms but this one: a card opens its room, with its anchor, a room of the other kind
        // so as from the list: Nora's voice room with her seats, then from hers Kai's video room without.
        boxRoom(room, "Nora");
        waitFor(() -> shows(room.findViewById(R.id.rl_root), "506") && room.findViewById(R.id.roomMicView).isShown() && shows(room.findViewById(R.id.roomMicView), "Nora")
                && showsPart(room.findViewById(R.id.fl_public), "entered the room") ? true : null);
        save(room, "voice-room");
        assertTrue(((AudioShowActivity) room).hasVip); // the Fly screen (a new user's, on) is still on in a room of the other kind
        ViewGroup noras = (ViewGroup) firstView(room.getWindow().getDecorView(), v -> v.getId() == R.id.room_player_container && v.isShown()).getParent();
        assertEquals(null, ((android.widget.ImageView) noras.getChildAt(0)).getDrawable()); // her page, made for that room, shows none of its picture: her card gives none
        boxRoom(room, "Kai");
        Activity other = room;
        waitFor(() -> shows(other.findViewById(R.id.rl_root), "Kai") && shows(other.findViewById(R.id.rl_root), "507") && !other.findViewById(R.id.roomMicView).isShown()
                && other.findViewById(R.id.icon_show_camera).isShown() ? other : null);
        save(other, "recommended-room");
        // The camera menu's voice setting: a volume set on its bar (36, at 20 of 100) is the same when the dialog opens again.
        for (int k = 0; k < 2; k++) {
            tap(other.findViewById(R.id.icon_show_camera));
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_camera_voice));
            Dialog voice = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.voice_setting_seekbar) != null ? ShadowDialog.getLatestDialog() : null);
            android.widget.SeekBar bar = voice.findViewById(R.id.voice_setting_seekbar);
            if (k == 0) {
                bar.setProgress(20);
            }
            save(voice.getWindow().getDecorView(), "voice-" + k);
            assertEquals(20, bar.getProgress());
            assertEquals(36, pk.PkVoiceSetting.volume);
            voice.dismiss();
        }
        View player = firstView(other.getWindow().getDecorView(), v -> v.getId() == R.id.room_player_container && v.isShown()); // above its page's cover (a picture)
        assertTrue(((ViewGroup) player.getParent()).indexOfChild(player) > 0);
        assertEquals(2, ((ViewGroup) player.getParent()).getId()); // a page of its own past Nora's (the pager's third), as hers was past Mia's
        // My gifts made my grade: its badge shows in this room's audience row (mine, and the VIP's as they come in) and
        // before my chat line; the VIP's card, opened from their row, shows their level and their VIP mark.
        RecyclerView row = other.findViewById(R.id.lv_horizontal_audience);
        live(() -> row.getChildCount() == 1 ? true : null); // the room's own list is in (its answer replaces the row), then the VIP comes in
        second.enter(507);
        live(() -> row.getChildCount() == 2 && ((android.widget.ImageView) row.getChildAt(0).findViewById(R.id.iv_audience_item_level)).getDrawable() != null
                && ((android.widget.ImageView) row.getChildAt(1).findViewById(R.id.iv_audience_item_level)).getDrawable() != null ? true : null);
        tap(other.findViewById(R.id.rl_talk));
        ((TextView) other.findViewById(R.id.et_chat_context)).setText("Hi Kai");
        tap(other.findViewById(R.id.btn_chat_send));
        String line = AppPrefs.getLoginInfo().getUserName() + ": Hi Kai";
        live(() -> find(other.findViewById(R.id.fl_public), line) != null && ((android.text.Spanned) find(other.findViewById(R.id.fl_public), line).getText())
                .getSpans(0, 1, android.text.style.LeadingMarginSpan.class).length == 1 ? true : null);
        drawFrame(other.getWindow().getDecorView()); // the badges fade in as frames are drawn
        pass(500);
        save(other, "badges");
        int[] lines = {0}; // my line once, as the room sent it
        firstView(other.findViewById(R.id.fl_public), v -> v instanceof TextView && v.isShown() && line.contentEquals(((TextView) v).getText()) && ++lines[0] < 0);
        assertEquals(1, lines[0]);
        tap(row.getChildAt(String.valueOf(second.uid).equals(String.valueOf(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) row.getAdapter()).getData().get(0))) ? 0 : 1));
        Dialog card = live(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), second.nickname) ? ShadowDialog.getLatestDialog() : null);
        live(() -> ((android.widget.ImageView) card.findViewById(R.id.iv_user_profile_wealth_level)).getDrawable() != null
                && ((android.widget.ImageView) card.findViewById(R.id.iv_user_profile_vip)).getDrawable() != null && card.findViewById(R.id.iv_user_profile_vip).isShown() ? true : null);
        save(card.getWindow().getDecorView(), "vip-card");
        second.leave();
        boxRoom(other, "Nora"); // a voice room again, in place on Kai's page: its player, his video's, starts at the top
        live(() -> other.findViewById(R.id.iv_stamp).isShown() ? null : true); // once she is in (the room's start puts its stamp away)
        assertEquals(0, ((ViewGroup.MarginLayoutParams) firstView(other.getWindow().getDecorView(), v -> v.getId() == R.id.rl_scroll_view_player_container && v.isShown()).getLayoutParams()).topMargin);
        save(other, "voice-again");
        boxRoom(other, "Kai"); // and Kai's video in place again, on the player her voice room had: none of her room's background shows around it
        assertEquals(null, live(() -> shows(other.findViewById(R.id.rl_root), "507") && !other.findViewById(R.id.iv_stamp).isShown() ? (android.widget.ImageView) firstView(other.getWindow().getDecorView(), v -> v.getId() == R.id.iv_room_bg && ((View) v.getParent()).isShown()) : null).getDrawable());
        ((androidx.viewpager.widget.ViewPager) other.findViewById(R.id.vertical_view_pager)).setCurrentItem(1, true); // a swipe down, to Nora's page: it enters her room
        assertEquals(506, live(() -> { drawFrame(other.getWindow().getDecorView()); return shadowOf(other).getNextStartedActivity(); }).getIntExtra("roomid", 0));
        // Back in Mia's room, which has received gifts now (the link shows past the constants' room.rank.show.spend.money):
        // the Contribution tab's Fans link at the list's end opens the fans list, the room's givers by coins (its first tab, today's).
        other.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(other); // as a device destroys a finished screen
        waitFor(() -> list.<View>findViewById(R.id.room_theme_rl1)).performClick();
        Activity again = follow(home);
        waitFor(() -> shows(again.findViewById(R.id.rl_root), "Mia") ? again : null); // the room's enter answer: its top bar takes taps
        tap(again.findViewById(R.id.rl_audience_number));
        DialogFragment vip = waitFor(() -> (DialogFragment) ((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("vip"));
        tap(vip.getDialog().getWindow().getDecorView(), "Contribution");
        ListView contribution = waitFor(() -> shows(vip.getDialog().getWindow().getDecorView(), "50 contribution")
                ? vip.getChildFragmentManager().getFragments().get(1).getView().<ListView>findViewById(R.id.common_list) : null);
        contribution.setSelection(contribution.getCount() - 1);
        idle();
        tap(contribution, "Fans");
        Dialog fansDialog = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_consum) != null ? ShadowDialog.getLatestDialog() : null);
        ListView fans = fansDialog.findViewById(R.id.lv_consum);
        waitFor(() -> row(fans, second.nickname));
        save(fansDialog.getWindow().getDecorView(), "fans");
        assertTrue(shows(fansDialog.getWindow().getDecorView(), "Today") && shows(fans.getChildAt(0), AppPrefs.getLoginInfo().getUserName()));
        assertTrue(shows(fans.getChildAt(0), "215") && shows(row(fans, second.nickname), "50"));

        // The box's Request a song (box 9), the room's coins those of its enter answer: a song requested at the list's price lowers
        // the gift panel's coins and shows under Requested; with too few coins left, the code's own warning.
        fansDialog.dismiss();
        vip.dismiss();
        tap(again.findViewById(R.id.icon_show_user_room));
        tap(ShadowDialog.getLatestDialog(), "Request a song");
        Dialog songs = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_clicksong) != null ? ShadowDialog.getLatestDialog() : null);
        View golden = waitFor(() -> row(songs.findViewById(R.id.lv_clicksong), "Golden Hour - Ivy Marsh"));
        save(songs.getWindow().getDecorView(), "songs");
        tap(golden.findViewById(R.id.tv_item_value));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Requesting a song costs 60 coins. Continue?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Song requested".equals(toast()) ? true : null);
        tap(songs.findViewById(R.id.tv_select_song));
        waitFor(() -> row(songs.findViewById(R.id.lv_checksong), "Golden Hour") != null && shows(songs.findViewById(R.id.lv_checksong), AppPrefs.getLoginInfo().getUserName()) ? true : null);
        save(songs.getWindow().getDecorView(), "songs-requested");
        tap(songs.findViewById(R.id.tv_click_song));
        tap(row(songs.findViewById(R.id.lv_clicksong), "Paper Boats - Lena Vos").findViewById(R.id.tv_item_value));
        assertEquals("You do not have enough coins", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        songs.dismiss();
        money(openPanel(again), "40");
        // The anchor's card -> Stamp: a stamp of the resource package's costs its price and shows on the anchor
        ShadowDialog.getLatestDialog().dismiss();
        tap(again.findViewById(R.id.iv_head_icon));
        tap(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.view_stamp)));
        Dialog stamps = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_show_stamp_bt) != null ? ShadowDialog.getLatestDialog() : null);
        tap(stamps, "Thumbs up");
        tap(stamps.findViewById(R.id.bt_show_stamp_bt));
        live(() -> ((android.widget.ImageView) again.findViewById(R.id.iv_stamp)).getDrawable() != null && ((AudioShowActivity) again).baseRoomInfo.getMoney() == 20 ? true : null);
        drawFrame(again.getWindow().getDecorView()); // the stamp fades in as frames are drawn
        pass(500);
        save(again, "stamp");
        assertTrue(again.findViewById(R.id.iv_stamp).getGlobalVisibleRect(new android.graphics.Rect())); // on screen, at the room's right
    }

    /** The box's Gifts lists live rooms but this one: the card with the name opens its room in this singleTop screen (onNewIntent), its pager moving to it as frames draw. */
    private static void boxRoom(Activity room, String name) throws Exception {
        boxItem(room, "Gifts");
        tap(ShadowDialog.getLatestDialog(), name);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(room, waitFor(() -> shadowOf(room).getNextStartedActivity()));
        for (int i = 0; i < 50; i++) {
            pass(16);
            drawFrame(room.getWindow().getDecorView());
        }
    }

    /** The dialog that the box's item with the text opens (a prop list, the red packet). */
    private static Dialog boxDialog(Activity room, String text) throws Exception {
        boxItem(room, text);
        Dialog box = shownBox();
        return waitFor(() -> ShadowDialog.getLatestDialog() != box && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    /** Buys the prop whose dialog shows: the server's refusal in the recharge dialog, or (null) the bought toast. */
    private static void buy(String refused) throws Exception {
        tap(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_motoring_by)));
        AlertDialog confirm = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        if (refused == null) {
            waitFor(() -> toast() != null && toast().startsWith("You bought") ? true : null);
            return;
        }
        AlertDialog recharge = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals(refused, shadowOf(recharge).getMessage().toString());
        recharge.dismiss();
    }

    private Dialog openPanel(Activity room) throws Exception {
        room.findViewById(R.id.icon_show_gift).performClick();
        return waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_show_send_bt) != null ? ShadowDialog.getLatestDialog() : null);
    }

    /** A few seconds of the room as a user waits them: background work and answers come in. */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private static void stepUntil(Dialog panel, String coins) throws Exception {
        TextView money = panel.findViewById(R.id.tv_show_gift_money);
        for (int i = 0; i < 200 && !coins.contentEquals(money.getText()); i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(coins, money.getText().toString());
    }

    /** The count text opens the count list; a row picked is the count it shows. */
    private static void count(Dialog panel, String count) throws Exception {
        tap(panel.findViewById(R.id.tv_show_giftcount));
        ListView list = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        View row = waitFor(() -> find(list, count));
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
        assertEquals(count, ((TextView) panel.findViewById(R.id.tv_show_giftcount)).getText().toString());
    }

    private static void money(Dialog panel, String coins) throws Exception {
        waitFor(() -> coins.contentEquals(((TextView) panel.findViewById(R.id.tv_show_gift_money)).getText()) ? true : null);
    }

    private static void send(Dialog panel) {
        panel.findViewById(R.id.bt_show_send_bt).performClick();
        idle();
    }

    /** Taps the shown view with the text (a gift, a tab) as a finger would: the nearest clickable view holding it. */
    private static void tap(Dialog dialog, String text) throws Exception {
        tap(dialog.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) throws Exception {
        tap(waitFor(() -> findPart(root, text)));
    }

    private static void tap(View view) throws Exception {
        Thread.sleep(600); // apart from the last tap, as the app tells a double tap by the wall clock
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
