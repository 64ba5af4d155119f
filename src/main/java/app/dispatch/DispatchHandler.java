/*
 * Bundles many unrelated single-method callbacks into one class whose instances differ only by the
 * integer kind fixed at construction. Each callback method switches on kind: one or a few kinds
 * get their own branch, and every other kind falls into the default branch, so an instance behaves
 * sensibly only for the methods its kind was built for. The HANDLER constants are the preallocated
 * instances. The class holds no mutable state of its own, though some branches set static flags in
 * SDK classes or start scheduled work. Branches log completion results, start SDK features,
 * rebuild player objects from a Bundle, and turn database cursors into lists or byte arrays.
 */
package app.dispatch;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.GraphRequest;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.d0_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.p_2;
import com.google.android.exoplayer2.v_2;
import com.google.android.gms.tasks.OnSuccessListener;
import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.util.DebugTool;
import com.xiaomi.xms.wearable.auth.Permission;

import db.Callback;
import db.ValueListener;

import g9.MediaSessionHelper;

import ja.TrackGroupArrayState;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.login.CalendarController;
import app.login.GraphResponseHelper;

import org.json.JSONException;

import p9.Extractor;
import p9.SourceFactory;

import qp.Intrinsics;

import app.dispatch2.BillingResult;

import v7.FacebookSdk;
import v7.HttpMethod;
import v7.LoggingBehavior;

import w8.EntryPriority;
import w8.EventEncoding;
import w8.EventListener;

import app.events.RequestSettings;

import z8.CacheEntry;
import z8.CacheEntryBuilder;

import zk.TaskCallback;

/**
 * Shared implementation of several single-method callbacks; {@code kind} selects the behaviour.
 */
public final class DispatchHandler implements OnSuccessListener, TaskCallback, CompletionListener, com.xiaomi.xms.wearable.tasks.OnSuccessListener, CalendarController.Listener, EventListener, MediaSessionHelper.Listener, f_2.a_2, ValueListener.Listener, Callback, SourceFactory {
    /**
     * Preallocated instances, one per kind value, so callers can pass a shared handler instead of
     * allocating one per callback; kind alone decides which branch each method runs.
     */
    public static final DispatchHandler HANDLER_0 = new DispatchHandler(0);
    public static final DispatchHandler HANDLER_1 = new DispatchHandler(1);
    public static final DispatchHandler HANDLER_2 = new DispatchHandler(2);
    public static final DispatchHandler HANDLER_3 = new DispatchHandler(3);
    public static final DispatchHandler HANDLER_4 = new DispatchHandler(4);
    public static final DispatchHandler HANDLER_5 = new DispatchHandler(5);
    public static final DispatchHandler HANDLER_6 = new DispatchHandler(6);
    public static final DispatchHandler HANDLER_7 = new DispatchHandler(7);
    public static final DispatchHandler HANDLER_8 = new DispatchHandler(8);
    public static final DispatchHandler HANDLER_9 = new DispatchHandler(9);
    public static final DispatchHandler HANDLER_10 = new DispatchHandler(10);
    public static final DispatchHandler HANDLER_11 = new DispatchHandler(11);
    public static final DispatchHandler HANDLER_12 = new DispatchHandler(12);
    public static final DispatchHandler HANDLER_13 = new DispatchHandler(13);
    public static final DispatchHandler HANDLER_14 = new DispatchHandler(14);
    public static final DispatchHandler HANDLER_15 = new DispatchHandler(15);
    public static final DispatchHandler HANDLER_16 = new DispatchHandler(16);
    public static final DispatchHandler HANDLER_17 = new DispatchHandler(17);
    public static final DispatchHandler HANDLER_18 = new DispatchHandler(18);
    public static final DispatchHandler HANDLER_19 = new DispatchHandler(19);
    public static final DispatchHandler HANDLER_20 = new DispatchHandler(20);
    public static final DispatchHandler HANDLER_21 = new DispatchHandler(21);
    public static final DispatchHandler HANDLER_22 = new DispatchHandler(22);
    public static final DispatchHandler HANDLER_23 = new DispatchHandler(23);
    public static final DispatchHandler HANDLER_24 = new DispatchHandler(24);
    public static final DispatchHandler HANDLER_25 = new DispatchHandler(25);
    public static final DispatchHandler HANDLER_26 = new DispatchHandler(26);
    public static final DispatchHandler HANDLER_27 = new DispatchHandler(27);
    public static final DispatchHandler HANDLER_29 = new DispatchHandler(28);
    /**
     * Branch selector read by every switching method; it is final, so an instance's behaviour
     * cannot change after construction.
     */
    public final int kind;

