package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.ui.VIPActivity;
import com.hilive.live.R;



/**
 * VIP: a Super VIP item's Buy in the store asks for the level and opens VIPActivity; two levels
 * bought there lower the coins and show as held, again when the page is opened again and on the
 * store's VIP tab; the item then passes the level check and meets the coins' -300; a level dearer
 * than the coins gets the code's recharge prompt.
 */
public class VipTest extends StoreStart {

    @Test
    public void buysVipLevels() throws Exception {
        startToHome();
        Activity store = openStore();
        Activity yacht = detail(store, "Royal yacht");
        yacht.findViewById(R.id.btn_buy).performClick();
        Dialog needs = dialog();
        assertEquals("This item needs Super VIP. Become Super VIP to use it.", message(needs));
        button(needs, AlertDialog.BUTTON_POSITIVE);
        Activity vip = follow(yacht);
        assertTrue(vip instanceof VIPActivity);
        View root = vip.getWindow().getDecorView();
        waitText(root, "You are not a VIP member yet");
        waitText(root, "My coins: 1000");

        // two levels bought: 300 and 600 coins
        String[][] buys = {{"VIP 30 days", "You are VIP", "My coins: 700"}, {"Super VIP 30 days", "You are Super VIP", "My coins: 100"}};
        for (String[] b : buys) {
            findPart(root, b[0]).performClick();
            waitFor(() -> "Purchase successful".equals(toast()) ? b : null);
            waitText(root, b[1]);
            waitText(root, b[2]);
            save(vip, b[0]);
        }
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), VIPActivity.class));
        waitText(again.getWindow().getDecorView(), "Super VIP: 30 days left");
        waitText(again.getWindow().getDecorView(), "VIP: 30 days left");

        // a level dearer than the 100 coins: the answer's note with the recharge prompt
        android.widget.ListView levels = again.findViewById(R.id.lv_vip_content);
        levels.setSelection(levels.getCount() - 1);
        waitText(again.getWindow().getDecorView(), "Diamond VIP 30 days").performClick();
        Dialog fail = waitFor(() -> dialog() != null && message(dialog()).contains("1200") ? dialog() : null);
        assertEquals("Diamond VIP 30 days costs 1200 coins and you have 100. Recharge now?", message(fail));
        saveDialog(fail, "vip-too-dear");
        fail.dismiss();

        // the store's VIP tab shows both levels; the Super VIP item now meets the coins' -300
        Activity store2 = openStore();
        store2.findViewById(R.id.tv_vip).performClick();
        waitText(store2.getWindow().getDecorView(), "Valid for 30 days");
        save(store2, "store-vip-tab");
        store2.findViewById(R.id.tv_store_props).performClick();
        Activity yacht2 = detail(store2, "Royal yacht");
        yacht2.findViewById(R.id.btn_buy).performClick();
        button(dialog(), AlertDialog.BUTTON_POSITIVE);
        Dialog short_ = waitFor(() -> dialog() != null && message(dialog()).contains("800") ? dialog() : null);
        assertEquals("You need 800 coins for Royal yacht and have 100. Recharge now?", message(short_));
    }
}
