// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): a download queue that fetches each request's URL
// into its file on a background thread, retrying a failed download as configured. Enqueue results and the
// listeners' calls are posted to the main thread.
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads are kept only in this instance's memory and run one after another on a single thread,
 * while Fetch2 stores its downloads in a database that outlives the instance.
 */
public class Fetch {
    private final FetchConfiguration configuration;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Future<?>> queued = new HashMap<>();
    private final CopyOnWriteArrayList<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    public synchronized void enqueue(final Request request, final Func<Request> onEnqueued, final Func<Error> onError) {
        final int id = request.getId();
        Error error = null;
        if (request.getNetworkType() == NetworkType.WIFI_ONLY && !onWifi()) {
            error = Error.NO_NETWORK_CONNECTION;
        } else if (queued.containsKey(id)) {
            if (request.getEnqueueAction() == EnqueueAction.REPLACE_EXISTING) {
                remove(id);
            } else {
                error = Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST;
            }
        }
        if (error != null) {
            final Error refused = error;
            mainHandler.post(() -> onError.call(refused));
            return;
        }
        // posted before the download starts, so the caller and the listeners hear of it before its progress
        mainHandler.post(() -> onEnqueued.call(request));
        tell(new State(id, 0), (l, d) -> {
            l.onAdded(d);
            l.onQueued(d, false);
        });
        queued.put(id, executor.submit(() -> download(request)));
    }

    /** Cancels the download with this id and forgets it; a file already written stays. */
    public synchronized void remove(int id) {
        Future<?> future = queued.remove(id);
        if (future != null) {
            future.cancel(true);
            tell(new State(id, 0), FetchListener::onRemoved);
        }
    }

    private interface Call {
        void on(FetchListener listener, Download download);
    }

    private void tell(State state, Call call) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                call.on(listener, state);
            }
        });
    }

    private static final class State implements Download {
        final int id;
        final int progress;

        State(int id, int progress) {
            this.id = id;
            this.progress = progress;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public int getProgress() {
            return progress;
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) configuration.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void download(Request request) {
        int id = request.getId();
        IOException failure = null;
        for (int attempt = 0; attempt <= configuration.autoRetryMaxAttempts; attempt++) {
            File file = new File(request.getFile());
            file.getParentFile().mkdirs();
            try {
                URLConnection connection = new URL(request.getUrl()).openConnection();
                long size = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    tell(new State(id, size > 0 ? 0 : -1), (l, d) -> l.onStarted(d, Collections.emptyList(), 1));
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (size > 0 && done * 100 / size > percent) {
                            percent = (int) (done * 100 / size);
                            // The ETA and speed arguments are always -1 in this stub, while Fetch2
                            // passes its estimates of the remaining milliseconds and the bytes per
                            // second.
                            tell(new State(id, percent), (l, d) -> l.onProgress(d, -1, -1));
                        }
                    }
                }
                if (configuration.loggingEnabled) {
                    Log.d("Fetch", "downloaded " + request.getFile());
                }
                finish(id);
                tell(new State(id, 100), FetchListener::onCompleted);
                return;
            } catch (IOException e) {
                failure = e;
                file.delete();
                if (configuration.loggingEnabled) {
                    Log.e("Fetch", "download failed: " + request.getUrl(), e);
                }
            }
        }
        finish(id);
        IOException cause = failure;
        tell(new State(id, -1), (l, d) -> l.onError(d, Error.REQUEST_NOT_SUCCESSFUL, cause));
    }

    private synchronized void finish(int id) {
        queued.remove(id);
    }
}
