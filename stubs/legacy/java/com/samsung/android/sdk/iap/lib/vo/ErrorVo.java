// Stand-in for the Samsung in-app purchase SDK (a store billing service, not rebuilt): nothing is
// ever bought; a payment ends as cancelled by the user.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    public final int mErrorCode;
    public final String mErrorString;

    public ErrorVo(int errorCode, String errorString) {
        mErrorCode = errorCode;
        mErrorString = errorString;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }
}
