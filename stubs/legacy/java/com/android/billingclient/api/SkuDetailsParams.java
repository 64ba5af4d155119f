// Stand-in for Google Play Billing 1.x (see BillingClient.java): which items to describe.
package com.android.billingclient.api;

import java.util.List;

/**
 * The type starts as INAPP, and build returns the one instance the setters wrote into.
 */
public class SkuDetailsParams {

    private List<String> mSkus;
    private String mType = BillingClient.SkuType.INAPP;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkus;
    }

    public String getSkuType() {
        return mType;
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            mParams.mSkus = skus;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
