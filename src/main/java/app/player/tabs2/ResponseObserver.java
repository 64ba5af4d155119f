/*
 * Builds radio and podcast tabs for a PlayerTabsFragment from loaded responses, and kind chooses
 * the handler. Kinds 0 and 1 handle radio lists, kind 2 handles a radio program list, and any
 * other kind handles a podcast list. Missing or empty data passes null to the matching add method
 * instead of a tab.
 */
package app.player.tabs2;

import androidx.lifecycle.Observer;

import com.garlano.mytunerlib.data.remote.models.response.APIResponse;

import java.util.Collection;
import java.util.List;

import app.schedule.PlayerPodcastTab;
import app.schedule.PlayerRadioTab;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseObserver implements Observer<Object> {
	public final int kind;
	public final PlayerTabsFragment owner;

	public ResponseObserver(PlayerTabsFragment owner, int kind) {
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
			boolean isEmpty = list == null || list.isEmpty();
			if (!isEmpty) {
				// Kinds 0 and 1 differ only in the tab's first argument, 1 versus 3. Both tie the
				// tab to the fragment's current playableId.
				PlayerRadioTab playerRadioTab = new PlayerRadioTab(1, playerTabsFragment.playableId, list, null, null);
				playerTabsFragment.addRadioTab(playerRadioTab);
				return;
			}
			playerTabsFragment.addRadioTab(null);
			return;
		}
		case 1: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			boolean isEmpty = list == null || list.isEmpty();
			if (!isEmpty) {
				PlayerRadioTab playerRadioTab = new PlayerRadioTab(3, playerTabsFragment.playableId, list, null, null);
				playerTabsFragment.addRadioTab(playerRadioTab);
				return;
			}
			playerTabsFragment.addRadioTab(null);
			return;
		}
		case 2: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			APIResponse.RadioProgramList radioProgramList = (APIResponse.RadioProgramList) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			if (radioProgramList == null) {
				playerTabsFragment.addRadioTab(null);
				return;
			}
			// A program list is kept if it has events or, failing that, programming entries. For
			// example, no events but two programming entries still builds a tab, while both
			// collections null or empty calls addRadioTab(null).
			Collection collection = radioProgramList.getMEvents();
			boolean hasEvents = collection != null && !collection.isEmpty();
			if (!hasEvents) {
				collection = radioProgramList.getMRadioProgramming();
				boolean hasProgramming = collection != null && !collection.isEmpty();
				if (!hasProgramming) {
					playerTabsFragment.addRadioTab(null);
					return;
				}
			}
			// The whole response goes into the tab, not just the collection that was found
			// non-empty.
			PlayerRadioTab playerRadioTab = new PlayerRadioTab(2, playerTabsFragment.playableId, null, null, radioProgramList);
			playerTabsFragment.addRadioTab(playerRadioTab);
			return;
		}
		default: {
			PlayerTabsFragment playerTabsFragment = this.owner;
			List list = (List) object;
			Intrinsics.checkNotNullParameter(playerTabsFragment, "this$0");
			boolean isEmpty = list == null || list.isEmpty();
			if (isEmpty) {
				playerTabsFragment.addPodcastTab(null);
				return;
			}
			PlayerPodcastTab playerPodcastTab = new PlayerPodcastTab(0, list, null);
			playerTabsFragment.addPodcastTab(playerPodcastTab);
			return;
		}
		}
	}
}
