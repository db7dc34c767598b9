/*
 * Stand-in for Google Play Billing Library 3.x: AcknowledgePurchaseParams (the token of the purchase to act on).
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    private AcknowledgePurchaseParams() {
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            // A missing token stays null here; the Play Billing Library throws
            // IllegalArgumentException instead.
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
