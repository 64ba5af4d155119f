// Stand-in for the Amazon Appstore in-app purchase SDK (a store billing service, not rebuilt): the
// user owns nothing, and a purchase request fails.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId mRequestId;
    private final RequestStatus mStatus;
    private final Map<String, Product> mProducts;
    private final Set<String> mUnavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> products, Set<String> unavailableSkus) {
        mRequestId = requestId;
        mStatus = status;
        mProducts = products;
        mUnavailableSkus = unavailableSkus;
    }

    public RequestId getRequestId() {
        return mRequestId;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }

    public Map<String, Product> getProductData() {
        return mProducts;
    }

    public Set<String> getUnavailableSkus() {
        return mUnavailableSkus;
    }
}
