/*
 * Click handler for a podcast's favourite star in the onboarding podcasts list. It keeps the
 * adapter, podcast and view holder given at construction. On click it passes the podcast to the
 * adapter's listener and shows a filled or empty star on that holder, depending on the boolean
 * returned.
 */
package app.onboarding2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.onboarding.holders.RadioViewHolder;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.Podcast;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteClickListener implements View.OnClickListener {
	public final OnboardingPodcastsFragment.PodcastsAdapter owner;
	public final Podcast podcast;
	public final RecyclerView.ViewHolder holder;

	@Override
	public final void onClick(View view) {
		// Fields are copied to locals and checked here. The constructor validates nothing, so a
		// null argument only throws on the first click.
		OnboardingPodcastsFragment.PodcastsAdapter this$0 = this.owner;
		Podcast podcast = this.podcast;
		// The holder is stored as a plain ViewHolder, but it must be a RadioViewHolder, because
		// onClick casts it to reach the star image.
		RecyclerView.ViewHolder holder = this.holder;
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter(podcast, "$podcast");
		Intrinsics.checkNotNullParameter(holder, "$holder");
		// The result of the host's favourite toggle, not the old icon, decides the star, so the view follows
		// the listener's state.
		if (this$0.getListener().onEntitySelected(podcast)) {
			((RadioViewHolder) holder).getFavoriteImage().setImageResource(R.drawable.mytuner_vec_star_filled);
		} else {
			((RadioViewHolder) holder).getFavoriteImage().setImageResource(R.drawable.mytuner_vec_star);
		}
	}

	public FavoriteClickListener(OnboardingPodcastsFragment.PodcastsAdapter owner, Podcast podcast, RecyclerView.ViewHolder holder) {
		this.owner = owner;
		this.podcast = podcast;
		this.holder = holder;
	}
}
