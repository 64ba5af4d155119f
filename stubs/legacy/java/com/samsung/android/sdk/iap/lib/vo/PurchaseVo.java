// Stand-in for the Samsung in-app purchase SDK (a store billing service, not rebuilt): nothing is
// ever bought; a payment ends as cancelled by the user.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {

    private final String mItemId;

    public PurchaseVo(String itemId) {
        mItemId = itemId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String dump() {
        return "itemId=" + mItemId;
    }
}
