/*
 * Stand-in for the Play Billing library 3 client (com.android.billingclient.api.BillingClient).
 * Google Play cannot be reached here, so the client connects at once, lists SKU details from the
 * class path resource com/android/billingclient/api/catalogue.json, and never pays: a purchase
 * flow ends USER_CANCELED. Only test code may make a flow paid, through testPaidPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    /**
     * For test code only: the purchase the next billing flow ends with (taken once), e.g.
     * new Purchase(json, signature). Null, the default, ends every flow USER_CANCELED. Main code
     * never sets it.
     */
    public static Purchase testPaidPurchase;

    /**
     * In-app purchases paid and not yet consumed; shared by every client, like the Play account.
     */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, and build() accepts a missing listener or no
        // enablePendingPurchases call, which the Play Billing 3 builder rejects with an exception.
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        // The setup callback runs at once on the calling thread; in Play Billing it comes later,
        // after the connection to the Play Store is made.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The catalogue holds in-app products only.
        Log.i(TAG, "isFeatureSupported " + feature + ": no");
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList());
        List<SkuDetails> details = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject sku = catalogue.getJSONObject(i);
                if (sku.getString("type").equals(params.getSkuType())
                        && params.getSkusList().contains(sku.getString("productId"))) {
                    details.add(new SkuDetails(sku.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR, "catalogue: " + e), null);
            return;
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The answer comes later on the main thread, as the user's would.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase paid = testPaidPurchase;
        testPaidPurchase = null;
        Log.i(TAG, "launchBillingFlow " + params.getSkuDetails().getSku() + " for account "
                + params.getObfuscatedAccountId() + (paid == null ? ": not paid" : ": paid (test)"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
            } else {
                owned.add(paid);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(paid));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            list.addAll(owned);
        }
        Log.i(TAG, "queryPurchases " + skuType + ": " + list.size());
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Log.i(TAG, "consumeAsync " + params.getPurchaseToken());
        // A token that is not owned still gets OK here, where Play Billing answers ITEM_NOT_OWNED.
        owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Log.i(TAG, "acknowledgePurchase " + params.getPurchaseToken());
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
