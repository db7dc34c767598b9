/*
 * Stand-in for Google Play Billing Library 3.x: the result of a purchase flow. purchases is null
 * when the flow did not end in a purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
