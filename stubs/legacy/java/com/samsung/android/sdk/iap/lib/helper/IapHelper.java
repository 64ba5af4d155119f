// Stand-in for the Samsung in-app purchase SDK (a store billing service, not rebuilt): nothing is
// ever bought; a payment ends as cancelled by the user.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

public class IapHelper {

    private static IapHelper sInstance;

    private HelperDefine.OperationMode mMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IapHelper();
        }
        return sInstance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        mMode = mode;
    }

    public boolean startPayment(String itemId, String passThroughParam, final OnPaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled"), null);
            }
        });
        return true;
    }

    public void dispose() {
    }
}
