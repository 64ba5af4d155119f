/* Stand-in for Google Analytics v4 of Play services (an analytics service, not rebuilt): hits are built as parameter maps and kept on the tracker, none is sent. */
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_CHECKOUT = "checkout";
    private final String mAction;
    private String mTransactionId;
    private String mAffiliation;
    private double mRevenue;
    private int mCheckoutStep;
    public ProductAction(String action) { mAction = action; }
    public String getAction() { return mAction; }
    public ProductAction setTransactionId(String id) { mTransactionId = id; return this; }
    public ProductAction setTransactionAffiliation(String affiliation) { mAffiliation = affiliation; return this; }
    public ProductAction setTransactionRevenue(double revenue) { mRevenue = revenue; return this; }
    public ProductAction setCheckoutStep(int step) { mCheckoutStep = step; return this; }
}
