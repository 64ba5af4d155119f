/*
 * One Consumer class serves four callbacks, chosen by caseId. The target must have the type that
 * the chosen case casts it to. Case 0 turns a metadata response into a Song and a NowPlaying and
 * launches two jobs with the presenter. Case 1 ignores its input and empties a list cache. Case 2
 * gathers the distinct trigger event names across all campaigns and registers them. Every other
 * caseId stores the incoming record in a record cache.
 */
package app.playback.service;

import android.text.TextUtils;

import app.schedule.MetadataResponse;
import app.schedule.NowPlaying;

import campaigns.Campaign;

import com.garlano.mytunerlib.data.objects.Song;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import coroutines.CoroutineUtils;
import functions.Consumer;
import messaging.ListCacheClient;
import messaging.RecordCacheClient;
import messaging.StoredRecord;
import messaging.TriggerEventsManager;
import operators.EmptyMaybe;
import responses.CampaignsResponse;
import responses.StoredList;
import runtime.Intrinsics;
import rx.Maybe;
import triggers.Trigger;
import util.ImageLoader;

public final class SwitchConsumer implements Consumer {
    public final int caseId;
    public final Object target;

	@Override
	public final void accept(Object o) {
		switch (caseId) {
			case 0: {
				MediaServicePresenter presenter = (MediaServicePresenter) target;
				MetadataResponse metadata = (MetadataResponse) o;
				Intrinsics.checkNotNullParameter(presenter, "this$0");
				Intrinsics.checkNotNullExpressionValue(metadata, "metadata");
				// 64832 marks the constructor arguments left at their defaults
				Song song = new Song(metadata.id, metadata.title, metadata.artist, true, metadata.radioId, null, null, metadata.album, null, metadata.duration, null, 64832);
				String imageUrl = metadata.imageUrl;
				// A null image URL throws here, before either job is launched.
				Intrinsics.checkNotNullParameter(imageUrl, "<set-?>");
				song.imageUrl = imageUrl;
				// The song job is launched before the now-playing job, and both receive the
				// presenter as their first argument.
				CoroutineUtils.launch(presenter, null, new SongMetadataJob(song, null), 3);
				NowPlaying nowPlaying = new NowPlaying(metadata.radioId, metadata.title, metadata.artist, metadata.imageUrl);
				CoroutineUtils.launch(presenter, null, new NowPlayingJob(presenter, nowPlaying, null), 3);
				break;
			}
			case 1:
				((ListCacheClient) target).cachedList = (Maybe<StoredList>) (Maybe) EmptyMaybe.INSTANCE;
				break;
			case 2: {
				TriggerEventsManager manager = (TriggerEventsManager) target;
				CampaignsResponse response = (CampaignsResponse) o;
				Objects.requireNonNull(manager);
				// The set collapses event names repeated across campaigns and triggers. Names that
				// are null or empty are skipped by TextUtils.isEmpty.
				HashSet<String> eventNames = new HashSet<>();
				Iterator<Campaign> iterator = response.getCampaigns().iterator();
				while (iterator.hasNext()) {
					for (Trigger trigger : iterator.next().getTriggers()) {
						if (!TextUtils.isEmpty(trigger.getEvent().getName())) {
							eventNames.add(trigger.getEvent().getName());
						}
					}
				}
				if (eventNames.size() > 50) {
					ImageLoader.logWarning("Too many contextual triggers defined - limiting to 50");
				}
				ImageLoader.logDebug("Updating contextual triggers for the following analytics events: " + eventNames);
				manager.analyticsHandle.registerEventNames(eventNames);
				break;
			}
			default: {
				// Any caseId other than 0, 1 or 2 ends up here, so the target must be a
				// RecordCacheClient and the value a StoredRecord. The record then replaces the
				// cached one as a single-item Maybe.
				RecordCacheClient client = (RecordCacheClient) target;
				StoredRecord record = (StoredRecord) o;
				StoredRecord defaultRecord = RecordCacheClient.DEFAULT_RECORD;
				Objects.requireNonNull(client);
				client.cachedRecord = Maybe.just(record);
				break;
			}
		}
	}

	/**
	 * Arguments come as target then caseId, the reverse of the field order.
	 */
	public SwitchConsumer(Object target, int caseId) {
		this.caseId = caseId;
		this.target = target;
	}
}
