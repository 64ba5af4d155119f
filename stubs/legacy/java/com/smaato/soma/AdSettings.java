/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma;

public class AdSettings {
    private int mPublisherId;
    private int mAdspaceId;
    private AdDimension mAdDimension = AdDimension.DEFAULT;

    public void setPublisherId(int publisherId) { mPublisherId = publisherId; }
    public void setAdspaceId(int adspaceId) { mAdspaceId = adspaceId; }
    public void setAdDimension(AdDimension dimension) { mAdDimension = dimension; }
}
