package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.LoginNotifyPropDetialActivity;
import com.alsania.ui.LuckNumMoreActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.VipMoreActivity;
import com.alsania.ui.WardMoreActivity;
import com.hilive.live.R;

import java.util.ArrayList;

import app.util2.AppPrefs;

/**
 * The user's items on their own screens, with items bought in the store (set up for the app's
 * session) and Mia followed: the me tab's lucky number row lists the number, which is put in use
 * and shows so when opened again; the me tab's balance row opens the managed rooms (none); the
 * vehicles screen (opened by its intent with the card's list, as its one opener does) puts the car
 * in use; the VIP levels' screen (the same way) meets a renewal dearer than the coins with the
 * code's recharge prompt; the guards' screen has none; My items' notice opens its screen, which
 * gives it to a followed anchor: one fewer left, her days shown.
 */
public class CardItemsTest extends StoreStart {

    @Test
    public void showsAndUsesTheUsersItems() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        asMe("task/20011", "diamond", 120); // 240 coins more
        for (int pid : new int[] {401, 201, 101}) {
            assertEquals("0", asMe("task/10085", "admin_pid", pid, "used", 0).getJSONObject("status").getString("statuscode"));
        }
        assertEquals(1, asMe("task/10080", "product_id", 11).getJSONObject("data").getInt("type")); // VIP, 30 days: 40 coins left
        asMe("task/10052", "fuid", 20001, "type", 1);

        // the me tab's rows
        home.findViewById(R.id.home_bottom_tab5).performClick();
        View luck = shownView(home, R.id.luck_num_layout);
        Thread.sleep(600);
        luck.performClick();
        Activity numbers = follow(home);
        assertTrue(numbers instanceof LuckNumMoreActivity);
        waitText(numbers.getWindow().getDecorView(), "88888");
        assertEquals("Valid for 30 days", ((android.widget.TextView) numbers.findViewById(R.id.rv_card_motoring_effective1)).getText().toString());
        save(numbers, "lucky-numbers");
        numbers.findViewById(R.id.user_card_motoring_use1).performClick();
        waitFor(() -> "On".equals(toast()) ? numbers : null);
        waitText(numbers.getWindow().getDecorView(), "Stop using");
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), LuckNumMoreActivity.class).putExtra("id", me));
        waitText(again.getWindow().getDecorView(), "Stop using");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_isuser_motoring1).getVisibility());

        Thread.sleep(600);
        home.findViewById(R.id.balance_layout).performClick();
        Activity managed = follow(home);
        assertTrue(managed instanceof ManageMoreActivity);
        waitText(managed.getWindow().getDecorView(), "You do not manage any rooms yet");
        save(managed, "managed-rooms");

        // the vehicles, as the card's props list them
        JSONObject card = asMe("serv_getprop_shall.php", "anchor_uid", me, "type", 2).getJSONObject("data");
        ArrayList<PropShallBean> cars = new Gson().fromJson(card.getJSONArray("vehiclePropsBean").toString(),
                new TypeToken<ArrayList<PropShallBean>>() { }.getType());
        Activity vehicles = open(new Intent(RuntimeEnvironment.getApplication(), MotoringMoreActivity.class).putExtra("list", cars).putExtra("id", me));
        waitText(vehicles.getWindow().getDecorView(), "Sports car");
        waitText(vehicles.getWindow().getDecorView(), "For 30 more days");
        vehicles.findViewById(R.id.user_card_motoring_use1).performClick();
        waitText(vehicles.getWindow().getDecorView(), "Stop using");
        save(vehicles, "vehicles");

        // the VIP levels, as the card's props list them: a renewal dearer than the coins left
        ArrayList<PropShallBean> levels = new Gson().fromJson(card.getJSONArray("vipPropsBean").toString(),
                new TypeToken<ArrayList<PropShallBean>>() { }.getType());
        Activity vip = open(new Intent(RuntimeEnvironment.getApplication(), VipMoreActivity.class).putExtra("list", levels).putExtra("id", me));
        waitText(vip.getWindow().getDecorView(), "30 left");
        save(vip, "vip-levels");
        Thread.sleep(600);
        vip.findViewById(R.id.user_card_motoring_cancleuser1).performClick();
        Thread.sleep(600);
        dialog().findViewById(R.id.bt_buy).performClick();
        button(dialog(), android.app.AlertDialog.BUTTON_POSITIVE);
        android.app.Dialog fail = waitFor(() -> dialog() != null && message(dialog()).contains("you have 40") ? dialog() : null);
        assertEquals("VIP 30 days costs 300 coins and you have 40. Recharge now?", message(fail));
        fail.dismiss();
        // the guards: none
        Activity guards = open(new Intent(RuntimeEnvironment.getApplication(), WardMoreActivity.class)
                .putExtra("list", new Gson().fromJson(card.getJSONArray("wardPropsBean").toString(), ArrayList.class)).putExtra("id", me));
        waitText(guards.getWindow().getDecorView(), "No guards yet");

        // My items' notice: given to Mia
        Activity store = openStore();
        store.findViewById(R.id.tv_task).performClick();
        View notice = waitText(page(store, com.alsania.ui.PropFragment.class).getView(), "Live notice");
        ((View) notice.getParent()).performClick();
        Activity given = follow(store);
        assertTrue(given instanceof LoginNotifyPropDetialActivity);
        View root = given.getWindow().getDecorView();
        waitText(root, "Remaining: 1 pcs");
        waitText(root, "Mia");
        waitText(root, "Remaining: 0 days");
        waitText(root, "No more"); // one anchor, short of a page
        save(given, "notice");
        given.findViewById(R.id.lv_prop_users).findViewById(R.id.btn_buy).performClick();
        waitFor(() -> "Live notice given to Mia".equals(toast()) ? given : null);
        waitText(root, "Remaining: 0 pcs");
        waitText(root, "Remaining: 7 days");
        save(given, "notice-given");
    }
}
