/*
 * Wraps one object in `target` and casts it, in each method, to the type that method needs, so one
 * class serves several roles: a synchronized map of identity trackers, a download database
 * wrapper, a stream-to-file encoder, connection callbacks for a composite API client, a composite
 * over an array of sequenceable loaders, a growable list, a one-shot pending result, latch and
 * listener callbacks, and a counter. The constructor that ran fixes what `target` is. Calling a
 * method built for a different role fails at runtime with ClassCastException. `kind` picks a
 * branch only in the few methods that test it.
 */
package adapter

import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log

import com.google.android.gms.auth.AccountChangeEventsRequest
import com.google.android.gms.auth.zzl
import com.google.android.gms.cast.framework.media.internal.zza
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.CompositeApiClient
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.common.api.internal.zabz
import com.google.android.gms.common.internal.zaj
import com.google.android.gms.internal.auth.zze
import com.google.android.gms.internal.cast.zzbr
import com.google.android.gms.internal.measurement.zzr
import com.google.android.gms.measurement.internal.zzef
import com.google.android.gms.measurement.internal.zzfi
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.internal.zzhv
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.database.DownloadInfo

import source.SequenceableLoader

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicLong

import app.wearable.TaskCompletionCallback

import metrics.Counter

import app.identity.IdentityKey
import identity.IdentityTracker
import identity.IdentityProvider
import identity.IdentityEventBatch
import login.SessionStore

import merge.SyntheticMarker

import crash.CrashReporter

import fetch.PrioritySort

import fetchdatabase.FetchDatabaseManagerWrapper

import sdk.FacebookSdk

import tasks.PendingResult

import load.Encoder
import load.Options
import binder.BinderCall
import listeners.TaskOutcomeListener

import cache.ByteCache

