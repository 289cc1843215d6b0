package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.pay.google.GooglePayActivity;
import com.alsania.pay.google.GooglePayResultActivity;
import com.alsania.pay.google.PaymentActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.hilive.live.R;

import java.util.Collections;

/**
 * Pay (PaymentActivity, which nothing opens: by its intent): the channels with the diamonds and
 * coins; a region picked lists its own channels; Google Pay lists the coin products, and a
 * product's purchase creates an order and starts the Billing flow, which the stand-in never pays:
 * the user's cancel shows and nothing is credited. With a purchase the test itself puts in the
 * store, the order is paid: the result screen, and the coins grow. The card channel opens its web
 * page.
 */
public class GooglePayTest extends StoreStart {

    @Test
    public void googlePayCancelsAndNothingIsCredited() throws Exception {
        startToHome();
        Activity payment = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        View root = payment.getWindow().getDecorView();
        waitText(root, "Google Pay");
        assertEquals("1000", ((android.widget.TextView) payment.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("120", ((android.widget.TextView) payment.findViewById(R.id.tv_diamond)).getText().toString());
        save(payment, "payment");
        // the region row's picker (the resources' regions): each region's channels
        for (String region : new String[] {"United Kingdom", "United States"}) {
            payment.findViewById(R.id.region_layout).performClick();
            View regions = waitFor(() -> dialog() != null && findPart(dialog().getWindow().getDecorView(), region) != null ? dialog() : null).getWindow().getDecorView(); // not the home's new-messages popup
            save(regions, "regions"); // the region picked before underlined
            waitText(regions, region).performClick();
            waitText(root, region.equals("United Kingdom") ? "Bank transfer" : "Google Pay");
            assertEquals(region, ((android.widget.TextView) payment.findViewById(R.id.tv_region)).getText().toString());
            save(payment, "region");
            ShadowDialog.getLatestDialog().dismiss();
        }

        RecyclerView channels = payment.findViewById(R.id.channel_list);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity google = follow(payment);
        assertTrue(google instanceof GooglePayActivity);
        View groot = google.getWindow().getDecorView();
        waitText(groot, "$ 99");
        save(google, "google-pay");

        // not paid: the Billing flow ends as the user's cancel
        product(google).performClick();
        waitFor(() -> "Payment failed: Purchase cancelled".equals(toast()) ? google : null);
        save(google, "cancelled");
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        waitText(again.getWindow().getDecorView(), "Google Pay");
        assertEquals("1000", ((android.widget.TextView) again.findViewById(R.id.tv_money)).getText().toString());

        // a purchase the test puts in the store: the order is paid
        BillingClient.setPurchasesForTest(Collections.singletonList(
                new Purchase("{\"productId\":\"coins_60\",\"purchaseToken\":\"token-1\",\"purchaseState\":1}", "")));
        try {
            product(google).performClick();
            Intent result = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(GooglePayResultActivity.class.getName(), result.getComponent().getClassName());
            Activity paid = open(result);
            waitText(paid.getWindow().getDecorView(), "Payment successful");
        } finally {
            BillingClient.setPurchasesForTest(Collections.emptyList());
        }
        Activity third = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        waitFor(() -> "1060".contentEquals(((android.widget.TextView) third.findViewById(R.id.tv_money)).getText()) ? third : null);

        // the card channel: its page
        RecyclerView list = third.findViewById(R.id.channel_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView.performClick();
        Activity page = follow(third);
        assertTrue(page instanceof HtmlDisplayActivity);
        assertEquals("http://127.0.0.1:18080/h5/payAggregation".replace("18080", String.valueOf(java.net.URI.create(System.getProperty("hilive.server")).getPort())),
                page.getIntent().getStringExtra("url"));
    }

    private static View product(Activity google) throws InterruptedException {
        RecyclerView products = google.findViewById(R.id.recycle_view_diamonds);
        return waitFor(() -> products.findViewHolderForAdapterPosition(0)).itemView;
    }
}
