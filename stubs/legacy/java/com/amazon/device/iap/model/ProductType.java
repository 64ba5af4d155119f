// Stand-in for the Amazon Appstore in-app purchase SDK (a store billing service, not rebuilt): the
// user owns nothing, and a purchase request fails.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
