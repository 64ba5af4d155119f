// Stand-in for Thin Download Manager (a download library, not served): downloads each request's
// address to its destination file on a worker thread and reports progress, completion and
// failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> mRequests = new ConcurrentHashMap<>();

    public int add(final DownloadRequest request) {
        final int id = mNextId.getAndIncrement();
        request.setDownloadId(id);
        mRequests.put(id, request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
                mRequests.remove(id);
            }
        });
        return id;
    }

    public int cancel(int downloadId) {
        DownloadRequest request = mRequests.remove(downloadId);
        if (request == null) {
            return 0;
        }
        request.mCancelled = true;
        return 1;
    }

    public void cancelAll() {
        for (DownloadRequest request : mRequests.values()) {
            request.mCancelled = true;
        }
        mRequests.clear();
    }

    public void release() {
        cancelAll();
        mExecutor.shutdownNow();
    }

    private void download(final DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() >= 400) {
                failed(request, ERROR_HTTP_DATA_ERROR, "HTTP " + connection.getResponseCode());
                return;
            }
            final long total = connection.getContentLength();
            File parent = destination.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                failed(request, ERROR_FILE_ERROR, "cannot create " + parent);
                return;
            }
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (request.mCancelled) {
                        failed(request, ERROR_DOWNLOAD_CANCELLED, "cancelled");
                        destination.delete();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.getStatusListener() != null) {
                                int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                                request.getStatusListener().onProgress(request, total, downloaded, percent);
                            }
                        }
                    });
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.getStatusListener() != null) {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            // What was written before the failure stays in the destination file, which this stub
            // deletes only on cancel; the library, by default, deletes the destination file on any
            // failure.
            failed(request, ERROR_HTTP_DATA_ERROR, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void failed(final DownloadRequest request, final int code, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getStatusListener() != null) {
                    request.getStatusListener().onDownloadFailed(request, code, message);
                }
            }
        });
    }
}
