/*
 * Bundles many unrelated single-method callbacks into one class. The constructor stores a payload
 * object and an integer kind, and each interface method casts the payload to the type that kind
 * implies and runs the matching branch. The branches cover a delayed retry stream, campaign store
 * lookups and trigger checks, billing query results, analytics-listener registration, player and
 * video events, and location, wearable, remote-config and messaging task results. A kind that does
 * not match the payload's real type fails with a ClassCastException only when the callback fires,
 * and kinds without a case take each method's default branch.
 */
package app.billing2;

import android.content.Intent;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.v_2;
import androidx.lifecycle.q_2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.Node;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.xiaomi.xms.wearable.auth.Permission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsConnector;
import analyticsproxy.AnalyticsDeferredProxy;
import analyticsproxy.CrashlyticsAnalyticsListener;
import app.dispatch2.BillingResult;
import breadcrumbs.BreadcrumbHandler;
import campaignfilter.CampaignFunction;
import campaignfilter.CampaignSelector;
import campaignfilter.CampaignStore;
import campaignops.CampaignOps;
import campaigns.CampaignContent;
import campaignsteps.CampaignStep;
import crashlog.Logger;
import deferred.ComponentProvider;
import deferred.DeferredComponent;
import enums.EnumSupport;
import eventdispatch.EventDispatcher;
import eventlogging.BlockingAnalyticsEventLogger;
import geo.GeoPoint;
import functions.Function1;
import kotlininternal.Intrinsics;
import logging.AppLogger;
import mediatime.MediaClock;
import mediatime.SpeedAdjuster;
import messaging.IntentCompletion;
import messaging.RegistrationRpc;
import playerinfo.PlayerInfo;
import playerlisteners.PlaybackListener;
import remoteconfig.RemoteConfig;
import retry.RetryDelay;
import retry.RetryPolicy;
import rx.CompletableEmitter;
import rx.Flowable;
import rx.Maybe;
import rx.MaybeEmitter;
import rx.Observable;
import rx.ObservableSource;
import rx.Single;
import rx.SingleEmitter;
import rxcompletable.CompletableCreate;
import rxfunctions.Function;
import rxfunctions.Predicate;
import rxinternal.Functions;
import rxinternal.ObjectHelper;
import rxmaybe.MaybeCreate;
import rxmaybe.MaybeFilterSingle;
import rxmaybe.MaybeMap;
import rxmixed.ObservableFromMaybe;
import rxobservable.ObservableContains;
import rxobservable.ObservableEmpty;
import rxobservable.ObservableItems;
import rxobservable.ObservableRange;
import rxobservable.ObservableZipArray;
import rxsingle.SingleCreate;
import rxsingle.SingleFallback;
import rxsingle.SingleFromSource;
import rxsingle.SingleMapStep;
import storemaps.StoreMappers;
import taskutils.TaskUtils;
import triggers.TriggerCondition;
import videoinfo.VideoInfo;
import wearsync.SyncFunctions;
import wearsync.WearConnection;
import app.wear.XiaomiWearClient;

/**
 * Which interface method the caller invokes, together with kind, selects the branch. Methods
 * without a switch ignore kind altogether.
 */
