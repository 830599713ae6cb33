/*
 * Stand-in for Play Billing ('com.android.billingclient.api'): a billing service cannot run here. Only
 * the members the app calls. It connects at once, answers SKU queries from the catalogue file
 * billing-catalogue.properties (stubs/billing), and answers every billing flow unpaid, as a user who
 * cancels: only a test's own call to reportPurchaseOnNextFlow makes the next flow report a purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static class SkuType {
        public static final String SUBS = "subs";
    }

    private static Purchase nextPurchase;
    private static final List<String> acknowledged = Collections.synchronizedList(new ArrayList<>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next billing flow reports this purchase instead of a cancel. */
    public static void reportPurchaseOnNextFlow(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** The purchase tokens acknowledged so far. */
    public static List<String> acknowledgedTokens() {
        return acknowledged;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, whereas in the real library this call turns on pending-purchase
         * support; this stub never reports a pending purchase.
         */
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

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalogue.properties")) {
            catalogue.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku + ".title")) {
                found.add(new SkuDetails(sku, catalogue.getProperty(sku + ".title"),
                        catalogue.getProperty(sku + ".price"), catalogue.getProperty(sku + ".description")));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Records the token and answers OK at once on the calling thread. The real client asks the
     * Play service asynchronously, and that call can fail.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        acknowledged.add(params.purchaseToken);
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }
}
