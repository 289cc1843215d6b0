package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.ui.ConvertActivity;
import com.alsania.ui.ProductsActivity;
import com.hilive.live.R;



/**
 * Recharge: an item dearer than the coins offers Recharge, which opens the recharge page with the
 * user's coins and diamonds and the pay channels; its Exchange converts diamonds to coins: an
 * empty amount, one not in tens and one above the diamonds get the code's messages, two amounts
 * change both balances, and the recharge page shows them when it is back, as do the H5 recharge
 * page's Exchange and the me tab.
 */
public class RechargeTest extends StoreStart {

    @Test
    public void rechargesAndExchangesDiamonds() throws Exception {
        Activity home = startToHome();
        Activity products = rechargePage();
        assertTrue(products instanceof ProductsActivity);
        View root = products.getWindow().getDecorView();
        waitText(root, "My coins:1000");
        waitText(root, "My diamonds:120");
        waitText(root, "Contact us: 800100");
        waitText(root, "Alipay");
        save(products, "recharge");

        products.findViewById(R.id.tv_nav_right_more).performClick();
        Activity convert = follow(products);
        assertTrue(convert instanceof ConvertActivity);
        EditText amount = convert.findViewById(R.id.tv_show_jewel1);
        String[][] bad = {{"", "Please enter the number of diamonds"}, {"15", "The number of diamonds must be a multiple of 10"},
                {"200", "You do not have enough diamonds"}};
        for (String[] b : bad) {
            amount.setText(b[0]);
            convert.findViewById(R.id.bt_action).performClick();
            assertEquals(b[1], toast());
        }
        String[][] good = {{"20", "Exchange 20 diamonds for 40 coins?", "My coins:1040", "My diamonds:100"},
                {"50", "Exchange 50 diamonds for 100 coins?", "My coins:1140", "My diamonds:50"}};
        for (String[] g : good) {
            amount.setText(g[0]);
            convert.findViewById(R.id.bt_action).performClick();
            Dialog confirm = dialog();
            assertEquals(g[1], message(confirm));
            button(confirm, AlertDialog.BUTTON_POSITIVE);
            waitText(convert.getWindow().getDecorView(), g[2]);
            waitText(convert.getWindow().getDecorView(), g[3]);
            save(convert, "exchanged-" + g[0]);
        }
        // back on the recharge page (it reloads as it resumes)
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class));
        pass(300);
        waitText(again.getWindow().getDecorView(), "My coins:1140");
        waitText(again.getWindow().getDecorView(), "My diamonds:50");
        save(again, "recharge-after");
        // the H5 recharge page (HtmlProductsActivity, which nothing opens: by its intent with the
        // pay page of the resources) loads the page and exchanges from the same balances
        Activity h5 = open(new Intent(RuntimeEnvironment.getApplication(), com.alsania.ui.HtmlProductsActivity.class)
                .putExtra("title", "Recharge").putExtra("url", app.util.AppConstants.getAppPayH5Url()).putExtra("product_page", true));
        android.webkit.WebView page = waitFor(() -> {
            android.view.ViewGroup box = h5.findViewById(R.id.setting_help_html);
            return box.getChildCount() > 0 ? (android.webkit.WebView) box.getChildAt(0) : null;
        });
        String loaded = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty("hilive.server") + "/h5/pay?activity="));
        Thread.sleep(300);
        h5.findViewById(R.id.tv_nav_right).performClick();
        Activity convert2 = follow(h5);
        assertTrue(convert2 instanceof ConvertActivity);
        waitText(convert2.getWindow().getDecorView(), "My coins:1140");
        waitText(convert2.getWindow().getDecorView(), "My diamonds:50");

        // and on the me tab's balance row
        home.findViewById(R.id.home_bottom_tab5).performClick();
        waitFor(() -> "1140".contentEquals(((android.widget.TextView) home.findViewById(R.id.money_text)).getText()) ? home : null);
        assertEquals("50", ((android.widget.TextView) home.findViewById(R.id.diamond_text)).getText().toString());
        save(home, "me-tab");
    }
}
