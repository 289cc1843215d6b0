package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.RechargeActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.ui.YBWebviewRecharge;
import com.hilive.live.R;

/**
 * The recharge page's channels: the phone card's screen lists the amounts, refuses a card number
 * and password of the wrong form with the code's message, and a well-formed card's order is
 * checked and answered as not paid (no card operator is reachable), the coins unchanged; Alipay's
 * screen asks for an amount first, then shows the one picked; the bank card's order opens its pay
 * page at the URL the order answers.
 */
public class RechargeChannelsTest extends StoreStart {

    @Test
    public void rechargeChannels() throws Exception {
        startToHome();
        Activity products = rechargePage();
        View root = products.getWindow().getDecorView();

        // phone card
        channel(root, "Phone card").performClick();
        Activity card = follow(products);
        assertTrue(card instanceof RechargeActivity);
        pick(0);
        assertEquals("6 CNY", ((TextView) card.findViewById(R.id.tv_recharge_type1_amount)).getText().toString());
        EditText number = card.findViewById(R.id.et_recharge_cardnum_yidong);
        EditText password = card.findViewById(R.id.et_recharge_pw_yidong);
        number.setText("123");
        password.setText("4");
        card.findViewById(R.id.btn_nav_right).performClick();
        assertEquals("Wrong account or password", toast());
        number.setText("12345678901234567");
        password.setText("123456789012345678");
        save(card, "phone-card");
        card.findViewById(R.id.btn_nav_right).performClick();
        Dialog result = waitFor(() -> {
            Dialog d = dialog();
            return d instanceof AlertDialog && message(d).contains("nothing was paid") ? d : null;
        });
        assertTrue(message(result), message(result).matches("Order \\d+: the card was not accepted, nothing was paid"));
        saveDialog(result, "phone-card-result");
        result.dismiss();
        assertEquals(1000, asMe("task/1008", "type", "IAP").getJSONObject("data").getInt("money"));

        // Alipay: an amount first
        channel(root, "Alipay").performClick();
        Activity ali = follow(products);
        assertTrue(ali instanceof AliRechargeActivity);
        waitFor(() -> dialog());
        dialog().dismiss();
        ali.findViewById(R.id.btn_nav_right).performClick();
        assertEquals("Please choose an amount", toast());
        ali.findViewById(R.id.tv_recharge_type2_amount).performClick();
        pick(1);
        assertEquals("30 CNY", ((TextView) ali.findViewById(R.id.tv_recharge_type2_amount)).getText().toString());
        save(ali, "alipay");

        // bank card: its pay page
        channel(root, "Bank card").performClick();
        Activity bank = follow(products);
        assertTrue(bank instanceof YBDepositPayActivity);
        pick(2);
        bank.findViewById(R.id.btn_nav_right).performClick();
        Activity page = follow(bank);
        assertTrue(page instanceof YBWebviewRecharge);
        WebView web = page.findViewById(R.id.yb_webview_recharge);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("hilive.server") + "/h5/pay?orderid="));
        assertTrue(get(url).contains("<h1>Recharge</h1>"));
    }

    /** The action button of the recharge page's channel row. */
    private static View channel(View root, String name) throws InterruptedException {
        View row = (View) waitText(root, name).getParent();
        return row.findViewById(R.id.tv_action);
    }

    /** Picks an amount in the channel's amount list, which opens as its list arrives. */
    private static void pick(int which) throws InterruptedException {
        Dialog d = waitFor(() -> dialog() instanceof AlertDialog && ((AlertDialog) dialog()).getListView() != null ? dialog() : null); // not the progress dialog shown till then
        shadowOf((AlertDialog) d).clickOnItem(which);
        idle();
    }
}
