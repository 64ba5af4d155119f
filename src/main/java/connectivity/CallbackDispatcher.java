/*
 * One Consumer class serves six different callbacks, picked by the type set at construction. The
 * target holds the object that the chosen branch acts on, and accept casts both the target and the
 * argument to the types that branch expects. The branches report availability to a playback
 * listener, show a fetched in-app message, cache the latest impression batch or state, complete a
 * task source, and clear stored impressions for the campaigns in a batch. If the type does not
 * match the target's class, accept throws a ClassCastException.
 */
package connectivity;

import messaging.InAppMessageHolder;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import filters.ClearFilter;

import messagingimpl.ImpressionCleanup;
import messagingimpl.ImpressionStore;
import messagingimpl.ImpressionSubscriber;
import messagingimpl.DisplayedMessage;
import messagingimpl.MessageMetadata;

import messagingmodel.FetchedMessage;
import messagingmodel.InAppMessage;

import kotlin.jvm.internal.Intrinsics;

import playback.PlaybackListener;

import reactive.Observable;

import imageloading.ImageLoader;

import impressionmodel.ImpressionBatch;
import impressionmodel.ImpressionState;

import campaignmodel.ImpressionEntry;

import operators.ObservableSubscription;

import types.ItemTypes;

import functions.Consumer;

public final class CallbackDispatcher implements Consumer {
    /**
     * Selects the branch in accept: 0 to 4 each have their own case, and any other value runs the
     * impression-clearing branch.
     */
    public final int type;
    public final Object target;

    public CallbackDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                PlaybackListener playbackListener = (PlaybackListener) obj2;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(playbackListener, "$listener");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    playbackListener.onAvailable();
                    return;
                } else {
                    playbackListener.onUnavailable();
                    return;
                }
            case 1:
                InAppMessageHolder inAppMessageHolder = (InAppMessageHolder) obj2;
                FetchedMessage fetchedMessage = (FetchedMessage) obj;
                FirebaseInAppMessagingDisplay firebaseInAppMessagingDisplay = inAppMessageHolder.display;
                // With no display attached, the message is dropped. Otherwise it is shown together
                // with a DisplayedMessage built from the holder's metadata clients and the event
                // that triggered it.
                if (firebaseInAppMessagingDisplay != null) {
                    InAppMessage inAppMessage = fetchedMessage.message;
                    MessageMetadata messageMetadata = inAppMessageHolder.metadata;
                    String str = fetchedMessage.triggeringEvent;
                    firebaseInAppMessagingDisplay.displayMessage(inAppMessage, new DisplayedMessage(messageMetadata.impressionStorageClient, messageMetadata.clock, messageMetadata.schedulers, messageMetadata.rateLimiterClient, messageMetadata.rateLimit, messageMetadata.metricsLoggerClient, messageMetadata.dataCollectionHelper, inAppMessage, str));
                    return;
                }
                return;
            case 2:
                ((ImpressionSubscriber) obj2).latestImpressions = (ImpressionBatch) obj;
                return;
            case 3:
                ((TaskCompletionSource) obj2).setResult(obj);
                return;
            case 4:
                ImpressionStore impressionStore = (ImpressionStore) obj2;
                ImpressionState impressionState = (ImpressionState) obj;
                ImpressionState impressionState2 = ImpressionStore.EMPTY_STATE;
                Objects.requireNonNull(impressionStore);
                // Replaces the cache with an observable that emits just this state, so later
                // readers of cachedImpressions get this value.
                impressionStore.cachedImpressions = Observable.just(impressionState);
                return;
            default:
                ImpressionCleanup impressionCleanup = (ImpressionCleanup) obj2;
                ImpressionBatch impressionBatch = (ImpressionBatch) obj;
                ImpressionStore impressionStore2 = impressionCleanup.impressionStore;
                Objects.requireNonNull(impressionStore2);
                // Campaign ids are collected in a set, so a campaign listed twice in the batch is
                // counted once. Entries of kind 1 carry the id in their primary payload; all
                // others carry it in the secondary one.
                HashSet hashSet = new HashSet();
                Iterator<ImpressionEntry> it = impressionBatch.getEntries().iterator();
                while (it.hasNext()) {
                    ImpressionEntry next = it.next();
                    hashSet.add(ItemTypes.matches(next.getKind(), 1) ? next.getPrimaryPayload().getCampaignId() : next.getSecondaryPayload().getCampaignId());
                }
                ImageLoader.debug("Potential impressions to clear: " + hashSet.toString());
                // Reads all stored impressions, using the empty state when there are none, and
                // runs them through a filter built from the id set. The subscribe call is what
                // starts this work.
                new ObservableSubscription<>(impressionStore2.getAllImpressions().defaultIfEmpty(ImpressionStore.EMPTY_STATE), new ClearFilter(impressionStore2, hashSet, 13)).subscribe();
                return;
        }
    }
}
