package com.garlano.ituner.billing.amazon;

/**
 * The Amazon in-app items the app sells: a subscription that removes ads, offered on the US
 * marketplace.
 */
public enum MySku {

    REMOVE_ADS_SUBS("com.garlano.itunerpro.remove_ads_subs", "US");

    private final String mSku;
    private final String mMarketplace;

    MySku(String sku, String marketplace) {
        mSku = sku;
        mMarketplace = marketplace;
    }

    public String getSku() {
        return mSku;
    }

    /** The item with that sku on that marketplace, or null. */
    public static MySku fromSku(String sku, String marketplace) {
        for (MySku item : values()) {
            if (item.mSku.equals(sku) && (marketplace == null || item.mMarketplace.equals(marketplace))) {
                return item;
            }
        }
        return null;
    }
}
