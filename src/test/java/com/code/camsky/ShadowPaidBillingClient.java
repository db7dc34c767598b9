/*
 * Replaces BillingClient methods under Robolectric with an in-memory purchase store that all
 * instances share. launchBillingFlow builds a purchase from JSON, adds it to OWNED, and posts it
 * to the client's own purchasesUpdatedListener. queryPurchases reads OWNED by SKU type,
 * acknowledgePurchase rewrites the matching entry, and consumeAsync removes it. Listener callbacks
 * are posted to the main looper, so the app sees them only when that looper runs. Every access to
 * OWNED synchronizes on the list itself.
 */
package com.code.camsky;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The billing stand-in made paid, for the tests that name it in @Config(shadows = ...), with the stand-in's
 * package in instrumentedPackages: every purchase flow succeeds, the product stays owned (queryPurchases) until
 * consumed, and acknowledging marks it. A purchase carries SIGNATURE, which is not a Google Play signature.
 * The test clears OWNED after each test, as a new device would start.
 */
@Implements(BillingClient.class)
public class ShadowPaidBillingClient {
    static final String SIGNATURE = "stand-in-test-purchase-not-signed-by-google-play";
    /** Purchases made and not yet consumed, with their SKU type. */
    static final List<Owned> OWNED = new ArrayList<>();

    /**
     * An entry of OWNED. purchase is not final because acknowledgePurchase replaces it with an
     * acknowledged copy. type is the SKU type from the flow's SkuDetails, which queryPurchases
     * filters on and consumeAsync checks for INAPP.
     */
    static final class Owned {
        Purchase purchase;
        final String type;

        Owned(Purchase purchase, String type) {
            this.purchase = purchase;
            this.type = type;
        }
    }

    /**
     * The BillingClient instance being shadowed; its purchasesUpdatedListener field receives the
     * flow results.
     */
    @RealObject
    private BillingClient real;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static BillingResult result(int code) {
        // ITEM_NOT_OWNED is the only non-OK code this class produces, so any non-OK result carries
        // its message.
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(code == BillingResponseCode.OK ? "" : "Item not owned").build();
    }

    @Implementation
    protected Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        // Only entries whose type equals skuType are returned, so an INAPP query never lists
        // subscriptions.
        synchronized (OWNED) {
            for (Owned owned : OWNED) {
                if (owned.type.equals(skuType)) list.add(owned.purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
    }

    /** The product becomes owned and is reported as purchased. */
    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The product being bought is read by reflection from the params' skuDetails field.
        SkuDetails skuDetails = ReflectionHelpers.getField(params, "skuDetails");
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            String token = "standin-" + UUID.randomUUID();
            // The token is "standin-" followed by a UUID, so substring(8, 20) skips that
            // eight-character prefix and keeps the UUID's first twelve characters: eight hex
            // digits, a hyphen and three more hex digits.
            json.put("orderId", "GPA.standin-" + token.substring(8, 20));
            json.put("packageName", activity.getPackageName());
            json.put("productId", skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            // With state 0 the library reports the purchase as purchased, not pending.
            // acknowledged starts false so the app's acknowledge call has something to change.
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("acknowledged", false);
            // autoRenewing is true only for subscription SKUs.
            json.put("autoRenewing", BillingClient.SkuType.SUBS.equals(skuDetails.getType()));
            purchase = new Purchase(json.toString(), SIGNATURE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (OWNED) {
            // The purchase is stored before the callback is posted, so a queryPurchases made from
            // inside onPurchasesUpdated already finds it.
            OWNED.add(new Owned(purchase, skuDetails.getType()));
        }
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(real, "purchasesUpdatedListener");
        // The listener runs on a later main-looper turn, after launchBillingFlow has already
        // returned OK to the caller.
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        return result(BillingResponseCode.OK);
    }

    @Implementation
    protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            for (Owned owned : OWNED) {
                // Matching is by token only, so subscriptions can be acknowledged too; an unknown
                // token leaves the code at ITEM_NOT_OWNED.
                if (owned.purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(owned.purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        // The entry is replaced by a Purchase built from the updated JSON with the
                        // same signature, so later queries return the acknowledged copy.
                        owned.purchase = new Purchase(json.toString(), owned.purchase.getSignature());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult answer = result(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Consumes an owned one-time product; subscriptions and unknown tokens answer ITEM_NOT_OWNED. */
    @Implementation
    protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (OWNED) {
            Iterator<Owned> it = OWNED.iterator();
            while (it.hasNext()) {
                Owned owned = it.next();
                if (BillingClient.SkuType.INAPP.equals(owned.type) && owned.purchase.getPurchaseToken().equals(token)) {
                    // Removing through the iterator keeps the walk valid. Once removed, the
                    // product no longer appears in queryPurchases and can be bought again.
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final BillingResult answer = result(code);
        // The token is passed back with the answer even when the answer is ITEM_NOT_OWNED.
        mainHandler.post(() -> listener.onConsumeResponse(answer, token));
    }
}