    /**
     * Any int is accepted; a value with no dedicated case in a method simply takes that method's
     * default branch.
     */
    public DispatchHandler(int id) {
        this.kind = id;
    }

    @Override
    public final void onFailure(Exception exc) {
    }

    /**
     * Kind 26 calls a() on the argument, and every other kind calls c(); the argument must be
     * castable to the drm listener type, or a ClassCastException is thrown.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 26:
                ((com.google.android.exoplayer2.drm.b_2.a_2) obj).a();
                return;
            default:
                ((com.google.android.exoplayer2.drm.b_2.a_2) obj).c();
                return;
        }
    }

    /**
     * Returns a new one-element array on each call; kind 28 gets a StreamExtractor and every other
     * kind gets a ContainerExtractor.
     */
    public final Extractor[] createExtractors() {
        switch (this.kind) {
            case 28:
                return new Extractor[]{new q9.StreamExtractor()};
            default:
                return new Extractor[]{new t9.ContainerExtractor()};
        }
    }

    /**
     * Maps a motion property name to its numeric id by an exact, case-sensitive match, so "alpha"
     * gives 303 while "Alpha" or any unknown name gives -1; a null name throws
     * NullPointerException before the switch.
     */
    public final int propertyToId(String str) {
        Objects.requireNonNull(str);
        // Starts at -1 so that names not listed fall through the default case and are reported as
        // unknown.
        int id = -1;
        switch (str) {
            case "easing":
                id = 317;
                break;
            case "rotationX":
                id = 308;
                break;
            case "rotationY":
                id = 309;
                break;
            case "rotationZ":
                id = 310;
                break;
            case "translationX":
                id = 304;
                break;
            case "translationY":
                id = 305;
                break;
            case "translationZ":
                id = 306;
                break;
            case "progress":
                id = 315;
                break;
            case "pivotX":
                id = 313;
                break;
            case "pivotY":
                id = 314;
                break;
            case "scaleX":
                id = 311;
                break;
            case "scaleY":
                id = 312;
                break;
            case "target":
                id = 101;
                break;
            case "elevation":
                id = 307;
                break;
            case "alpha":
                id = 303;
                break;
            case "frame":
                id = 100;
                break;
            case "curveFit":
                id = 301;
                break;
            case "pathRotate":
                id = 316;
                break;
            case "pivotTarget":
                id = 318;
                break;
            case "visibility":
                id = 302;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Kind 4 logs the subtitle result through Android Log, and all other kinds log the button
     * result through DebugTool; nothing else is done with the flag.
     */
    @Override // com.smartdevicelink.managers.CompletionListener
    public final void onComplete(boolean z) {
        switch (this.kind) {
            case 4:
                Log.d("SDLScreenManager", "subtitle success: ".concat(String.valueOf(z)));
                return;
            default:
                DebugTool.logInfo("SdlScreenManager", "fav button: ".concat(String.valueOf(z)));
                return;
        }
    }

    /**
     * Each branch acts only when z is true, except kind 8, which reads the SDK instance but sets
     * the initialized flag only on success.
     */
    @Override
    public final void onCompleted(boolean z) {
        switch (this.kind) {
            case 8:
                FacebookSdk facebookSdk = FacebookSdk.INSTANCE;
                if (z) {
                    FacebookSdk.initialized = true;
                }
                return;
            case 9:
                if (z) {
                    // The start-up runs only if the crash reporter has not disabled this class;
                    // any Throwable is handed to the crash reporter instead of propagating to the
                    // completion caller.
                    h8.AnalyticsInitializer analyticsInitializer = h8.AnalyticsInitializer.INSTANCE;
                    if (!p8.CrashReporter.isDisabled(h8.AnalyticsInitializer.class)) {
                        try {
                            // The flag is set before initialize(), so it stays true even if
                            // initialize() throws.
                            h8.AnalyticsInitializer.initialized = true;
                            analyticsInitializer.initialize();
                            return;
                        } catch (Throwable th) {
                            p8.CrashReporter.handleThrowable(th, h8.AnalyticsInitializer.class);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                if (z) {
                    c8.FeatureToggle featureToggle = c8.FeatureToggle.INSTANCE;
                    if (!p8.CrashReporter.isDisabled(c8.FeatureToggle.class)) {
                        try {
                            // The enabled flag is set before load(), so a failing load still
                            // leaves the feature marked enabled while the error goes to the crash
                            // reporter.
                            c8.FeatureToggle.enabled.set(true);
                            c8.FeatureToggle.load();
                            return;
                        } catch (Throwable th2) {
                            p8.CrashReporter.handleThrowable(th2, c8.FeatureToggle.class);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 11:
                if (z) {
                    LoggingBehavior loggingBehavior = LoggingBehavior.APP_EVENTS;
                    try {
                        // Never taken; lets the JSONException handler below compile.
                        if (false) {
                            throw (JSONException) null;
                        }
                        // Builds a GET request for the path "<applicationId>/cloudbridge_settings"
                        // with RequestSettings as its callback and no access token or parameters.
                        RequestSettings callback = RequestSettings.INSTANCE;
                        Object graphRequestCompanion = GraphRequest.m;
                        FacebookSdk facebookSdk2 = FacebookSdk.INSTANCE;
                        String path = Intrinsics.stringPlus(FacebookSdk.getApplicationId(), "/cloudbridge_settings");
                        HttpMethod httpMethod = HttpMethod.GET;
                        GraphRequest request = new GraphRequest(null, path, null, httpMethod, callback, 32);
                        GraphResponseHelper.Companion companion = GraphResponseHelper.Companion;
                        // The APP_EVENTS logging behaviour is added on both the normal and the
                        // JSONException paths, so it is always turned on once this branch runs
                        // with z true.
                        FacebookSdk.addLoggingBehavior(loggingBehavior);
                        request.d();
                    } catch (JSONException e) {
                        GraphResponseHelper.Companion companion2 = GraphResponseHelper.Companion;
                        x7.ImageLoader.logException(e);
                        FacebookSdk facebookSdk3 = FacebookSdk.INSTANCE;
                        FacebookSdk.addLoggingBehavior(loggingBehavior);
                    }
                }
                return;
            default:
                if (z) {
                    anr.AnrReportSender anrReportSender = anr.AnrReportSender.INSTANCE;
                    Class<anr.AnrReportSender> cls = anr.AnrReportSender.class;
                    // Locking on the class object serialises this block with any other code that
                    // synchronises on AnrReportSender.class.
                    synchronized (cls) {
                        if (!p8.CrashReporter.isDisabled(cls)) {
                            try {
                                // getAndSet(true) lets only the first successful caller through;
                                // every later completion sees true and skips both sending and
                                // scheduling.
                                if (!anr.AnrReportSender.sending.getAndSet(true)) {
                                    FacebookSdk facebookSdk4 = FacebookSdk.INSTANCE;
                                    // Stored reports are sent only when the SDK is already
                                    // initialized, but the scheduling below runs either way.
                                    if (FacebookSdk.isInitialized()) {
                                        anr.AnrReportSender.sendAnrReports();
                                    }
                                    anr.AnrReporter anrReporter = anr.AnrReporter.INSTANCE;
                                    if (!p8.CrashReporter.isDisabled(anr.AnrReporter.class)) {
                                        try {
                                            // Starts the check at once (initial delay 0) and
                                            // repeats it with a 500 ms gap between the end of one
                                            // run and the start of the next.
                                            anr.AnrReporter.scheduler.scheduleWithFixedDelay(anr.AnrReporter.config, 0, 500, TimeUnit.MILLISECONDS);
                                        } catch (Throwable th3) {
                                            p8.CrashReporter.handleThrowable(th3, anr.AnrReporter.class);
                                        }
                                    }
                                }
                            } catch (Throwable th4) {
                                p8.CrashReporter.handleThrowable(th4, cls);
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Only responseCode 0 is logged; any other code is ignored silently. A null result throws
     * through checkNotNullParameter.
     */
    public final void onAcknowledgeResult(BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "result");
        if (billingResult.responseCode == 0) {
            Log.e("SAMPLEAPP_BILLING_MANAGER", "purchase acknowledged");
        }
    }

    @Override
    public final boolean test(Object obj) {
        // Kind 3 accepts a metadata string only when it is non-empty, for example "" gives false
        // and "x" gives true; every other kind unboxes the Boolean argument as the answer.
        switch (this.kind) {
            case 3:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "rawMetadata");
                return str.length() > 0;
            default:
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(bool, "it");
                return bool.booleanValue();
        }
    }

    /**
     * Kind 2 expects an Integer and only logs; every other kind expects Void and logs "Register
     * success" through the analytics helper.
     */
    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 2:
                Integer result = (Integer) obj;
                Log.e("CommManager", "onSuccess");
                return;
            default:
                Void unused = (Void) obj;
                Permission permission = app.wear.XiaomiWearClient.DEVICE_MANAGER_PERMISSION;
                sq.Analytics.log("Register success");
                return;
        }
    }

    /**
     * Rebuilds a player object from a Bundle written with the same key helpers, and each branch
     * supplies a fallback for every absent key.
     */
    @Override // com.google.android.exoplayer2.f_2.a_2
    public final f_2 e(Bundle bundle) {
        c0.b_2 period;
        switch (this.kind) {
            case 18:
                // Each of the three ints falls back to 0 when its key is missing.
                int first = bundle.getInt(com.google.android.exoplayer2.i_2.a(0), 0);
                return new com.google.android.exoplayer2.i_2(first, bundle.getInt(com.google.android.exoplayer2.i_2.a(1), 0), bundle.getInt(com.google.android.exoplayer2.i_2.a(2), 0));
            case 21:
                // The value under key 0 must be present and equal 0; a missing key reads as -1 and
                // fails the check.
                x7.ImageLoader.checkArgument(bundle.getInt(n_2.a(0), -1) == 0);
                // When the key 1 flag is set, the key 2 boolean is passed to the constructor;
                // otherwise the no-argument constructor is used.
                if (bundle.getBoolean(n_2.a(1), false)) {
                    return new n_2(bundle.getBoolean(n_2.a(2), false));
                }
                return new n_2();
            case 22:
                // Three long fields and two float fields, each with its own fallback used when the
                // key is absent.
                return new p_2.f_2(bundle.getLong(p_2.f_2.a(0), -9223372036854775807L), bundle.getLong(p_2.f_2.a(1), -9223372036854775807L), bundle.getLong(p_2.f_2.a(2), -9223372036854775807L), bundle.getFloat(p_2.f_2.a(3), -3.4028235E38f), bundle.getFloat(p_2.f_2.a(4), -3.4028235E38f));
            case 23:
                return new PlaybackException(bundle);
            case 24:
                int index = bundle.getInt(c0.b_2.h(0), 0);
                long duration = bundle.getLong(c0.b_2.h(1), -9223372036854775807L);
                long position = bundle.getLong(c0.b_2.h(2), 0);
                boolean flag = bundle.getBoolean(c0.b_2.h(3));
                Bundle adBundle = bundle.getBundle(c0.b_2.h(4));
                // A nested ad bundle is decoded through the AdPlaybackInfo creator; without one
                // the shared EMPTY value is used.
                ka.AdPlaybackInfo adInfo = adBundle != null ? (ka.AdPlaybackInfo) ka.AdPlaybackInfo.CREATOR.e(adBundle) : ka.AdPlaybackInfo.EMPTY;
                period = new c0.b_2();
                // The first two arguments are null because the Bundle carries no id or uid for the
                // period.
                period.i(null, null, index, duration, position, adInfo, flag);
                return period;
            default:
                DispatchHandler groupCreator = d0_2.a_2.o;
                DispatchCreator trackGroupCreator = TrackGroupArrayState.CREATOR;
                Bundle groupBundle = bundle.getBundle(d0_2.a_2.a(0));
                // The track group bundle is required; without it this throws NullPointerException
                // instead of building a partial object.
                Objects.requireNonNull(groupBundle);
                TrackGroupArrayState trackGroupArrayState = (TrackGroupArrayState) trackGroupCreator.e(groupBundle);
                // When the arrays are absent, zero-filled arrays sized to the group's length are
                // used, so both arrays always match the number of tracks.
                int[] support = oe.ObjectUtils.firstNonNull(bundle.getIntArray(d0_2.a_2.a(1)), new int[trackGroupArrayState.length]);
                boolean[] selected = oe.ObjectUtils.firstNonNull(bundle.getBooleanArray(d0_2.a_2.a(3)), new boolean[trackGroupArrayState.length]);
                boolean adaptive = bundle.getBoolean(d0_2.a_2.a(4), false);
                return new d0_2.a_2(trackGroupArrayState, adaptive, support, selected);
        }
    }

    @Override // p9.SourceFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.kind) {
            case 28: {
                int settings = p9.ExtractorSettings.value;
                break;
            }
            default: {
                int settings = p9.ExtractorSettings.value;
                break;
            }
        }
        return createExtractors();
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 19 reports to the listener an ExoPlaybackException wrapping ExoTimeoutException(1)
        // with code 1003 through g; every other kind calls q() on the listener.
        switch (this.kind) {
            case 19:
                v_2.b_2 listener = (v_2.b_2) obj;
                int playerConstant = com.google.android.exoplayer2.j_2.c0_2;
                listener.g(ExoPlaybackException.c(new ExoTimeoutException(1), 1003));
                return;
            default:
                ((v_2.b_2) obj).q();
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Kinds 14 and 15 never return: they wrap the incoming Throwable as the cause of a
            // SynchronizationException whose message names what timed out.
            case 14: {
                Throwable th = (Throwable) obj;
                EventEncoding encoding = MediaSessionHelper.LOG;
                throw new SynchronizationException("Timed out while trying to open db.", th);
            }
            case 15: {
                Throwable th = (Throwable) obj;
                EventEncoding encoding = MediaSessionHelper.LOG;
                throw new SynchronizationException("Timed out while trying to acquire the lock.", th);
            }
            case 16: {
                // Walks the cursor from its current position to the end and builds one CacheEntry
                // per row; the cursor is not closed here.
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = MediaSessionHelper.LOG;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    CacheEntryBuilder.Builder builder = CacheEntryBuilder.create();
                    // Column 1 holds the key and column 2 the int priority, converted by
                    // PriorityConverter.
                    builder.setKey(cursor.getString(1));
                    EntryPriority priority = j9.PriorityConverter.fromValue(cursor.getInt(2));
                    CacheEntry.Builder entryBuilder = (CacheEntry.Builder) builder;
                    entryBuilder.priority = priority;
                    String data = cursor.getString(3);
                    // Column 3 is a Base64 string decoded with flags 0; a null column stays null
                    // instead of becoming an empty array.
                    entryBuilder.data = data == null ? null : Base64.decode(data, 0);
                    arrayList.add(entryBuilder.build());
                }
                return arrayList;
            }
            default: {
                // Joins the blob in column 0 of every row into one array in row order; an empty
                // cursor gives a zero-length array.
                Cursor cursor = (Cursor) obj;
                EventEncoding encoding = MediaSessionHelper.LOG;
                ArrayList arrayList = new ArrayList();
                int total = 0;
                // The first pass collects the blobs and sums their lengths so the result can be
                // allocated at its exact size once.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    total += blob.length;
                }
                byte[] bArr = new byte[total];
                int offset = 0;
                // The second pass copies each blob at the running offset: blobs of 3 and 5 bytes
                // give an 8-byte array with the second blob starting at offset 3.
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    byte[] bArr2 = (byte[]) arrayList.get(i2);
                    System.arraycopy(bArr2, 0, bArr, offset, bArr2.length);
                    offset += bArr2.length;
                }
                return bArr;
            }
        }
    }
}
