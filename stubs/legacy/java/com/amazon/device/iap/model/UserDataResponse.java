// Stand-in for the Amazon Appstore in-app purchase SDK (a store billing service, not rebuilt): the
// user owns nothing, and a purchase request fails.
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId mRequestId;
    private final RequestStatus mStatus;
    private final UserData mUserData;

    public UserDataResponse(RequestId requestId, RequestStatus status, UserData userData) {
        mRequestId = requestId;
        mStatus = status;
        mUserData = userData;
    }

    public RequestId getRequestId() {
        return mRequestId;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }

    public UserData getUserData() {
        return mUserData;
    }
}
