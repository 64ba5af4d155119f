/*
 * Bundles many small callbacks into one class: the constructor stores a branch number and two
 * captured objects, and each interface method casts first and second to the types its body needs.
 * apply, invoke and onComplete switch on branch to pick a body, while create, execute, onSuccess
 * and then ignore it. The caller must therefore pair each branch with first and second of matching
 * types, or a ClassCastException follows at call time. Results go back to the caller: reactive
 * sources from apply, track option lists from create and the same Task from then.
 */
package app.billing;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import analytics.PlaybackListener;

import app.coroutines.MultiCallback;
import app.login.PlayerListenerAdapter;
import app.metadata.AppleMetadataSource;
import app.metadata.MetadataCallable;
import app.metadata.MetadataMapper;
import app.playback.service.SwitchConsumer;
import app.schedule.MetadataResponse;
import app.wear.ImpressionLogConsumer;
import app.wear.MultiTaskCallback;
import app.wear.WearLogConsumer;
import app.wear.XiaomiWearClient;

import broadcast.LocalBroadcaster;

import cache.CacheEntryBuilder;

import campaigns.BroadcastListener;
import campaigns.CampaignCache;
import campaigns.CounterMessage;
import campaigns.ImpressionStore;
import campaigns.MetricsLogger;
import campaigns.RateLimitDefaults;
import campaigns.RateLimitMessage;
import campaigns.StoreConsumer;

import collections.CollectionsKt;

import com.garlano.mytunerlib.MyTunerApp;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.v_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.protobuf.w_2;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;

import completable.CallbackCompletable;

import config.RemoteConfig;

import configvalues.ConfigValue;

import connectivity.CallbackDispatcher;

import db.DeviceInfo;
import db.ValueListener;

import events.EventKind;

import functions.EmptyFunctions;

import fusion.FusedObservableSource;

import health.DroppedEvent;

import images.ImageLoader;

import installations.InstallationInfo;

import intrinsics.Intrinsics;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lambdas.IndexedLambda;

import logging.LogTag;

import maybe.ChainedMaybe;
import maybe.EmptyMaybe;
import maybe.FallbackMaybe;
import maybe.FilteredMaybe;
import maybe.PeekingMaybe;

import media.MediaState;

import messaging.IntentHandlerService;

import model.MessageData;
import model.RateLimitSpec;

import observable.MappedObservable;
import observable.ObservableCallable;
import observable.SingleAsObservable;
import observable.SingleWithDefault;

import reactive.MaybeValue;

import rx.Mapper;

import source.TrackGroupArrayState;

import storage.MediaSessionHelper;

import strings.KotlinStringsKt;

import sync.SyncGuard;

import trackselection.SelectionFunctions;
import trackselection.VideoTrackSelector;

import transport.ByteSink;

import upload.EventUploader;

