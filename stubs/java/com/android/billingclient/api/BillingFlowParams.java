// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): the parameters
// of a purchase flow, which the stand-in client never starts.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private final String sku;
    private final String type;
    private final SkuDetails skuDetails;

    private BillingFlowParams(String sku, String type, SkuDetails skuDetails) {
        this.sku = sku;
        this.type = type;
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String sku;
        private String type;
        private SkuDetails skuDetails;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type, skuDetails);
        }
    }
}
