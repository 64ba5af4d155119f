// Stand-in for the Samsung in-app purchase SDK (a store billing service, not rebuilt): nothing is
// ever bought; a payment ends as cancelled by the user.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
