/*
 * Each kind value expects a fixed pair of types for first and second, and run() casts to them, so
 * a wrong pairing fails with a ClassCastException when the task runs. Kind 0 repeats the stop step
 * that LoadTask posts for an earlier load. Other kinds forward to playlist, queue, login, intent,
 * event and loader callbacks, swap a render surface, fill a one-time provider, schedule timers and
 * flushes, or record trace spans. Several branches run only when CrashShieldHandler has not
 * disabled the class that owns them, and they pass any Throwable to it instead of letting it
 * escape.
 */
package app.cast;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.coroutines.PlayerManager;
import app.identity.AppEvent;
import app.identity.FlushPolicy;
import app.identity.FlushReason;
import app.identity.IdentityKey;
import app.identity.MediaServicePresenter;
import app.identity.SessionTracker;
import app.identity.SettingsHolder;
import app.login.LoginManager;

import adapter.SwitchingDelegate;

import logging.AndroidLogger;

import deferred.Provider;

import db.Util;

import video.TrackLoader;

import render.TextureRenderer;

import reporting.CustomEventSender;
import reporting.EventLogger;

import metrics.CounterTracker;
import metrics.TraceCollector;

import records.CounterSpan;
import records.SpanRecord;

import workqueue.QueueHolder;

import collections.CollectionUtils;

import crash.CrashShieldHandler;

import inject.ComponentRegistry;
import inject.ComponentValue;

import checks.ParameterChecks;

import teamradio.QueueController;
import teamradio.TeamRadioController;

import intents.IntentHandler;

import eventbus.EventData;
import eventbus.EventHandler;

import indexing.IndexingScheduler;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on its two captured arguments.
 */
