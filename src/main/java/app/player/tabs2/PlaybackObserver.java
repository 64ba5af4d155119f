/*
 * Turns loaded results into tabs for a PlayerTabsFragment, and kind chooses the handler. Kind 0
 * and the default handle burst lists, kind 1 handles related radios, and kind 2 handles podcast
 * details. Empty or missing results pass null to the matching add method. Loaded podcast details
 * also start a request for that podcast's episodes, passing the id of the item currently playing.
 */
package app.player.tabs2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;

import app.coroutines.PlayerManager;
import app.player.tabs.PlayerTabsViewModel;
import app.schedule.PlayerBurstTab;
import app.schedule.PlayerPodcastTab;
import app.schedule.PlayerRadioTab;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PlaybackObserver implements Observer<Object> {
	public final int kind;
	public final PlayerTabsFragment owner;

	public PlaybackObserver(PlayerTabsFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onChanged(Object object) {
		switch (this.kind) {
		case 0: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			// Kind 0 and the default both throw on a null list through
			// checkNotNullExpressionValue. They differ only in the tab's first argument, 2 versus
			// 0.
			Intrinsics.checkNotNullExpressionValue(list, "it");
			if (list.isEmpty()) {
				playerTabsFragment.addBurstTab(null);
				return;
			}
			PlayerBurstTab playerBurstTab = new PlayerBurstTab(2, list, null);
			playerTabsFragment.addBurstTab(playerBurstTab);
			return;
		}
		case 1: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			if (list == null || list.isEmpty()) {
				playerTabsFragment.addRadioTab(null);
				return;
			}
			// A null list is treated like an empty one here, and the tab is tied to the fragment's
			// current playableId.
			PlayerRadioTab playerRadioTab = new PlayerRadioTab(0, playerTabsFragment.playableId, list, null, null);
			playerTabsFragment.addRadioTab(playerRadioTab);
			return;
		}
		case 2: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			Podcast podcast = (Podcast) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			Unit result;
			if (podcast != null) {
				PlayerPodcastTab playerPodcastTab = new PlayerPodcastTab(2, null, podcast);
				playerTabsFragment.addPodcastTab(playerPodcastTab);
				// The current id is null when there is no player manager, no current-item
				// LiveData, or no value in it. That null is passed on to getPodcastEpisodes.
				PlayerManager playerManager = PlayerManager.instance;
				LiveData currentItem;
				NavigationItem item;
				Long currentId;
				if (playerManager != null && (currentItem = playerManager.getCurrentItem()) != null && (item = (Playable) currentItem.getValue()) != null) {
					currentId = item.getId();
				} else {
					currentId = null;
				}
				PlayerTabsViewModel viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				viewModel.getPodcastEpisodes(podcast, currentId);
				result = Unit.INSTANCE;
			} else {
				result = null;
			}
			// result is only a marker: it is null exactly when podcast was null, and that case
			// adds a null podcast tab.
			if (result == null) {
				playerTabsFragment.addPodcastTab(null);
			}
			return;
		}
		default: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			Intrinsics.checkNotNullExpressionValue(list, "it");
			if (list.isEmpty()) {
				playerTabsFragment.addBurstTab(null);
				return;
			}
			PlayerBurstTab playerBurstTab = new PlayerBurstTab(0, list, null);
			playerTabsFragment.addBurstTab(playerBurstTab);
			return;
		}
		}
	}
}
