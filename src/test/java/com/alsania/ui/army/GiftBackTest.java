package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.show.InRoom;
import com.alsania.ui.OtherUser;
import com.alsania.view.ChatMenuDialog;
import com.hilive.live.R;

import app.util2.AppPrefs;
import app.util2.ChatToastHelper;

/**
 * A gift received and one sent back, in a room: Bob sends me a Heart, which reaches me as his chat
 * message; the room's chat button lists his chat, whose card shows our chat, the gift's message
 * with its send-back button. It opens the gift shop with my coins, where I send him a Kiss, then a Crown
 * (the shop shows what each left me); a second Crown is more than I have left and gets the
 * recharge question. Bob's received gifts list me. Carol's message while Bob's chat is open is
 * told as new.
 */
public class GiftBackTest extends InRoom {

    @Test
    public void sendAGiftBack() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser bob = OtherUser.login("5550831");
        messagesFirst(home);
        Activity room = enter(home);
        live(() -> room.findViewById(R.id.icon_show_chat) != null && room.findViewById(R.id.icon_show_chat).isShown() ? room : null);
        assertEquals("0", bob.call("GET", "task/10057", "fuid", me, "type", 0, "gids", 2, "note", "").getJSONObject("status").getString("statuscode"));

        // the room's chats: Bob's, with his gift's message
        View chats = chats((FragmentActivity) room, "sent you a Heart");
        save(chats, "chats");
        ListView chatList = find(chats);
        View bobRow = row(chatList, "sent you a Heart");
        // on a device that reports a navigation bar
        shadowOf(room.getWindowManager().getDefaultDisplay()).setRealHeight(room.getResources().getDisplayMetrics().heightPixels + 96);
        chatList.performItemClick(bobRow, chatList.getPositionForView(bobRow), 0);
        // his card: our chat, the gift's message with its send-back button
        View sendBack = live(() -> {
            View card = dialogView((FragmentActivity) room, "UserCardDialog");
            View b = card == null ? null : card.findViewById(R.id.btn_chat_you_send);
            return b != null && b.isShown() ? b : null;
        });
        save(sendBack.getRootView(), "card");
        // its margin above the bottom edge is a fraction of the screen, so the card stays on it
        assertTrue(((WindowManager.LayoutParams) sendBack.getRootView().getLayoutParams()).verticalMargin < 1);
        // Carol writes me while Bob's chat is open: the room still tells me of her message
        OtherUser carol = OtherUser.login("5550832");
        carol.chatLogin();
        live(() -> ChatToastHelper.isToastShowing() ? null : room);
        carol.say(me, "Hello from Carol");
        View told = live(() -> ChatToastHelper.isToastShowing() ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
        assertTrue(showsPart(told, "New messages"));
        save(told, "carol-told");
        carol.chatLogout();

        long coins = 1000;
        for (String[] send : new String[][] {{"Kiss", "50"}, {"Crown", "520"}}) {
            tap(sendBack);
            Activity shop = follow(room);
            TextView money = shop.findViewById(R.id.tv_gift_money);
            String before = shop.getString(R.string.my_money) + coins;
            waitFor(() -> before.contentEquals(money.getText()) ? money : null);
            save(shop, "shop");
            gift(shop, send[0]);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(send[0], ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            save(dialog, "send-" + send[0]);
            assertEquals("Gift sent", ArmyStart.said(dialog.findViewById(R.id.bt_buy)));
            waitFor(() -> shop.isFinishing() ? shop : null);
            coins -= Long.parseLong(send[1]);
        }

        // what is left: 430 coins, not enough for another Crown
        tap(sendBack);
        Activity shop = follow(room);
        TextView money = shop.findViewById(R.id.tv_gift_money);
        waitFor(() -> (shop.getString(R.string.my_money) + 430).contentEquals(money.getText()) ? money : null);
        gift(shop, "Crown");
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_buy).performClick();
        AlertDialog recharge = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        View question = recharge.getWindow().getDecorView();
        waitFor(() -> shows(question, "Not enough coins, recharge to send it") ? question : null);
        save(question, "recharge");

        JSONArray senders = bob.call("GET", "task/10017", "fuid", bob.uid, "type", 1).getJSONObject("data").getJSONArray("giftpersons");
        assertEquals(1, senders.length());
        assertEquals(me, senders.getJSONObject(0).getInt("fuid"));
    }

    /** Taps the gift's cell in the shop: its dialog opens. */
    static void gift(Activity shop, String name) throws Exception {
        ListView gifts = shop.findViewById(R.id.lv_gift_photo);
        View cell = (View) waitFor(() -> find(gifts, name)).getParent();
        Thread.sleep(600);
        cell.performClick();
        idle();
    }

    /** The window's view of the shown dialog fragment of the class, or null. */
    static View dialogView(FragmentActivity activity, String className) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getClass().getSimpleName().equals(className)) {
                Dialog d = ((DialogFragment) f).getDialog();
                return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
            }
        }
        return null;
    }

    /**
     * The room's chats once they list the text: the menu lists the chats as they were when it
     * opened, so while the message is on its way it is closed and opened again, as a user does.
     */
    static View chats(FragmentActivity room, String text) throws InterruptedException {
        return live(() -> {
            try {
                tap(room.findViewById(R.id.icon_show_chat));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChatMenuDialog && ((ChatMenuDialog) f).isShowing()) {
                    View menu = ((ChatMenuDialog) f).getDialog().getWindow().getDecorView();
                    if (shows(menu, text)) {
                        return menu;
                    }
                    ((ChatMenuDialog) f).getDialog().cancel();
                }
            }
            return null;
        });
    }

    /** The first ListView under the view. */
    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
