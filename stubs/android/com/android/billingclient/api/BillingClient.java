/*
 * Stand-in for Google Play Billing Library 3.x (com.android.billingclient:billing): BillingClient with
 * only the members the app calls (newBuilder().enablePendingPurchases().setListener().build(),
 * startConnection, endConnection, queryPurchases, querySkuDetailsAsync, launchBillingFlow,
 * acknowledgePurchase, consumeAsync, SkuType, BillingResponseCode).
 *
 * There is no Play store behind it, so it answers "unpaid":
 * - the connection succeeds, and product details come back for the SKUs asked for (with a placeholder
 *   price, since no store prices them);
 * - no purchase is ever owned: queryPurchases answers OK with an empty list;
 * - every purchase flow fails: launchBillingFlow tells the user so and reports BILLING_UNAVAILABLE with
 *   no purchase to the PurchasesUpdatedListener;
 * - acknowledging or consuming answers ITEM_NOT_OWNED.
 *
 * Callbacks arrive on the main thread after the call returns, as Play's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** The price text of every product: no store prices them here. */
    public static final String PLACEHOLDER_PRICE = "--";
    static final String UNAVAILABLE_MESSAGE = "Google Play Billing is not available: the purchase was not made.";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("Please provide a valid Context and PurchasesUpdatedListener.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** The purchases owned of this type: none. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /** Details for every SKU asked for, of the type asked for, with the placeholder price. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", PLACEHOLDER_PRICE);
                json.put("title", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Tells the user that the purchase was not made and reports BILLING_UNAVAILABLE without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult failed = result(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
        mainHandler.post(() -> {
            Toast.makeText(activity, UNAVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
            purchasesUpdatedListener.onPurchasesUpdated(failed, null);
        });
        return failed;
    }

    /** Nothing is owned: ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Nothing is owned: ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(answer, params.getPurchaseToken()));
    }
}