public final class TaskCallbacks implements OnSuccessListener, Function, com.xiaomi.xms.wearable.tasks.OnSuccessListener,
        EventDispatcher.Event, MediaClock.TimeMapper, DeferredComponent.AvailabilityHandler, Continuation, Predicate,
        OnFailureListener, OnCompleteListener, SuccessContinuation {
    /**
     * Selects the branch in methods that switch on it. Any value without a case takes that
     * method's default path.
     */
    public final int kind;
    /**
     * Typed only as Object; its real type depends on kind and the interface in use, e.g. a
     * RetryPolicy for kind 3 in apply or a TaskCompletionSource for kind 11 in then(Task).
     */
    public final Object payload;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 3: {
                RetryPolicy retryPolicy = (RetryPolicy) this.payload;
                Observable errors = (Observable) obj;
                Intrinsics.i(retryPolicy, "this$0");
                Intrinsics.i(errors, "errors");
                long delay = retryPolicy.delayMillis;
                int count = retryPolicy.maxRetries;
                // A negative maxRetries is rejected up front. Zero and one get dedicated attempt
                // sources instead of a range.
                if (count < 0) {
                    throw new IllegalArgumentException(android.support.v4.media.a_2.d("count >= 0 required but it was ",
                            count));
                }
                Observable attempts;
                if (count == 0) {
                    attempts = ObservableEmpty.j;
                } else if (count == 1) {
                    attempts = Observable.h(0);
                } else {
                    if ((long) 0 + (count - 1) > 2147483647L) {
                        throw new IllegalArgumentException("Integer overflow");
                    }
                    attempts = new ObservableRange(count);
                }
                // Each error is paired with an attempt number before the delayed retry
                SyncFunctions combiner = SyncFunctions.ATTEMPT_COMBINER;
                Functions.Array2Func zipper = new Functions.Array2Func<>(combiner);
                int bufferSize = Flowable.j;
                ObservableSource[] sources = {errors, attempts};
                ObjectHelper.b(bufferSize, "bufferSize");
                // A zip ends as soon as either source ends, so once the attempt source runs out no
                // further errors are paired. This caps the delayed stream at what attempts emits,
                // and each pair is passed on to RetryDelay with delayMillis.
                return new ObservableZipArray<>(sources, zipper, bufferSize).g(new RetryDelay(delay, 0));
            }
            default: {
                CampaignSelector selector = (CampaignSelector) this.payload;
                CampaignContent content = (CampaignContent) obj;
                Objects.requireNonNull(selector);
                Maybe result;
                // Test campaigns skip the store lookup entirely and are returned as they are.
                if (content.isTestCampaign()) {
                    result = Maybe.h(content);
                } else {
                    CampaignStore store = selector.campaignStore;
                    Objects.requireNonNull(store);
                    String campaignId;
                    // The payload case picks which payload carries the campaign id. Case 1 reads
                    // the primary payload, and anything else reads the alternate one.
                    if (EnumSupport.sameOrdinal(content.getPayloadCase(), 1)) {
                        campaignId = content.getPrimaryPayload().getCampaignId();
                    } else {
                        campaignId = content.getAlternatePayload().getCampaignId();
                    }
                    Maybe stored = store.load();
                    StoreMappers entriesMapper = StoreMappers.ENTRIES;
                    MaybeMap entries = new MaybeMap<>(stored, entriesMapper);
                    ObservableFromMaybe entriesObservable = new ObservableFromMaybe<>(entries);
                    CampaignOps toItems = CampaignOps.TO_ITEMS;
                    ObservableItems items = new ObservableItems<>(entriesObservable, toItems);
                    Objects.requireNonNull(campaignId, "element is null");
                    Functions.EqualsPredicate matchesId = new Functions.EqualsPredicate<>(campaignId);
                    // Checks whether any stored item equals campaignId. The check is wrapped with
                    // a fallback Single of FALSE, so a boolean is always available to the next
                    // step.
                    ObservableContains contains = new ObservableContains<>(items, matchesId);
                    SingleFromSource containsSingle = new SingleFromSource<>(contains);
                    Single notFound = Single.e(Boolean.FALSE);
                    Functions.JustValue fallback = new Functions.JustValue<>(notFound);
                    SingleFallback withFallback = new SingleFallback<>(containsSingle, fallback);
                    CampaignFunction campaignFunction = new CampaignFunction(content, 3);
                    SingleMapStep mapped = new SingleMapStep<>(withFallback, campaignFunction);
                    CampaignOps resultFilter = CampaignOps.RESULT_FILTER;
                    // The boolean is mapped together with content and then filtered, so the Maybe
                    // can end empty. CampaignStep maps whatever passes the filter.
                    MaybeFilterSingle filtered = new MaybeFilterSingle<>(mapped, resultFilter);
                    CampaignStep step = new CampaignStep(content, 20);
                    result = new MaybeMap<>(filtered, step);
                }
                return result;
            }
        }
    }

    /**
     * Replaces the manager's cached query results wholesale only when the result's field a is 0
     * and a list is present. Any other result leaves the old cache untouched rather than clearing
     * it.
     */
    public final void onQueryResult(BillingResult billingResult, List list) {
        BillingManager manager = (BillingManager) this.payload;
        Intrinsics.i(manager, "this$0");
        Intrinsics.i(billingResult, "result");
        if (billingResult.a == 0 && list != null) {
            manager.queryResults.clear();
            manager.queryResults.addAll(list);
        }
    }

    @Override
    public final void onAnalyticsAvailable(ComponentProvider provider) {
        AnalyticsDeferredProxy proxy = (AnalyticsDeferredProxy) this.payload;
        Objects.requireNonNull(proxy);
        Logger logger = Logger.o;
        logger.g("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        q_2 originLogger = new q_2(analyticsConnector, 11);
        CrashlyticsAnalyticsListener listener = new CrashlyticsAnalyticsListener();
        AnalyticsConnector.AnalyticsConnectorHandle handle = analyticsConnector.c("clx", listener);
        // A null handle means the origin was refused. Success on the "crash" origin still works
        // but logs a warning to update.
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = analyticsConnector.c("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle != null) {
            logger.g("Registered Firebase Analytics listener.");
            v_2 receiver = new v_2(16, null);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            BlockingAnalyticsEventLogger blockingLogger = new BlockingAnalyticsEventLogger(originLogger);
            // Replaying the handlers stored in proxy.d and swapping all four fields happen under
            // the proxy's lock. Other code that synchronizes on the proxy therefore never sees the
            // new receiver without the earlier handlers.
            synchronized (proxy) {
                for (BreadcrumbHandler handler : (ArrayList<BreadcrumbHandler>) proxy.d) {
                    receiver.l(handler);
                }
                listener.b = receiver;
                listener.a = blockingLogger;
                proxy.c = receiver;
                proxy.b = blockingLogger;
            }
        } else {
            // Both origins returned null to reach this branch.
            logger.Z("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 6: {
                PlayerInfo playerInfo = (PlayerInfo) this.payload;
                ((com.google.android.exoplayer2.v_2.b_2) obj).h(playerInfo);
                return;
            }
            case 7: {
                VideoInfo videoInfo = (VideoInfo) this.payload;
                ((com.google.android.exoplayer2.v_2.b_2) obj).b(videoInfo);
                return;
            }
            default:
                ((PlaybackListener) obj).notifyEvent();
                return;
        }
    }

    @Override
    public final void onFailure(final Exception ex) {
        switch (this.kind) {
            case 14: {
                MaybeCreate.Emitter emitter = (MaybeCreate.Emitter) (MaybeEmitter) this.payload;
                emitter.b(ex);
                emitter.a();
                return;
            }
            default:
                RemoteConfigManager.b((RemoteConfigManager) this.payload, ex);
                return;
        }
    }

    @Override
    public final void onSuccess(final Object obj) {
        switch (this.kind) {
            case 1: {
                Function1 onSuccess = (Function1) this.payload;
                Location location = (Location) obj;
                Intrinsics.i(onSuccess, "$onSuccess");
                if (location != null) {
                    onSuccess.invoke(new GeoPoint(location.getLatitude(), location.getLongitude()));
                }
                return;
            }
            case 2: {
                WearConnection connection = (WearConnection) this.payload;
                Node node = (Node) obj;
                Intrinsics.i(connection, "this$0");
                // Stores the resolved node on the connection, replacing any earlier one.
                connection.node = node;
                return;
            }
            case 4: {
                SingleEmitter singleEmitter = (SingleEmitter) this.payload;
                Collection collection = (List) obj;
                Permission permission = XiaomiWearClient.REQUIRED_PERMISSION;
                Intrinsics.i(singleEmitter, "$emitter");
                SingleCreate.Emitter emitter = (SingleCreate.Emitter) singleEmitter;
                // Emits true for a non-empty list and false for an empty one. Nothing is emitted
                // when emitter.a() is already true.
                if (!emitter.a()) {
                    Intrinsics.h(collection, "it");
                    emitter.c(!collection.isEmpty());
                }
                return;
            }
            default: {
                CompletableEmitter completableEmitter = (CompletableEmitter) this.payload;
                Void ignored = (Void) obj;
                Permission permission = XiaomiWearClient.REQUIRED_PERMISSION;
                Intrinsics.i(completableEmitter, "$emitter");
                CompletableCreate.Emitter emitter = (CompletableCreate.Emitter) completableEmitter;
                // Completes the emitter only when emitter.a() is false, the same guard as in kind
                // 4.
                if (!emitter.a()) {
                    emitter.b();
                }
                return;
            }
        }
    }

    @Override
    public final boolean test(Object obj) {
        final String eventName = (String) this.payload;
        CampaignContent content = (CampaignContent) obj;
        boolean equals = eventName.equals("ON_FOREGROUND");
        boolean matched = true;
        if (!equals || !content.isTestCampaign()) {
            for (TriggerCondition condition : content.getTriggerConditions()) {
                if (!condition.getTrigger().toString().equals(eventName) && !condition.getEvent().getName().equals(eventName)) {
                    continue;
                }
                AppLogger.debug(String.format("The event %s is contained in the list of triggers", eventName));
                return matched;
            }
            matched = false;
        }
        return matched;
    }

    @Override
    public final Object then(final Task task) {
        try {
            switch (this.kind) {
                case 11: {
                    final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                    final ExecutorService executor = TaskUtils.EXECUTOR;
                    if (task.isSuccessful()) {
                        // The trySet variants leave a source that is already complete with its
                        // first outcome instead of throwing.
                        taskCompletionSource.trySetResult(task.getResult());
                    } else {
                        final Exception exception = task.getException();
                        // A failed task is expected to carry an exception. A null one throws
                        // NullPointerException here, and the catch below rethrows it.
                        Objects.requireNonNull(exception);
                        taskCompletionSource.trySetException(exception);
                    }
                    return null;
                }
                default: {
                    Objects.requireNonNull((RegistrationRpc) this.payload);
                    // getResult(IOException.class) rethrows an IOException from a failed task as
                    // itself, so it reaches the caller unwrapped.
                    BaseBundle result = (Bundle) task.getResult(IOException.class);
                    if (result == null) {
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    // Lookup order is registration_id, then unregistered, then error, and the
                    // first non-null of the first two is returned. An error of "RST" becomes
                    // INSTANCE_ID_RESET and any other error text becomes the IOException message.
                    // A reply with none of the three keys is logged and reported as
                    // SERVICE_NOT_AVAILABLE.
                    String string = result.getString("registration_id");
                    if (string == null) {
                        string = result.getString("unregistered");
                        if (string == null) {
                            String error = result.getString("error");
                            if ("RST".equals(error)) {
                                throw new IOException("INSTANCE_ID_RESET");
                            }
                            if (error != null) {
                                throw new IOException(error);
                            }
                            Log.w("FirebaseMessaging", "Unexpected response: " + result, new Throwable());
                            throw new IOException("SERVICE_NOT_AVAILABLE");
                        }
                    }
                    return string;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable is rethrown as it is rather than wrapped, so callers see the
            // original IOException or runtime exception.
            throw rethrow(thrown);
        }
    }

    @Override
    public final Task then(final Object obj) {
        RemoteConfig remoteConfig = (RemoteConfig) this.payload;
        Void ignored = (Void) obj;
        return remoteConfig.load();
    }

    /**
     * Nothing ties the payload to kind, so the pair must match what the chosen callback will cast.
     */
    public TaskCallbacks(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final long mapTime(long time) {
        return ((SpeedAdjuster) this.payload).adjustTime(time);
    }

    @Override
    public final void onComplete(final Task task) {
        IntentCompletion.complete((Intent) this.payload);
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original throwable escapes unchanged
     * even when it is checked. The RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