public final class SwitchingCallback implements OnCompleteListener, Mapper, PlayerListenerAdapter.Listener,
        SyncGuard.Section, MediaSessionHelper.Operation, ValueListener.Event, VideoTrackSelector.TrackOption.Factory,
        OnSuccessListener, Continuation {
    // Selects which callback body runs for the shared interface methods.
    public final int branch;
    /**
     * First captured value, cast per branch, for example the metadata source in branch 1, the
     * media session helper in branch 5 and the selection parameters in create.
     */
    public final Object first;
    /**
     * Second captured value; branches 6 to 10 of invoke never read it and use only their argument.
     */
    public final Object second;

    /**
     * Dispatches on branch: 1 builds a metadata stream, 2 wraps a send to a wearable node, 5
     * checks the database, 13 fetches campaigns, and every other value updates a rate limit
     * counter, so an unexpected branch lands in the counter body and its casts.
     */
    @Override
    public final Object apply(Object obj) {
        switch (branch) {
            case 1: {
                AppleMetadataSource appleMetadataSource = (AppleMetadataSource) this.first;
                String countryCode = (String) this.second;
                String rawMetadata = (String) obj;
                Intrinsics.checkNotNullParameter(appleMetadataSource, "this$0");
                Intrinsics.checkNotNullParameter(countryCode, "$countryCode");
                Intrinsics.checkNotNullParameter(rawMetadata, "rawMetadata");
                // The current time is taken through a UK-locale Gregorian calendar, and it stamps
                // both the mapped response and the empty fallback below.
                Date date = new Date();
                Calendar calendar = new GregorianCalendar(Locale.UK);
                calendar.setTime(date);
                Date time = calendar.getTime();
                Intrinsics.checkNotNullExpressionValue(time, "cal.time");
                // The callable works on the raw metadata and country code, and the mapper turns
                // its result into a response stamped with the time above.
                MetadataCallable metadataCallable = new MetadataCallable(appleMetadataSource, rawMetadata, countryCode);
                ObservableCallable observableCallable = new ObservableCallable<>(metadataCallable);
                MetadataMapper metadataMapper = new MetadataMapper(appleMetadataSource, rawMetadata, countryCode, time);
                MappedObservable mappedObservable = new MappedObservable<>(observableCallable, metadataMapper);
                // Fallback handed to SingleWithDefault: empty strings, zero and the request's
                // country code, with the same timestamp as the mapped result.
                MetadataResponse emptyResponse = new MetadataResponse("", "", "", "", 0L, "", countryCode, time);
                SingleWithDefault single = new SingleWithDefault<>(mappedObservable, emptyResponse);
                // A fusable source is unwrapped with toObservable; otherwise the single is wrapped
                // in SingleAsObservable, so the caller gets an observable either way.
                return (Object) single instanceof FusedObservableSource
                        ? ((FusedObservableSource) (Object) single).toObservable()
                        : new SingleAsObservable<>(single);
            }
            case 2: {
                XiaomiWearClient xiaomiWearClient = (XiaomiWearClient) this.first;
                String message = (String) this.second;
                Node node = (Node) obj;
                Permission permission = XiaomiWearClient.DEVICE_MANAGER_PERMISSION;
                Intrinsics.checkNotNullParameter(xiaomiWearClient, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                Intrinsics.checkNotNullParameter(node, "it");
                // The callback holds the message, client and target node, and the completable
                // built around it is returned for the caller to subscribe to.
                return new CallbackCompletable(new MultiTaskCallback(message, xiaomiWearClient, node));
            }
            case 5: {
                MediaSessionHelper mediaSessionHelper = (MediaSessionHelper) this.first;
                CacheEntryBuilder cacheEntryBuilder = (CacheEntryBuilder) this.second;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                LogTag logTag = MediaSessionHelper.LOG_TAG;
                // A null context id means no matching context was found, so the answer is false
                // and the events table is never queried.
                Long contextId = mediaSessionHelper.findContextId(database, cacheEntryBuilder);
                if (contextId == null) {
                    return Boolean.FALSE;
                }
                // Existence test: LIMIT 1 stops at the first event with this context id, and
                // withCursor turns the cursor into the result through KIND_15.
                return MediaSessionHelper.withCursor(mediaSessionHelper.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}), MultiCallback.KIND_15);
            }
            case 13: {
                BroadcastListener broadcastListener = (BroadcastListener) this.first;
                MaybeValue cachedCampaigns = (MaybeValue) this.second;
                InstallationInfo installationInfo = (InstallationInfo) obj;
                MaybeValue result;
                // With data collection disabled no fetch is attempted, and an empty response is
                // emitted instead.
                if (!broadcastListener.collectionState.isEnabled()) {
                    ImageLoader.logInfo("Automatic data collection is disabled, not attempting campaign fetch from service.");
                    result = MaybeValue.of(BroadcastListener.emptyResponse());
                } else {
                    SelectionFunctions predicate = SelectionFunctions.PREDICATE;
                    Objects.requireNonNull(cachedCampaigns);
                    // Cached campaigns that pass the predicate are chained with a fetch lambda
                    // carrying the listener and the installation info.
                    FilteredMaybe filtered = new FilteredMaybe<>(cachedCampaigns, predicate);
                    IndexedLambda fetch = new IndexedLambda(broadcastListener, installationInfo, 15);
                    ChainedMaybe fetched = new ChainedMaybe<>(filtered, fetch);
                    MaybeValue emptyFallback = MaybeValue.of(BroadcastListener.emptyResponse());
                    // An empty fetch result is replaced with the empty response, so later steps
                    // still receive a value.
                    FallbackMaybe withFallback = new FallbackMaybe<>(fetched, emptyFallback);
                    WearLogConsumer successLogger = WearLogConsumer.FETCH_SUCCESS_LOGGER;
                    EmptyFunctions.EmptyAction emptyAction;
                    // The peeks run in this order on a value: log success, dispatch to the
                    // listener, write to the campaign cache, then save to the impression store.
                    PeekingMaybe loggedSuccess = new PeekingMaybe<>(withFallback, successLogger, emptyAction = EmptyFunctions.EMPTY_ACTION);
                    CallbackDispatcher dispatcher = new CallbackDispatcher(broadcastListener, 5);
                    PeekingMaybe dispatched = new PeekingMaybe<>(loggedSuccess, dispatcher, emptyAction);
                    CampaignCache campaignCache = broadcastListener.campaignCache;
                    Objects.requireNonNull(campaignCache);
                    SwitchConsumer cacheWriter = new SwitchConsumer(campaignCache, 2);
                    PeekingMaybe cached = new PeekingMaybe<>(dispatched, cacheWriter, emptyAction);
                    ImpressionStore impressionStore = broadcastListener.impressionStore;
                    Objects.requireNonNull(impressionStore);
                    StoreConsumer storeConsumer = new StoreConsumer(impressionStore, 2);
                    PeekingMaybe stored = new PeekingMaybe<>(cached, storeConsumer, emptyAction);
                    ImpressionLogConsumer errorLogger = ImpressionLogConsumer.FETCH_ERROR_LOGGER;
                    // The last peek acts only on errors, logging them, and the error is then
                    // turned into an empty Maybe, so the caller sees no value instead of a
                    // failure.
                    result = new PeekingMaybe<>(stored, emptyAction, errorLogger).onErrorFallback(EmptyMaybe.INSTANCE);
                }
                return result;
            }
            default: {
                // Rate limit update: builds a counter with its value plus one and puts it under
                // the spec's key in a builder made from the limits message, returning the built
                // message.
                RateLimitMessage limits = (RateLimitMessage) this.first;
                RateLimitSpec rateLimitSpec = (RateLimitSpec) this.second;
                CounterMessage counter = (CounterMessage) obj;
                RateLimitMessage defaultLimit = RateLimitDefaults.DEFAULT_LIMIT;
                com.google.protobuf.n_2.a_2 counterBuilder = CounterMessage.newBuilder(counter);
                counterBuilder.s();
                CounterMessage.clearValue((CounterMessage) counterBuilder.k);
                // The new value is read from the original counter, because the builder's copy was
                // just cleared; for example a counter at 4 is stored as 5.
                long incremented = counter.getValue() + 1L;
                counterBuilder.s();
                CounterMessage.setValue((CounterMessage) counterBuilder.k, incremented);
                CounterMessage updatedCounter = (CounterMessage) counterBuilder.q();
                com.google.protobuf.n_2.a_2 limitsBuilder = RateLimitMessage.newBuilder(limits);
                String key = rateLimitSpec.getKey();
                // A null key fails here, before the limits map is touched.
                Objects.requireNonNull(key);
                limitsBuilder.s();
                ((w_2) RateLimitMessage.mutableLimits((RateLimitMessage) limitsBuilder.k)).put(key, updatedCounter);
                return (RateLimitMessage) limitsBuilder.q();
            }
        }
    }

    /**
     * Builds one VideoTrackOption per track of the group, with first holding the selection
     * parameters and second the mixed-support flags indexed by renderer.
     */
    @Override
    public final List create(int rendererIndex, TrackGroupArrayState trackGroupArrayState, int[] supports) {
        VideoTrackSelector.SelectionParameters parameters = (VideoTrackSelector.SelectionParameters) first;
        int[] mixedSupports = (int[]) second;
        com.google.common.collect.f0_2<Integer> valueOrdering = VideoTrackSelector.VALUE_ORDERING;
        int mixedSupport = mixedSupports[rendererIndex];
        int viewportWidth = parameters.viewportWidth;
        int viewportHeight = parameters.viewportHeight;
        boolean orientationMayChange = parameters.viewportOrientationMayChange;
        // Smallest pixel count among formats that still fill most of the viewport.
        int maxPixels;
        // An unset viewport (Integer.MAX_VALUE on either side) disables the limit, so every track
        // counts as within it.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            // Stays Integer.MAX_VALUE if no format qualifies, which again marks every track as
            // within the viewport.
            maxPixels = Integer.MAX_VALUE;
            for (int trackIndex = 0; trackIndex < trackGroupArrayState.length; trackIndex++) {
                Format format = trackGroupArrayState.formats[trackIndex];
                int width = format.width;
                if (width > 0) {
                    int height = format.height;
                    if (height > 0) {
                        int fitHeight;
                        int fitWidth;
                        // When orientation may change and the format's landscape or portrait shape
                        // differs from the viewport's, the viewport is rotated by swapping its
                        // sides.
                        if (orientationMayChange && (width > height ? 1 : 0) != (viewportWidth > viewportHeight ? 1 : 0)) {
                            fitHeight = viewportWidth;
                            fitWidth = viewportHeight;
                        } else {
                            fitWidth = viewportWidth;
                            fitHeight = viewportHeight;
                        }
                        // Cross-multiplying compares aspect ratios without division: if
                        // width*fitHeight >= height*fitWidth the format is relatively wider and is
                        // fitted to fitWidth, otherwise to fitHeight.
                        int scaledWidth = width * fitHeight;
                        int scaledHeight = height * fitWidth;
                        Point point;
                        if (scaledWidth >= scaledHeight) {
                            int sdkInt = DeviceInfo.SDK_INT;
                            // Ceiling division: a 1280x720 format in a 1920x1080 viewport gives
                            // 1382400 for both products, so the point is (1920,
                            // (1382400+1279)/1280 = 1080).
                            int roundedHeight = (scaledHeight + width - 1) / width;
                            point = new Point(fitWidth, roundedHeight);
                        } else {
                            int sdkInt = DeviceInfo.SDK_INT;
                            int roundedWidth = (scaledWidth + height - 1) / height;
                            point = new Point(roundedWidth, fitHeight);
                        }
                        int formatWidth = format.width;
                        int formatHeight = format.height;
                        int pixelCount = formatWidth * formatHeight;
                        // Both sides must reach 98% of the fitted size, e.g. at least 1881x1058
                        // for a 1920x1080 fit, and the smallest qualifying pixel count becomes the
                        // limit.
                        if (formatWidth >= (int) (point.x * 0.98F) && formatHeight >= (int) (point.y * 0.98F) && pixelCount < maxPixels) {
                            maxPixels = pixelCount;
                        }
                    }
                }
            }
        } else {
            maxPixels = Integer.MAX_VALUE;
        }
        com.google.common.collect.p_2.b_2 emptyIterator = com.google.common.collect.p_2.k;
        v_2.b(4, "initialCapacity");
        // Growable array for the options: it starts with four slots and is enlarged with
        // Arrays.copyOf when the next option would not fit.
        Object[] options = new Object[4];
        int trackIndex = 0;
        int size = 0;
        while (trackIndex < trackGroupArrayState.length) {
            Format format = trackGroupArrayState.formats[trackIndex];
            int width = format.width;
            int height;
            int pixelCount;
            // A missing dimension (-1) gives a pixel count of -1, which counts as within the
            // viewport only when no limit is set.
            if (width != -1 && (height = format.height) != -1) {
                pixelCount = width * height;
            } else {
                pixelCount = -1;
            }
            boolean withinViewport = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
            int support = supports[trackIndex];
            VideoTrackSelector.VideoTrackOption option = new VideoTrackSelector.VideoTrackOption(rendererIndex, trackGroupArrayState, trackIndex, parameters, support, mixedSupport, withinViewport);
            int newSize = size + 1;
            if (options.length < newSize) {
                options = Arrays.copyOf(options, com.google.common.collect.n_2.b_2.a(options.length, newSize));
            }
            options[size] = option;
            trackIndex++;
            size = newSize;
        }
        return com.google.common.collect.p_2.j(options, size);
    }

    /**
     * Records each map entry as dropped events with reason INVALID_PAYLOD in the uploader's health
     * store, passing the value as the integer argument and the key as the string; it always
     * returns null.
     */
    @Override
    public final Object execute() {
        EventUploader eventUploader = (EventUploader) this.first;
        Map map = (Map) this.second;
        Objects.requireNonNull(eventUploader);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            eventUploader.healthStore.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    /**
     * Branches 6 to 10 forward one event to the listener; any other branch passes the captured
     * media state, then calls onMediaStateApplied, in that order.
     */
    @Override
    public final void invoke(Object obj) {
        switch (branch) {
            case 6:
                ((PlaybackListener) obj).onDrmKeysLoaded();
                return;
            case 7:
                ((PlaybackListener) obj).onDrmKeysRestored();
                return;
            case 8:
                ((PlaybackListener) obj).onDrmKeysRemoved();
                return;
            case 9:
                ((PlaybackListener) obj).onDrmSessionReleased();
                return;
            case 10:
                ((PlaybackListener) obj).onSeekStarted();
                return;
            default: {
                MediaState mediaState = (MediaState) this.second;
                PlaybackListener playbackListener = (PlaybackListener) obj;
                playbackListener.onMediaStateChanged(mediaState);
                int code = mediaState.code;
                playbackListener.onMediaStateApplied();
                return;
            }
        }
    }

    /**
     * Branch 0 applies the fetched remote config to the application once the task completes,
     * without checking whether it succeeded; any other branch hands the captured intent to the
     * service.
     */
    @Override
    public final void onComplete(Task task) {
        switch (branch) {
            case 0: {
                RemoteConfig remoteConfig = (RemoteConfig) first;
                MyTunerApp myTunerApp = (MyTunerApp) second;
                MyTunerApp.Companion companion = MyTunerApp.companion;
                Intrinsics.checkNotNullParameter(remoteConfig, "$remoteConfig");
                Intrinsics.checkNotNullParameter(myTunerApp, "this$0");
                Intrinsics.checkNotNullParameter(task, "it");
                String onboarding = ((ConfigValue) remoteConfig.getValue("onboarding")).asString();
                Intrinsics.checkNotNullExpressionValue(onboarding, "remoteConfig.getValue(\"onboarding\").asString()");
                // An empty value adds nothing; otherwise it is split on commas and each part
                // parsed, e.g. "3,7" adds 3 and 7, and a non-numeric part throws before any id is
                // added, since addAll runs only after all parts parse.
                if (!Intrinsics.areEqual(onboarding, "")) {
                    Iterable parts = KotlinStringsKt.split(onboarding, new char[]{','});
                    AbstractCollection onboardingIds = myTunerApp.onboardingIds;
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        list.add(Integer.valueOf(Integer.parseInt(part)));
                    }
                    onboardingIds.addAll(list);
                }
                ((ConfigValue) remoteConfig.getValue("show_banners")).asBoolean();
                String nonUkMessage = ((ConfigValue) remoteConfig.getValue("non_uk_message")).asString();
                Intrinsics.checkNotNullExpressionValue(nonUkMessage, "remoteConfig.getValue(\"non_uk_message\").asString()");
                myTunerApp.nonUkMessage = nonUkMessage;
                // Listeners learn of the update through a local "remote-done" broadcast, and the
                // loaded flag is set only after that broadcast is sent.
                LocalBroadcaster.getInstance(myTunerApp).sendBroadcast(new Intent("remote-done"));
                myTunerApp.remoteConfigLoaded = true;
                return;
            }
            default: {
                IntentHandlerService intentHandlerService = (IntentHandlerService) first;
                Intent intent = (Intent) second;
                int pendingCount = IntentHandlerService.pendingCount;
                intentHandlerService.handleIntent(intent);
                return;
            }
        }
    }

    /**
     * Takes the installation id from a successful task, builds an impression event for the
     * captured message with it and sends the serialized bytes through the logger's sink.
     */
    @Override
    public final void onSuccess(Object obj) {
        MetricsLogger metricsLogger = (MetricsLogger) this.first;
        MessageData messageData = (MessageData) this.second;
        String installationId = (String) obj;
        MetricsLogger.Sink sink = metricsLogger.sink;
        byte[] eventBytes = metricsLogger.buildEvent(messageData, installationId, EventKind.IMPRESSION_EVENT_TYPE).toByteArray();
        ((ByteSink) sink).send(eventBytes);
    }

    /**
     * Records the task's outcome in last_fetch_status and returns the same task unchanged: -1 plus
     * the fetch time on success, 2 for a throttled fetch, 1 for any other exception.
     */
    @Override
    public final Object then(Task task) {
        com.google.firebase.remoteconfig.internal.a_2 fetchHandler = (com.google.firebase.remoteconfig.internal.a_2) first;
        Date fetchTime = (Date) second;
        int[] backoffDurations = com.google.firebase.remoteconfig.internal.a_2.k;
        Objects.requireNonNull(fetchHandler);
        if (task.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.b_2 metadata = fetchHandler.h;
            synchronized (metadata.b) {
                // Status and fetch time go into one edit, so they are applied together.
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            // A failed task whose exception is null leaves the stored status as it was.
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = fetchHandler.h;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = fetchHandler.h;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        return task;
    }

    /**
     * Stores the branch and both captured values without checking them, so a mismatched pairing
     * surfaces only when a callback casts them.
     */
    public SwitchingCallback(Object obj, Object obj2, int branch) {
        this.branch = branch;
        this.first = obj;
        this.second = obj2;
    }
}
