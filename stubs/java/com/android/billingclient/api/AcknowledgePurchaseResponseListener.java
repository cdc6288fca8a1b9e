/*
 * Stand-in for the Play Billing library 3 AcknowledgePurchaseResponseListener.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
