// Stand-in for Google Play Billing (BillingClient): no store is reachable, so nothing is ever paid: a purchase
// flow ends as the user's cancel and there are no owned purchases. Only a test may put purchases
// in the store (setPurchasesForTest); a flow then completes with them and consuming removes them.
// Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Purchase> STORE = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases the store holds from now on. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (STORE) {
            STORE.clear();
            STORE.addAll(purchases);
        }
    }

    private static List<Purchase> owned() {
        synchronized (STORE) {
            return new ArrayList<>(STORE);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * In this stub setup always succeeds at once and onBillingServiceDisconnected is never called;
     * Play Billing can answer setup with an error, such as billing being unavailable, and can
     * report the service disconnecting.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        MAIN.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = owned();
        MAIN.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK, ""), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        // Here every requested id gets a product, even one the store does not offer; Play Billing
        // returns details only for products it knows.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        MAIN.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> purchases = owned();
        MAIN.post(() -> {
            if (purchases.isEmpty()) {
                listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "not paid"), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(OK, ""), purchases);
            }
        });
        return new BillingResult(OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        boolean found = false;
        synchronized (STORE) {
            for (Iterator<Purchase> it = STORE.iterator(); it.hasNext(); ) {
                if (java.util.Objects.equals(it.next().getPurchaseToken(), token)) {
                    it.remove();
                    found = true;
                }
            }
        }
        // 8: the item is not owned.
        final BillingResult result = found ? new BillingResult(OK, "") : new BillingResult(8, "item not owned");
        MAIN.post(() -> responseListener.onConsumeResponse(result, token));
    }
}
