/*
 * Keeps a NextOnPlaylistFragment in step with playback. Each time the observed playable changes,
 * the fragment's items are replaced with the player manager's remaining playlist.
 */
package app.player.tabs2;

import androidx.lifecycle.Observer;

import com.garlano.mytunerlib.data.objects.interfaces.Playable;

import app.coroutines.PlayerManager;
import app.player.fragments.NavigationListFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Refreshes the fragment's items whenever the observed playable changes.
 */
public final class PlayableObserver implements Observer<Playable> {
	public final NextOnPlaylistFragment owner;
	public final PlayerManager playerManager;

	public PlayableObserver(NextOnPlaylistFragment owner, PlayerManager playerManager) {
		this.owner = owner;
		this.playerManager = playerManager;
	}

	@Override
	public final void onChanged(Playable playable) {
		NavigationListFragment owner = this.owner;
		PlayerManager playerManager = this.playerManager;
		int i = NextOnPlaylistFragment.DEFAULT_STATE;
		Intrinsics.checkNotNullParameter(owner, "this$0");
		Intrinsics.checkNotNullParameter(playerManager, "$playerManager");
		// The new playable value itself is not read. Only the manager's remaining playlist at the
		// moment of the change is shown.
		owner.setItems(playerManager.getRemainingPlaylist());
	}
}