public final class RunnableTask implements Runnable {
    /**
     * Picks the branch in run(); any value outside 0 to 15 takes the default counter-span branch.
     */
    public final int kind;
    /**
     * The type expected here and in second depends on kind; see the casts at the top of each
     * branch.
     */
    public final Object first;
    public final Object second;


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CastManager castManager = (CastManager) this.first;
                RemoteMediaClient remoteMediaClient = (RemoteMediaClient) this.second;
                // The callback is removed before stop() so that the idle update caused by the stop
                // does not reach the manager's status callback and clear the loading flag of the
                // new load.
                remoteMediaClient.unregisterCallback(castManager.callback);
                remoteMediaClient.stop();
                return;
            case 1:
                Playable playable = (Playable) this.first;
                PlayerManager playerManager = (PlayerManager) this.second;
                XiaomiLiteWearService.Companion companion = XiaomiLiteWearService.Companion;
                ParameterChecks.checkNotNull(playable, "$entity");
                ParameterChecks.checkNotNull(playerManager, "$manager");
                // A podcast episode replaces the manager's playlist, and any other playable clears
                // it.
                if (playable instanceof PodcastEpisode) {
                    playerManager.updatePlaylist((PodcastEpisode) playable);
                    return;
                } else {
                    playerManager.clearPlaylist();
                    return;
                }
            case 2:
                QueueController.Callback callback = (QueueController.Callback) this.first;
                TeamRadioController teamRadioController = (TeamRadioController) this.second;
                int counter = TeamRadioController.counter;
                ParameterChecks.checkNotNull(callback, "$callback");
                ParameterChecks.checkNotNull(teamRadioController, "this$0");
                ((QueueController.CallbackImpl) callback).onComplete();
                return;
            case 3:
                IdentityKey accessTokenAppId = (IdentityKey) this.first;
                AppEvent appEvent = (AppEvent) this.second;
                SessionTracker sessionTracker = SessionTracker.INSTANCE;
                // The whole branch is skipped when the crash shield has disabled SessionTracker,
                // and any Throwable below goes to the shield instead of propagating.
                if (CrashShieldHandler.isDisabled(SessionTracker.class)) {
                    return;
                }
                try {
                    ParameterChecks.checkNotNull(accessTokenAppId, "$accessTokenAppId");
                    ParameterChecks.checkNotNull(appEvent, "$appEvent");
                    SwitchingDelegate switchingDelegate = SessionTracker.stateMap;
                    // The tracker for this key is created when needed and given the event under
                    // the state map's lock, so concurrent adds do not interleave.
                    synchronized (switchingDelegate) {
                        MediaServicePresenter tracker = switchingDelegate.getOrCreateTracker(accessTokenAppId);
                        if (tracker != null) {
                            tracker.handleEvent(appEvent);
                        }
                    }
                    // Flushes at once when the map's total size is above 100 and the flush mode is
                    // not explicit-only; a size of 101 triggers an EVENT_THRESHOLD flush.
                    // Otherwise, in explicit-only mode too, one delayed flush is scheduled 15
                    // seconds ahead. Later events reuse it while scheduledFuture is set.
                    if (SettingsHolder.settings.getFlushMode() != FlushPolicy.Mode.EXPLICIT_ONLY && SessionTracker.stateMap.totalSize() > 100) {
                        SessionTracker.flush(FlushReason.EVENT_THRESHOLD);
                        return;
                    } else {
                        if (SessionTracker.scheduledFuture == null) {
                            SessionTracker.scheduledFuture = SessionTracker.scheduler.schedule(SessionTracker.flushRunnable, 15L, TimeUnit.SECONDS);
                            return;
                        }
                        return;
                    }
                } catch (Throwable throwable) {
                    CrashShieldHandler.handleThrowable(throwable, SessionTracker.class);
                    return;
                }
            case 4:
                IndexingScheduler indexingScheduler = (IndexingScheduler) this.first;
                TimerTask timerTask = (TimerTask) this.second;
                IndexingScheduler.Companion indexingCompanion = IndexingScheduler.Companion;
                if (CrashShieldHandler.isDisabled(IndexingScheduler.class)) {
                    return;
                }
                try {
                    ParameterChecks.checkNotNull(indexingScheduler, "this$0");
                    ParameterChecks.checkNotNull(timerTask, "$indexingTask");
                    try {
                        // Any earlier timer is cancelled first so that only one indexing timer
                        // runs. The task starts at once and repeats every 1000 ms. Scheduling a
                        // TimerTask that has already been scheduled throws IllegalStateException,
                        // which the catch below logs.
                        Timer timer = indexingScheduler.indexingTimer;
                        if (timer != null) {
                            timer.cancel();
                        }
                        indexingScheduler.pendingTask = null;
                        Timer newTimer = new Timer();
                        newTimer.scheduleAtFixedRate(timerTask, 0, 1000);
                        indexingScheduler.indexingTimer = newTimer;
                        return;
                    } catch (Exception e) {
                        Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e);
                        return;
                    }
                } catch (Throwable throwable) {
                    CrashShieldHandler.handleThrowable(throwable, IndexingScheduler.class);
                    return;
                }
            case 5:
                String applicationId = (String) this.first;
                AppEvent event = (AppEvent) this.second;
                EventLogger eventLogger = EventLogger.INSTANCE;
                if (CrashShieldHandler.isDisabled(EventLogger.class)) {
                    return;
                }
                try {
                    ParameterChecks.checkNotNull(applicationId, "$applicationId");
                    ParameterChecks.checkNotNull(event, "$event");
                    CustomEventSender customEventSender = CustomEventSender.INSTANCE;
                    // The event is wrapped in a one-element list and sent as custom app events. A
                    // disabled or failing sender is handled by the shield and does not reach the
                    // outer handler.
                    List events = CollectionUtils.listOf(event);
                    if (!CrashShieldHandler.isDisabled(CustomEventSender.class)) {
                        try {
                            customEventSender.send(CustomEventSender.EventType.CUSTOM_APP_EVENTS, applicationId, events);
                        } catch (Throwable throwable) {
                            CrashShieldHandler.handleThrowable(throwable, CustomEventSender.class);
                        }
                    }
                    return;
                } catch (Throwable throwable) {
                    CrashShieldHandler.handleThrowable(throwable, EventLogger.class);
                    return;
                }
            case 6:
                LoginManager.LoginCallback loginCallback = (LoginManager.LoginCallback) this.first;
                LoginManager loginManager = LoginManager.INSTANCE;
                // Only the callback is used; second is ignored for this kind.
                loginCallback.onSuccess();
                return;
            case 7:
                com.google.android.exoplayer2.audio.b_2.a_2 eventDispatcher = (com.google.android.exoplayer2.audio.b_2.a_2) this.first;
                String argument = (String) this.second;
                com.google.android.exoplayer2.audio.b_2 audioListener = eventDispatcher.b;
                int sdkInt = Util.sdkInt;
                audioListener.i(argument);
                return;
            case 8:
                com.google.android.exoplayer2.source.hls.playlist.a_2.b_2 playlistBundle = (com.google.android.exoplayer2.source.hls.playlist.a_2.b_2) this.first;
                Uri uri = (Uri) this.second;
                playlistBundle.r = false;
                playlistBundle.c(uri);
                return;
            case 9:
                TrackLoader.Request request = (TrackLoader.Request) this.first;
                String loaderArgument = (String) this.second;
                TrackLoader loader = request.loader;
                int loaderSdkInt = Util.sdkInt;
                loader.load(loaderArgument);
                return;
            case 10:
                TextureRenderer textureRenderer = (TextureRenderer) this.first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
                // The old texture and surface are kept until every listener has received the new
                // surface, and only then released, so no listener is still holding a surface when
                // it is released.
                SurfaceTexture oldSurfaceTexture = textureRenderer.surfaceTexture;
                Surface oldSurface = textureRenderer.surface;
                Surface newSurface = new Surface(surfaceTexture);
                textureRenderer.surfaceTexture = surfaceTexture;
                textureRenderer.surface = newSurface;
                for (TextureRenderer.FrameListener frameListener : textureRenderer.listeners) {
                    frameListener.onSurfaceChanged(newSurface);
                }
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 11:
                Provider provider = (Provider) this.first;
                ComponentValue componentValue = (ComponentValue) this.second;
                // The value can be provided only once: a second call finds it already set and
                // throws before touching pending.
                if (provider.value != Provider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ComponentRegistry.Pending pending;
                // pending and value are swapped under the provider's lock, and pending is
                // completed outside the lock, so waiting code does not run while it is held.
                synchronized (provider) {
                    pending = provider.pending;
                    provider.pending = null;
                    provider.value = componentValue;
                }
                pending.complete(componentValue);
                return;
            case 12:
                Map.Entry entry = (Map.Entry) this.first;
                EventData eventData = (EventData) this.second;
                ((EventHandler) entry.getKey()).onEvent(eventData);
                return;
            case 13:
                QueueHolder.Consumer consumer = (QueueHolder.Consumer) this.first;
                LinkedBlockingQueue queue = QueueHolder.queue;
                Objects.requireNonNull(consumer);
                throw null;
            case 14:
                ((IntentHandler) this.first).handle((Intent) this.second);
                return;
            case 15:
                TraceCollector traceCollector = (TraceCollector) this.first;
                com.google.firebase.perf.util.Timer traceTimer = (com.google.firebase.perf.util.Timer) this.second;
                AndroidLogger traceLogger = TraceCollector.LOGGER;
                // A span is added only when createSpan returns one; a null result is dropped.
                SpanRecord spanRecord = traceCollector.createSpan(traceTimer);
                if (spanRecord != null) {
                    traceCollector.spans.add(spanRecord);
                    return;
                }
                return;
            default:
                CounterTracker counterTracker = (CounterTracker) this.first;
                com.google.firebase.perf.util.Timer counterTimer = (com.google.firebase.perf.util.Timer) this.second;
                AndroidLogger counterLogger = CounterTracker.LOGGER;
                // Same pattern as kind 15, but for the counter list.
                CounterSpan counterSpan = counterTracker.createSpan(counterTimer);
                if (counterSpan != null) {
                    counterTracker.counters.add(counterSpan);
                    return;
                }
                return;
        }
    }

    /**
     * kind must match the types that run() expects for first and second.
     */
    public RunnableTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
