// Stand-in for the Samsung in-app purchase SDK (a store billing service, not rebuilt): nothing is
// ever bought; a payment ends as cancelled by the user.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST,
        OPERATION_MODE_TEST_FAILURE
    }
}
