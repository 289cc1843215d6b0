package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.domain.PropInfo;
import com.alsania.ui.MyPropDetialActivity;
import com.alsania.ui.PropFragment;
import com.hilive.live.R;

import java.util.List;


/**
 * The store (StorActivity, whose one opener, the nearby users' store prompt, NearbyTest takes:
 * opened here by its intent): the tabs its switches turn on, the items with the coins; two items bought on their
 * detail screen lower the coins, one dearer than the coins left gets the -300 answer's dialog; the
 * My items tab and each item's own screen show what was bought.
 */
public class StoreTest extends StoreStart {

    @Test
    public void buysTwoItemsAndShowsThem() throws Exception {
        startToHome();
        Activity store = openStore();
        View root = store.getWindow().getDecorView();
        waitText(root, "My coins:1000");
        for (int tab : new int[] {R.id.tv_store_props, R.id.tv_vip, R.id.tv_task}) {
            assertEquals(View.VISIBLE, store.findViewById(tab).getVisibility());
        }
        waitText(root, "Live notice");
        save(store, "store");

        // two items bought on their detail screens: 200 and 500 coins
        buy(store, "Live notice", "You bought Live notice for 200 coins");
        buy(store, "Sports car", "You bought Sports car for 500 coins");
        Activity again = openStore();
        waitText(again.getWindow().getDecorView(), "My coins:300");
        save(again, "store-after");
        Activity sold = detail(again, "Sports car");
        waitText(sold.getWindow().getDecorView(), "1 sold");

        // one dearer than the 300 coins left: the -300 answer's dialog, which offers a recharge
        Activity detail = detail(again, "Golden carriage");
        detail.findViewById(R.id.btn_buy).performClick();
        button(dialog(), AlertDialog.BUTTON_POSITIVE);
        Dialog refused = waitFor(() -> dialog() != null && message(dialog()).contains("1500") ? dialog() : null);
        assertEquals("You need 1500 coins for Golden carriage and have 300. Recharge now?", message(refused));
        assertEquals("Recharge", ((AlertDialog) refused).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        saveDialog(refused, "too-dear");
        refused.dismiss();

        // My items: both, the car in use; each one's own screen
        again.findViewById(R.id.tv_task).performClick();
        PropFragment mine = page(again, PropFragment.class);
        waitText(mine.getView(), "My coins 300");
        waitText(mine.getView(), "Sports car");
        save(again, "my-items");
        List<PropInfo> props = field(mine, "propList");
        assertEquals(2, props.size());
        Activity notice = open(new Intent(RuntimeEnvironment.getApplication(), MyPropDetialActivity.class).putExtra("prop", props.get(0)));
        waitText(notice.getWindow().getDecorView(), "Remaining: 1 pcs");
        Activity car = open(new Intent(RuntimeEnvironment.getApplication(), MyPropDetialActivity.class).putExtra("prop", props.get(1))
                .putExtra("using", "Sports car").putExtra("usingid", 201));
        waitText(car.getWindow().getDecorView(), "Remaining: 30 days left");
        assertEquals("In use", ((android.widget.Button) car.findViewById(R.id.btn_use)).getText().toString());
    }

    /** Opens the store item's detail screen with the item of the store's list, buys it and waits for the answer. */
    private void buy(Activity store, String name, String answer) throws Exception {
        Activity detail = detail(store, name);
        detail.findViewById(R.id.btn_buy).performClick();
        button(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> answer.equals(toast()) ? answer : null);
        save(detail, "bought-" + name);
    }
}
