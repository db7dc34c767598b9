/*
 * Stand-in for Google Play Billing Library 3.x: the answer of BillingClient.acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
