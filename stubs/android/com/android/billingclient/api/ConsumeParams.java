/*
 * Stand-in for Google Play Billing Library 3.x: ConsumeParams (the token of the purchase to act on).
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    private String purchaseToken;

    private ConsumeParams() {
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

        public ConsumeParams build() {
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
