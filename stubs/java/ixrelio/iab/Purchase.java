/*
 * Stand-in for the older in-app billing helper's Purchase (IAB v3 sample code). It is the Play
 * Billing stand-in's Purchase (original JSON and signature), so ApiTaskNotifyGoogleBilling takes
 * either.
 */
package ixrelio.iab;

import org.json.JSONException;

public class Purchase extends com.android.billingclient.api.Purchase {
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        super(jsonPurchaseInfo, signature);
    }
}
