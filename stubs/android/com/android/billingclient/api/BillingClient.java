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
 * TEST ONLY: setPaidForTests(true) is the one switch that makes purchase flows succeed; only test code
 * may call it, and nothing else in this stand-in reports a purchase as paid. A paid purchase carries
 * TEST_SIGNATURE, which is not a Google Play signature.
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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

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
    /** Signature of the purchases made while paid for tests; not a Google Play signature. */
    public static final String TEST_SIGNATURE = "stand-in-test-purchase-not-signed-by-google-play";
    static final String UNAVAILABLE_MESSAGE = "Google Play Billing is not available: the purchase was not made.";

    /** TEST ONLY (see setPaidForTests). */
    private static volatile boolean paidForTests = false;
    /** Purchases made while paid for tests and not yet consumed, with their SKU type. */
    private static final List<Owned> OWNED = new ArrayList<>();

    /**
     * TEST ONLY: makes purchase flows succeed (true) or fail as without Play (false, the default).
     * Only test code may call this. Either way the purchases owned so far are forgotten.
     */
    public static void setPaidForTests(boolean paid) {
        synchronized (OWNED) {
            OWNED.clear();
            paidForTests = paid;
        }
    }

    private static final class Owned {
        Purchase purchase;
        final String type;

        Owned(Purchase purchase, String type) {
            this.purchase = purchase;
            this.type = type;
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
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
            return new BillingClient(context, listener);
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

    /** The purchases owned of this type: none unless paid for tests. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (OWNED) {
            if (paidForTests) {
                for (Owned owned : OWNED) {
                    if (owned.type.equals(skuType)) {
                        list.add(owned.purchase);
                    }
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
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

    /**
     * Unpaid: tells the user that the purchase was not made and reports BILLING_UNAVAILABLE without a
     * purchase. Paid for tests: the product becomes owned and is reported as purchased.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails skuDetails = params.getSkuDetails();
        if (!paidForTests || skuDetails == null) {
            final BillingResult failed = result(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
            mainHandler.post(() -> {
                Toast.makeText(activity, UNAVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
                purchasesUpdatedListener.onPurchasesUpdated(failed, null);
            });
            return failed;
        }
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            String token = "standin-" + UUID.randomUUID();
            json.put("orderId", "GPA.standin-" + token.substring(8, 20));
            json.put("packageName", context.getPackageName());
            json.put("productId", skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("acknowledged", false);
            json.put("autoRenewing", SkuType.SUBS.equals(skuDetails.getType()));
            purchase = new Purchase(json.toString(), TEST_SIGNATURE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (OWNED) {
            OWNED.add(new Owned(purchase, skuDetails.getType()));
        }
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            for (Owned owned : OWNED) {
                if (owned.purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(owned.purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        owned.purchase = new Purchase(json.toString(), owned.purchase.getSignature());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult answer = result(code, code == BillingResponseCode.OK ? "" : "Item not owned");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Consumes an owned one-time product; subscriptions and unknown tokens answer ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            Iterator<Owned> it = OWNED.iterator();
            while (it.hasNext()) {
                Owned owned = it.next();
                if (SkuType.INAPP.equals(owned.type) && owned.purchase.getPurchaseToken().equals(token)) {
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult answer = result(code, code == BillingResponseCode.OK ? "" : "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(answer, token));
    }
}
