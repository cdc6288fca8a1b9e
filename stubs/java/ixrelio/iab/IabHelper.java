/*
 * Stand-in for the older in-app billing helper's IabHelper (IAB v3 sample code). The in-app
 * billing service cannot be reached here: setup and every request answer "billing unavailable"
 * (response 3), so this path never pays.
 */
package ixrelio.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final String TAG = "IabHelper";

    public IabHelper(Context context, String base64PublicKey) {
        Log.i(TAG, "created");
    }

    public void enableDebugLogging(boolean enable) {
        Log.i(TAG, "enableDebugLogging " + enable);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "startSetup: billing unavailable");
        // Answers at once with response 3, where the sample's helper binds to the Play billing
        // service and reports once connected.
        listener.onIabSetupFinished(unavailable());
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(unavailable(), null);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        Log.i(TAG, "launchPurchaseFlow " + sku + ": billing unavailable");
        // Opens no purchase screen and answers response 3 at once; the sample starts Google Play's
        // purchase flow.
        listener.onIabPurchaseFinished(unavailable(), null);
    }

    /**
     * No flow is ever started, so no result is one of its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, unavailable());
    }

    public void disposeWhenFinished() {
        Log.i(TAG, "disposeWhenFinished");
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
