package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.show.InRoom;
import com.alsania.ui.OtherUser;
import com.alsania.wheel.WheelView;
import com.hilive.live.R;

import app.util2.AppPrefs;

/**
 * The auction gift: the gift shop reached from Bob's gift message in a room (as in GiftBackTest)
 * lists the auction gift, which opens Bob's auction (AuctionActivity) at its starting bid. My bid
 * of +10 is the top bid, with my avatar; a second bid while I hold the top one gets the answer's
 * message. Carol tops it: the auction opened again shows her bid. A +1000 raise above my coins
 * gets the recharge question, and a +50 raise tops her.
 */
public class AuctionTest extends InRoom {

    @Test
    public void bidOnTheAuctionGift() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser bob = OtherUser.login("5550841");
        OtherUser carol = OtherUser.login("5550842");
        messagesFirst(home);
        Activity room = enter(home);
        live(() -> room.findViewById(R.id.icon_show_chat) != null && room.findViewById(R.id.icon_show_chat).isShown() ? room : null);
        bob.call("GET", "task/10057", "fuid", me, "type", 0, "gids", 2, "note", "");
        View chats = GiftBackTest.chats((FragmentActivity) room, "sent you a Heart");
        ListView chatList = GiftBackTest.find(chats);
        View bobRow = row(chatList, "sent you a Heart");
        chatList.performItemClick(bobRow, chatList.getPositionForView(bobRow), 0);
        View sendBack = live(() -> {
            View card = GiftBackTest.dialogView((FragmentActivity) room, "UserCardDialog");
            View b = card == null ? null : card.findViewById(R.id.btn_chat_you_send);
            return b != null && b.isShown() ? b : null;
        });
        tap(sendBack);
        Activity shop = follow(room);
        save(shop, "shop");

        Activity auction = auction(shop, "100 coins");
        save(auction, "auction");
        bid(auction, 0, "You bid 110 coins");
        waitFor(() -> "110 coins".contentEquals(((TextView) auction.findViewById(R.id.tv_gift_price)).getText()) ? auction : null);
        save(auction, "my-bid");
        bid(auction, 0, "You hold the top bid");

        assertEquals("0", carol.call("GET", "task/10094", "fuid", bob.uid, "gid", 9999, "money", 110, "addrate", 50)
                .getJSONObject("status").getString("statuscode"));
        auction.finish();
        Activity again = auction(shop, "160 coins"); // Carol's bid
        save(again, "carols-bid");
        ((WheelView) again.findViewById(R.id.wv_price)).setCurrentItem(2); // + 1000: more than my coins
        again.findViewById(R.id.btn_buy).performClick();
        AlertDialog recharge = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        View question = recharge.getWindow().getDecorView();
        waitFor(() -> shows(question, "You need 1160 coins for this bid and have 1000") ? question : null);
        save(question, "recharge");
        recharge.dismiss();
        bid(again, 1, "You bid 210 coins");
        waitFor(() -> "210 coins".contentEquals(((TextView) again.findViewById(R.id.tv_gift_price)).getText()) ? again : null);
        save(again, "topped");
    }

    /** Taps the auction gift in the shop: the auction opens and shows the top bid. */
    private Activity auction(Activity shop, String price) throws Exception {
        GiftBackTest.gift(shop, "Auction");
        Activity auction = follow(shop);
        waitFor(() -> price.contentEquals(((TextView) auction.findViewById(R.id.tv_gift_price)).getText()) ? auction : null);
        return auction;
    }

    /** Picks the raise on the wheel and bids: the answer's message shows. */
    private static void bid(Activity auction, int raise, String message) throws Exception {
        ((WheelView) auction.findViewById(R.id.wv_price)).setCurrentItem(raise);
        org.robolectric.shadows.ShadowToast.reset();
        auction.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> message.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) ? auction : null);
    }
}
