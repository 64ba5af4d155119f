// Stand-in for Thin Download Manager (a download library, not served): see ThinDownloadManager.java.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    private final Uri mUri;
    private Uri mDestinationUri;
    private DownloadStatusListenerV1 mListener;
    private Object mDownloadContext;
    public int mDownloadId;
    volatile boolean mCancelled;

    /**
     * Accepts any Uri, even null; the library's constructor throws on null or on a scheme other
     * than http or https.
     */
    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationURI() {
        return mDestinationUri;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        mListener = listener;
        return this;
    }

    public DownloadStatusListenerV1 getStatusListener() {
        return mListener;
    }

    public DownloadRequest setDownloadContext(Object context) {
        mDownloadContext = context;
        return this;
    }

    public Object getDownloadContext() {
        return mDownloadContext;
    }

    public int getDownloadId() {
        return mDownloadId;
    }

    void setDownloadId(int id) {
        mDownloadId = id;
    }
}
