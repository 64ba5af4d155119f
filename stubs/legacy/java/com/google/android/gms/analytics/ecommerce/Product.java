/* Stand-in for Google Analytics v4 of Play services (an analytics service, not rebuilt): hits are built as parameter maps and kept on the tracker, none is sent. */
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String mId;
    private String mName;
    private int mQuantity;
    public Product setId(String id) { mId = id; return this; }
    public Product setName(String name) { mName = name; return this; }
    public Product setQuantity(int quantity) { mQuantity = quantity; return this; }
    public String getId() { return mId; }
}
