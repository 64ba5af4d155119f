// Stand-in for Google Play Billing 1.x (see BillingClient.java): the item a purchase flow is for.
package com.android.billingclient.api;

/**
 * Only SKU and type are kept; Play Billing's other options are absent.
 */
public class BillingFlowParams {

    private String mSku;
    private String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public String getSkuType() {
        return mType;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
