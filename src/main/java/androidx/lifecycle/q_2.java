/*
 * Adapts one object to several unrelated callback and helper interfaces: the int j picks the role
 * and k holds the object that role works on, set by the constructors (kind 12 for the settings
 * file, 14 for the download database, other kinds for a String, list, sparse array, cache, lock or
 * map). Only accept and zza branch on j. Every other method casts k to the single type it expects,
 * so calling a method meant for another role throws ClassCastException.
 */
package androidx.lifecycle;

import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import analytics.AnalyticsLogger;

import barcode.BarcodeEncoder;
import barcode.CodeFormat;

import cache.EntryCache;

import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cast.framework.media.internal.zzr;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.measurement.internal.zzhx;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.internal.zzau;
import com.google.android.gms.wearable.internal.zzhv;
import com.tonyodev.fetch2.database.DownloadInfo;

import connector.EventConnector;

import database.DatabaseManagerWrapper;

import events.EventCallback;

import grid.BitGrid;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import pending.PendingEntry;

import storage.FileStore;

import streams.StreamUtils;

import app.wearable.TaskCompletionCallback;

import org.json.JSONObject;

public final class q_2 implements zza, EventCallback, Continuation, RemoteCall, AnalyticsLogger, BarcodeEncoder {

    // Selects which role this instance plays.
    public final int j;

    // The object the current role works on.
    public Object k;

    public q_2(Object value, int kind) {
        j = kind;
        k = value;
    }

    /**
     * TextUtils.isEmpty is true for null or zero length; then zzD is called without the string,
     * otherwise zzF gets it as an extra argument.
     */
    @Override
    public final void a(String str, Bundle bundle) {
        if (TextUtils.isEmpty(str)) {
            ((zzhx) this.k).zzD("auto", "_err", bundle);
        } else {
            ((zzhx) this.k).zzF("auto", "_err", bundle, str);
        }
    }

    /**
     * Wraps the TaskCompletionSource in a TaskCompletionCallback so the zzhv call completes the
     * caller's task. Kind 9 passes k as a zzau; any other kind treats k as a message listener.
     */
    @Override
    public final void accept(Object client, Object taskSource) {
        switch (j) {
            case 9:
                {
                    zzau target = (zzau) this.k;
                    zzhv wearableClient = (zzhv) client;
                    TaskCompletionSource source = (TaskCompletionSource) taskSource;
                    wearableClient.zzA(new TaskCompletionCallback(source), target, null);
                    return;
                }
            default:
                {
                    MessageClient.OnMessageReceivedListener listener = (MessageClient.OnMessageReceivedListener) this.k;
                    zzhv wearableClient = (zzhv) client;
                    TaskCompletionSource source = (TaskCompletionSource) taskSource;
                    wearableClient.zzy(new TaskCompletionCallback(source), listener);
                    return;
                }
        }
    }

    // Marks the key as seen; true only on the first call for that key.
    public final boolean d(String key) {
        // A missing key counts as flags 0. For example, the first call stores 1 and returns true,
        // and a second call reads 1 and returns false.
        Integer integer = (Integer) ((Map) k).get(key);
        int flags;
        if (integer != null) {
            flags = integer;
        } else {
            flags = 0;
        }
        boolean seen = (flags & 1) != 0;
        ((Map) k).put(key, flags | 1);
        return !seen;
    }

    // Reads the cached settings file; null if it is missing or cannot be parsed.
    public final JSONObject k() {
        JSONObject jSONObject = null;
        FileInputStream fileInputStream = null;
        // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        try {
            File file = (File) this.k;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
            } else {
                fileInputStream = new FileInputStream(file);
                String json = StreamUtils.readFully(fileInputStream);
                jSONObject = new JSONObject(json);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            StreamUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    @Override
    public final Object then(Task task) {
        // The incoming task is ignored; the result is a new list holding k's elements, so later
        // changes to k's list do not alter the returned one.
        ArrayList list = new ArrayList<>();
        list.addAll((Collection) k);
        return Tasks.forResult(list);
    }

    @Override
    public final void zza(Bitmap bitmap) {
        switch (j) {
            case 5:
                {
                    // Kind 5 passes a scaled copy of the bitmap to the zzr held in k.
                    Bitmap scaled = zzr.zzc(bitmap);
                    zzr.zzh((zzr) this.k, scaled, 0);
                    return;
                }
            default:
                // A null bitmap leaves both views as they were. Otherwise the view from zzb is
                // hidden (8 is View.GONE) and the one from zza is shown (0 is View.VISIBLE) with
                // the image.
                if (bitmap != null) {
                    ExpandedControllerActivity activity = (ExpandedControllerActivity) this.k;
                    if (ExpandedControllerActivity.zzb(activity) != null) {
                        ExpandedControllerActivity.zzb(activity).setVisibility(8);
                    }
                    if (ExpandedControllerActivity.zza(activity) != null) {
                        ExpandedControllerActivity.zza(activity).setVisibility(0);
                        ExpandedControllerActivity.zza(activity).setImageBitmap(bitmap);
                    }
                }
                return;
        }
    }

    public q_2(DatabaseManagerWrapper databaseManager) {
        j = 14;
        this.k = databaseManager;
    }

    /**
     * Kinds without a branch of their own get a HashMap, which is the store d() expects.
     */
    public q_2(int kind) {
        j = kind;
        if (kind == 2) {
            k = "";
        } else if (kind == 3) {
            k = null;
            k = new ArrayList<>();
        } else if (kind == 4) {
            k = new SparseArray<>();
        } else if (kind == 13) {
            k = new EntryCache(0);
        } else if (kind == 15) {
            k = new ReentrantLock();
        } else {
            k = new HashMap<>();
        }
    }

    public q_2(FileStore fileStore) {
        j = 12;
        // k becomes the settings file that k() later reads.
        k = fileStore.getFile("com.crashlytics.settings.json");
    }

    // Always rejects the request.
    @Override
    public final BitGrid D(String contents, CodeFormat format, Map hints) {
        throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(String.valueOf(CodeFormat.QR_CODE)));
    }

    public final void b(PendingEntry entry) {
        ((List) k).add(entry);
    }

    @Override
    public final void c(Bundle bundle) {
        ((EventConnector) this.k).logEvent("clx", "_ae", bundle);
    }

    /**
     * SQLiteStatement bind indexes start at 1; values stay bound until g() clears them, so a
     * statement can run again through i() with new values.
     */
    public final void e(int index, long value) {
        ((SQLiteStatement) k).bindLong(index, value);
    }

    public final void f(int index, String value) {
        ((SQLiteStatement) k).bindString(index, value);
    }

    public final void g() {
        ((SQLiteStatement) k).clearBindings();
    }

    /**
     * After close the statement cannot be bound or run again.
     */
    public final void h() {
        ((SQLiteStatement) k).close();
    }

    public final void i() {
        ((SQLiteStatement) k).execute();
    }

    public final int j() {
        return ((String) k).length();
    }

    public final void l(DownloadInfo downloadInfo) {
        ((DatabaseManagerWrapper) k).update(downloadInfo);
    }
}
