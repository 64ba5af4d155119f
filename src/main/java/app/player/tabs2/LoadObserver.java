/*
 * Observes several LiveData streams for a PlayerTabsFragment, and kind chooses which handler
 * onChanged runs. Kind 0 reacts to a new playable: it clears the fragment's radio, podcast and
 * burst tab lists and records the playable id. It then asks the fragment's view model to start the
 * loads that suit the item's type. The other kinds turn a loaded result into a radio, podcast or
 * burst tab. When there is nothing to show, they pass null to the matching add method.
 */
package app.player.tabs2;

import androidx.lifecycle.Observer;

import com.garlano.mytunerlib.data.objects.MyBurst;
import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.data.remote.models.response.APIResponse;

import java.util.List;

import app.player.tabs.PlayerTabsViewModel;
import app.schedule.PlayerBurstTab;
import app.schedule.PlayerPodcastTab;
import app.schedule.PlayerRadioTab;

import kotlin.jvm.internal.Intrinsics;

public final class LoadObserver implements Observer<Object> {
	/**
	 * Selects the handler in onChanged: 0 for the current playable, 1 for radio details, 2 for a
	 * podcast list, and any other value for a burst list.
	 */
	public final int kind;
	public final PlayerTabsFragment owner;

	public LoadObserver(PlayerTabsFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onChanged(Object object) {
		switch (this.kind) {
		case 0: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			NavigationItem item = (Playable) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			// A null playable leaves the existing tabs and playableId untouched.
			if (item == null) break;
			// The three lists are cleared before any load is requested, so tabs from the previous
			// item are not mixed with tabs for the new one.
			playerTabsFragment.radioTabs.clear();
			playerTabsFragment.podcastTabs.clear();
			playerTabsFragment.burstTabs.clear();
			// playableId is set first, so radio tabs built later, such as in kind 1, carry the new
			// item's id.
			playerTabsFragment.playableId = item.getId();
			if (item instanceof Radio) {
				// Each view model call re-reads mPlayerTabsViewModel and throws if it is still
				// uninitialized. A radio starts five loads, and the related-radio request passes
				// its id, the radio's country and 10.
				PlayerTabsViewModel viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				long id = item.getId();
				viewModel.getStationPodcasts(id);
				viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				id = item.getId();
				long countryId = ((Radio) item).getCountry();
				viewModel.getRelatedRadios(id, countryId, 10);
				viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				id = item.getId();
				viewModel.getSongHistory(id);
				viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				id = item.getId();
				viewModel.getRadioDetails(id);
				viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				id = item.getId();
				viewModel.getRadioProgramming(id);
				break;
			}
			if (item instanceof PodcastEpisode) {
				// An episode without a podcast id starts no loads, but its tabs have already been
				// cleared.
				Number podcastId = ((PodcastEpisode) item).getPodcastId();
				if (podcastId == null) break;
				long id = podcastId.longValue();
				PlayerTabsViewModel viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				viewModel.getPodcastDetails(id);
				viewModel = playerTabsFragment.mPlayerTabsViewModel;
				if (viewModel == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
					throw null;
				}
				viewModel.getRelatedPodcasts(id);
				break;
			}
			// Any other playable type, apart from MyBurst, only clears the tabs.
			if (!(item instanceof MyBurst)) break;
			PlayerTabsViewModel viewModel = playerTabsFragment.mPlayerTabsViewModel;
			if (viewModel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
				throw null;
			}
			viewModel.getBurstPlaylist();
			viewModel = playerTabsFragment.mPlayerTabsViewModel;
			if (viewModel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
				throw null;
			}
			viewModel.getBurstKeywords();
			viewModel = playerTabsFragment.mPlayerTabsViewModel;
			if (viewModel == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mPlayerTabsViewModel");
				throw null;
			}
			viewModel.getBurstSuggested();
			break;
		}
		case 1: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			APIResponse.RadioDetails radioDetails = (APIResponse.RadioDetails) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			if (radioDetails != null) {
				// Details are wrapped in a radio tab built with 4 and the current playableId. Null
				// details call addRadioTab(null) instead.
				PlayerRadioTab playerRadioTab = new PlayerRadioTab(4, playerTabsFragment.playableId, null, radioDetails, null);
				playerTabsFragment.addRadioTab(playerRadioTab);
				break;
			}
			playerTabsFragment.addRadioTab(null);
			break;
		}
		case 2: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			// A null or empty list gives addPodcastTab(null). Otherwise the list goes into a
			// podcast tab built with 1.
			boolean isEmpty = list == null || list.isEmpty();
			if (isEmpty) {
				playerTabsFragment.addPodcastTab(null);
				break;
			}
			PlayerPodcastTab playerPodcastTab = new PlayerPodcastTab(1, list, null);
			playerTabsFragment.addPodcastTab(playerPodcastTab);
			break;
		}
		default: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			// Unlike kind 2, a null list is not tolerated here: checkNotNullExpressionValue throws
			// before isEmpty is reached.
			Intrinsics.checkNotNullExpressionValue(list, "it");
			if (list.isEmpty()) {
				playerTabsFragment.addBurstTab(null);
				return;
			}
			PlayerBurstTab playerBurstTab = new PlayerBurstTab(1, null, list);
			playerTabsFragment.addBurstTab(playerBurstTab);
		}
		}
	}
}