class SwitchingDelegate : Encoder<Any>, SequenceableLoader, BinderCall, zza, zaj, zabz, zzr, OnSuccessListener<Any?>,
    TaskOutcomeListener, RemoteCall<Any?, Any?>, Counter {
    /**
     * The wrapped object. Its runtime type is set by the constructor and never checked before the
     * casts below.
     */
    var target: Any?;
    /**
     * Only zza(Bitmap), onSuccess, toString and the (kind, marker) constructor read this tag
     * (values 7, 12, 16 and the container choices). Every other method ignores it.
     */
    val kind: Int;

    companion object {
        /**
         * Volatile, so a write on one thread is seen by others. Nothing in this class reads or
         * writes it.
         */
        @Volatile
        @JvmField
        var instance: SwitchingDelegate? = null;
    }

    /**
     * The caller chooses both target and tag, for example a HashMap<IdentityKey, IdentityTracker>
     * to use the tracker methods.
     */
    constructor(value: Any, kind: Int) {
        this.target = value;
        this.kind = kind;
    }

    /**
     * Holds this object's monitor and then each tracker's monitor while reading. A tracker that
     * CrashReporter flags is skipped, and a throw while reading is handed to CrashReporter.
     * Example: trackers holding 3 and 5 events, the second flagged, give 3.
     */
    @Synchronized
    fun totalSize(): Int {
        var total = 0;
        for (value in (target as HashMap<IdentityKey, IdentityTracker>).values) {
            synchronized(value) {
                if (!CrashReporter.isObjectCrashing(value)) {
                    try {
                        total += value.accumulatedEvents.size
                    } catch (t: Throwable) {
                        CrashReporter.handleThrowable(t, value)
                    }
                }
            }
        }
        return total;
    }

    /**
     * Returns the mapped tracker if there is one. Otherwise it builds one from the session store
     * of the SDK application context. It returns null, and stores nothing, when no session store
     * can be obtained.
     */
    @Synchronized
    fun getOrCreateTracker(accessTokenAppIdPair: IdentityKey): IdentityTracker? {
        var tracker = (target as HashMap<IdentityKey, IdentityTracker>).get(accessTokenAppIdPair);
        if (tracker == null) {
            val context = FacebookSdk.getApplicationContext();
            val userStore = SessionStore.fromContext(context);
            if (userStore != null) {
                val applicationContext = IdentityProvider.getIdentifier(context);
                tracker = IdentityTracker(userStore, applicationContext);
            }
        }
        if (tracker == null) {
            return null;
        }
        (target as HashMap<IdentityKey, IdentityTracker>).put(accessTokenAppIdPair, tracker);
        return tracker;
    }

    @Synchronized
    fun getExistingTracker(accessTokenAppIdPair: IdentityKey): IdentityTracker? {
        // A lookup only. It never creates a tracker, and it gives null for an unknown key.
        return (target as HashMap<IdentityKey, IdentityTracker>).get(accessTokenAppIdPair);
    }

    /**
     * Tag 18. This target serves replaceInGroup and getPendingSorted.
     */
    constructor(openHelper: FetchDatabaseManagerWrapper) {
        this.target = openHelper;
        this.kind = 18;
    }

    /**
     * Routes each key's events to that key's tracker and creates missing trackers on the way.
     * Calling getOrCreateTracker is reentrant on the same monitor. A batch flagged as crashing, or
     * whose entries throw, is dropped whole. Events for a key that gets no tracker are lost.
     */
    @Synchronized
    fun dispatchEvents(events: IdentityEventBatch) {
        val entries = if (CrashReporter.isObjectCrashing(events)) {
            null
        } else {
            try {
                events.events.entries
            } catch (th: Throwable) {
                CrashReporter.handleThrowable(th, events)
                null
            }
        };
        if (entries == null) {
            return;
        }
        val iterator = entries.iterator();
        while (iterator.hasNext()) {
            val entry = iterator.next();
            var key = entry.key;
            val tracker = getOrCreateTracker(key);
            if (tracker != null) {
                val value = entry.value;
                for (next in value) {
                    tracker.addEvent(next);
                }
            }
        }
    }

    @Synchronized
    fun getStateKeys(): Set<IdentityKey> {
        // Returns the map's live key view, not a snapshot. The lock covers only obtaining the
        // view, and later map changes show through it.
        return (target as HashMap<IdentityKey, IdentityTracker>).keys;
    }

    /**
     * Reads the group under the manager's lock, then swaps the given download into the slot of the
     * first element with the same id. Example: ids [4, 7, 9] with a download of id 7 replaces
     * index 1. With no match, the list comes back as read.
     */
    fun replaceInGroup(group: Int, download: Download): List<Download> {
        val wrapper = target as FetchDatabaseManagerWrapper;
        val downloads = synchronized(wrapper.fetchDatabaseManager) {
            wrapper.fetchDatabaseManager.getByGroup(group)
        } as ArrayList<Download>;
        val index = downloads.indexOfFirst { it.id == download.id };
        if (index != -1) {
            downloads[index] = download;
        }
        return downloads;
    }

    fun getPendingSorted(prioritySort: PrioritySort): List<DownloadInfo> {
        val wrapper = target as FetchDatabaseManagerWrapper;
        // Locking on the manager serializes this query with the other callers here that lock it.
        return synchronized(wrapper.fetchDatabaseManager) {
            wrapper.fetchDatabaseManager.getPendingDownloadsSorted(prioritySort)
        };
    }

    /**
     * Tag 9. This target serves zaa, zab and zac.
     */
    constructor(value: CompositeApiClient) {
        this.target = value;
        this.kind = 9;
    }

    /**
     * Copies the stream to the file through a 64 KiB buffer borrowed from the ByteCache. It
     * returns true only if every read, write and the close succeeded. An IOException is logged at
     * debug level and yields false. The input stream is not closed here.
     */
    override fun encode(data: Any, file: File, options: Options): Boolean {
        val stream = data as InputStream;
        val buffer = (target as ByteCache).get(65536, ByteArray::class.java);
        var success = false;
        var output: OutputStream? = null;
        try {
            output = FileOutputStream(file);
            while (true) {
                val read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            // Closing inside the try makes a failed flush on close count as failure. The finally
            // close covers exits that happen before this line.
            output.close();
            success = true;
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (ignored: IOException) {
                }
            }
            (target as ByteCache).put(buffer);
        }
        return success;
    }

    /**
     * The remote call body. It passes the listener, plus a TaskCompletionCallback wrapping the
     * task source, to zzz on the zzhv argument, so that call settles the task.
     */
    override fun accept(value: Any?, value2: Any?) {
        val listener = (target as CapabilityClient.OnCapabilityChangedListener);
        val client = (value as zzhv);
        val taskCompletionSource = (value2 as TaskCompletionSource<*>);
        client.zzz(TaskCompletionCallback(taskCompletionSource), listener);
    }

    /**
     * Tag 7 forwards the bitmap, even a null one, to zzr.zzh with 3. Any other tag sets a non-null
     * bitmap on the object returned by zzbr.zza and ignores null.
     */
    override fun zza(bitmap: Bitmap?) {
        if ((kind != 7)) {
            if (bitmap != null) {
                zzbr.zza(target as zzbr).setImageBitmap(bitmap);
            }
        } else {
            com.google.android.gms.cast.framework.media.internal.zzr.zzh(target as com.google.android.gms.cast.framework.media.internal.zzr, bitmap, 3)
        }
    }

    /**
     * Chooses a logger from level - 1 and the two flags, then picks a call by argument count.
     * Example: level 2 with isService false and isInternal true uses zzd(). Level 3 matches no
     * branch and falls to zzi(). Zero or more than three arguments log only the message, so the
     * arguments are dropped.
     */
    override fun zza(level: Int, message: String, args: List<Any?>, isService: Boolean, isInternal: Boolean) {
        val logger: zzef = when (level - 1) {
            0 -> {
                (target as zzfi).zzt.zzay().zzc();
            }
            1 -> {
                if ((isService)) {
                    (target as zzfi).zzt.zzay().zzh()
                } else {
                    if (!(isInternal)) {
                        (target as zzfi).zzt.zzay().zze()
                    } else {
                        (target as zzfi).zzt.zzay().zzd()
                    }
                }
            }
            3 -> {
                (target as zzfi).zzt.zzay().zzj();
            }
            4 -> {
                if ((isService)) {
                    (target as zzfi).zzt.zzay().zzm();
                } else {
                    if (!(isInternal)) {
                        (target as zzfi).zzt.zzay().zzl();
                    } else {
                        (target as zzfi).zzt.zzay().zzk();
                    }
                }
            }
            else -> {
                (target as zzfi).zzt.zzay().zzi();
            }
        };
        when (args.size) {
            1 -> logger.zzb(message, args[0]);
            2 -> logger.zzc(message, args[0], args[1]);
            3 -> logger.zzd(message, args[0], args[1], args[2]);
            else -> logger.zza(message);
        };
    }

    /**
     * Tag 12 turns success into onCanceled on the token listener and ignores the value. Every
     * other tag, including the no-argument constructor's 13, counts down the latch.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            12 -> {
                value as Void?;
                (target as OnTokenCanceledListener).onCanceled();
            }
            else -> {
                (target as CountDownLatch).countDown();
            }
        }
    }

    @Throws(RemoteException::class, IOException::class)
    override fun zza(binder: IBinder): Any {
        // The request in target goes through the interface built from the binder. The response
        // passes through zzl.zzd before its events are returned. RemoteException and IOException
        // propagate to the caller.
        val response = zze.zzb(binder).zzh(target as AccountChangeEventsRequest);
        zzl.zzd(response);
        return response.events;
    }

    /**
     * A one-count latch. onSuccess, onFailure and onCanceled each count it down, so the first of
     * them releases waiters, and later calls find the count already at zero.
     */
    constructor() {
        this.target = CountDownLatch(1);
        this.kind = 13;
    }

    /**
     * Needs an AtomicLong target, as built by the (kind, marker) constructor with 20. The add is
     * atomic without this object's lock.
     */
    override fun increment() {
        (target as AtomicLong).getAndAdd(1L);
    }

    /**
     * Tag 12, which makes onSuccess forward to this listener.
     */
    constructor(value: OnTokenCanceledListener) {
        this.target = value;
        this.kind = 12;
    }

    override fun onFailure(exc: java.lang.Exception) {
        (target as CountDownLatch).countDown();
    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown();
    }

    /**
     * Records the secondary failure under the client's lock, then lets maybeComplete decide
     * whether the combined connection is settled. The lock is taken before the try, so unlock runs
     * only after a successful lock.
     */
    override fun zaa(result: ConnectionResult) {
        val client = target as CompositeApiClient;
        client.lock.lock();
        try {
            client.secondaryResult = result;
            CompositeApiClient.maybeComplete(client);
        } finally {
            (target as CompositeApiClient).lock.unlock();
        }
    }

    /**
     * Adopts the bundle as the hint when there is none. Otherwise putAll merges it, with bundle
     * keys overwriting, and a null bundle leaves the hint as is. The secondary result is then
     * marked as success.
     */
    override fun zab(bundle: Bundle?) {
        val client = target as CompositeApiClient;
        client.lock.lock();
        try {
            val hint = client.connectionHint;
            if (hint == null) {
                client.connectionHint = bundle;
            } else if (bundle != null) {
                hint.putAll(bundle);
            }
            client.secondaryResult = ConnectionResult.RESULT_SUCCESS;
            CompositeApiClient.maybeComplete(client);
        } finally {
            (target as CompositeApiClient).lock.unlock();
        }
    }

    /**
     * On the first suspension after a successful primary, it marks the client suspended and tells
     * only connectionCallbacks. The early return still unlocks in finally. Otherwise it clears the
     * flag, forwards to the listener and resets both results, so the next connection starts fresh.
     */
    override fun zac(cause: Int, unknownState: Boolean) {
        val client = target as CompositeApiClient;
        client.lock.lock();
        try {
            if (!client.suspended) {
                val primary = client.primaryResult;
                if (primary != null && primary.isSuccess) {
                    client.suspended = true;
                    client.connectionCallbacks.onConnectionSuspended(cause);
                    return;
                }
            }
            client.suspended = false;
            client.listener.zac(cause, unknownState);
            client.primaryResult = null;
            client.secondaryResult = null;
        } finally {
            (target as CompositeApiClient).lock.unlock();
        }
    }

    /**
     * Only tag 16 treats target as a URL. Other tags fall back to Object's toString.
     */
    override fun toString(): String {
        return if (kind != 16) {
            super.toString()
        } else {
            (target as URL).toString();
        }
    }

    /**
     * Casts without checking the tag, so this needs a URL target.
     */
    @Throws(IOException::class)
    fun openConnection(): URLConnection {
        return (target as URL).openConnection();
    }

    /**
     * The marker is unused. The tag chooses an empty target: 1 ArrayList, 3 HashMap, 4
     * ConcurrentHashMap, 15 null, 19 PendingResult, 20 AtomicLong, and any other tag a HashSet.
     */
    constructor(kind: Int, marker: SyntheticMarker?) {
        this.kind = kind;
        this.target = when (kind) {
            1 -> ArrayList<Any?>()
            15 -> null
            3 -> HashMap<Any, Any>()
            4 -> ConcurrentHashMap<Any, Any>()
            19 -> PendingResult<Any?>()
            20 -> AtomicLong()
            else -> HashSet<Any>()
        }
    }

    /**
     * Tag 21. This list serves addAll, add, size and toArray.
     */
    constructor(capacity: Int) {
        this.target = ArrayList<Any?>(capacity);
        this.kind = 21;
    }

    override fun isConnected(): Boolean {
        return (target as zabe).isConnected()
    }

    /**
     * Each pass advances every child whose next position equals the overall minimum or is at or
     * before positionUs. Passes repeat until one makes no progress. Example: children at 100 and
     * 300 with positionUs 200 give a minimum of 100, so only the first child loads.
     */
    override fun continueLoading(positionUs: Long): Boolean {
        var updatedTrackers = false;
        do {
            val primaryEventId = getNextLoadPositionUs();
            // Long.MIN_VALUE here means no child has anything left to load.
            if (primaryEventId == Long.MIN_VALUE) {
                return updatedTrackers;
            }
            var success = false;
            val trackerList2 = (target as Array<SequenceableLoader>);
            for (tracker in trackerList2) {
                val trackerEventId = tracker.getNextLoadPositionUs();
                if ((trackerEventId == primaryEventId || (trackerEventId != Long.MIN_VALUE && trackerEventId <= positionUs))) {
                    success = success or tracker.continueLoading(positionUs);
                }
            }
            updatedTrackers = updatedTrackers or success;
        } while (success);
        return updatedTrackers;
    }

    override fun isLoading(): Boolean {
        val trackerList = (target as Array<SequenceableLoader>);
        for (tracker in trackerList) {
            if (tracker.isLoading()) {
                return true;
            }
        };
        return false;
    }

    /**
     * Takes the lowest buffered position among the children, skipping finished ones that report
     * Long.MIN_VALUE. Example: 500, MIN_VALUE and 300 give 300.
     */
    override fun getBufferedPositionUs(): Long {
        var lowestSyncTime: Long = Long.MAX_VALUE;
        val trackerList = (target as Array<SequenceableLoader>);
        for (tracker in trackerList) {
            val trackerSyncTime = tracker.getBufferedPositionUs();
            if (trackerSyncTime != Long.MIN_VALUE) {
                lowestSyncTime = minOf(lowestSyncTime, trackerSyncTime);
            }
        };

        // MAX_VALUE still in place means no child counted, including the case of an empty array.
        if (lowestSyncTime == Long.MAX_VALUE) {
            lowestSyncTime = Long.MIN_VALUE;
        };
        return lowestSyncTime;
    }

    override fun reevaluateBuffer(value: Long) {
        val trackerList = (target as Array<SequenceableLoader>);
        for (tracker in trackerList) {
            // Each child gets the same value, in array order.
            tracker.reevaluateBuffer(value);
        }
    }

    /**
     * Uses the same minimum-skipping rule as getBufferedPositionUs, applied to next load
     * positions.
     */
    override fun getNextLoadPositionUs(): Long {
        var lowestPrimaryEventId: Long = Long.MAX_VALUE;
        val trackerList = (target as Array<SequenceableLoader>);
        for (tracker in trackerList) {
            val trackerPrimaryEventId = tracker.getNextLoadPositionUs();
            if (trackerPrimaryEventId != Long.MIN_VALUE) {
                lowestPrimaryEventId =
                    minOf(lowestPrimaryEventId, trackerPrimaryEventId);
            }
        };

        if (lowestPrimaryEventId == Long.MAX_VALUE) {
            lowestPrimaryEventId = Long.MIN_VALUE;
        };

        return lowestPrimaryEventId;
    }

    // if value is an Array:
    //    ensure capacity and addAll value's items
    // else if value is Collection:
    //    addAll value's items
    // else if value is Iterable:
    //    add value's items
    // else if value is Iterator:
    //    add value's items
    // else throw UnsupportedOperationException

    fun addAll(value: Any?) {
        // A null value adds nothing and does not throw.
        if (value == null) {
            return;
        };
        when (value) {
            is Array<*> -> {
                // Empty arrays are skipped. Otherwise capacity grows once before the copy.
                if (value.isNotEmpty()) {
                    (target as ArrayList<Any?>).ensureCapacity((target as ArrayList<Any?>).size.plus(value.size));
                    Collections.addAll(target as ArrayList<Any?>, *value);
                };
            }
            is Collection<*> -> {
                (target as ArrayList<Any?>).addAll(value);
            }
            is Iterable<*> -> {
                // Reached only by Iterables that are not Collections.
                for (item in value) {
                    (target as ArrayList<Any?>).add(item)
                };
            }
            is Iterator<*> -> {
                while (value.hasNext()) {
                    (target as ArrayList<Any?>).add(value.next());
                };
            }
            else -> {
                // A String is not Iterable, so it arrives here rather than being split into
                // characters.
                throw UnsupportedOperationException(("Don't know how to spread ${value.javaClass}"));
            }
        }
    }

    fun size(): Int {
        return (target as ArrayList<Any?>).size;
    }

    fun toArray(value: Array<Any?>): Array<Any?> {
        // Fills the given array if it is large enough, otherwise allocates a new one of the same
        // type.
        return (target as ArrayList<Any?>).toArray(value);
    }

    fun add(value: Any?) {
        (target as ArrayList<Any?>).add(value);
    }

    /**
     * The first completion wins. A later setResult or setException call under the same lock finds
     * isComplete set and does nothing. notifyCompletion runs while the lock is held.
     */
    fun setResult(result: Any?) {
        val pending = target as PendingResult<Any?>;
        synchronized(pending.lock) {
            if (!pending.isComplete) {
                pending.isComplete = true;
                pending.result = result;
                pending.notifyCompletion();
            }
        }
    }

    /**
     * Follows the same first-completion rule as setResult, but stores the exception instead of a
     * result.
     */
    fun setException(e: Exception) {
        val pending = target as PendingResult<Any?>;
        synchronized(pending.lock) {
            if (!pending.isComplete) {
                pending.isComplete = true;
                pending.exception = e;
                pending.notifyCompletion();
            }
        }
    }
}
