/*
 * Reacts to LiveData updates for two rows of the podcasts home screen, with the branch chosen by
 * the kind given at construction. Kind 0 takes a one-shot count and shows it on the new-episodes
 * row. Any other kind receives a list, fills the bursts row with it, and switches that row between
 * its results, empty-message and progress views. Both paths read row fields off the fragment and
 * throw an uninitialized-property error if those fields are still null, so updates must not arrive
 * before the fragment has assigned its rows.
 */
package app.podcasts.home;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.podcast.list.TextItem;
import app.rows.BaseRow;
import app.listeners.TopNewsSection;
import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.OnceValue;

import viewholders.MiniPlayerController;

public final class NewEpisodesBurstsObserver implements Observer<Object> {
    /**
     * Selects the branch in onChanged: 0 means a count event for the new-episodes row, and any
     * other value means a list for the bursts row.
     */
    public final int kind;
    public final PodcastsHomeFragment fragment;

    public NewEpisodesBurstsObserver(PodcastsHomeFragment podcastsHomeFragment, int kind) {
        this.kind = kind;
        this.fragment = podcastsHomeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                PodcastsHomeFragment podcastsHomeFragment = this.fragment;
                OnceValue event = (OnceValue) obj;
                int marker = PodcastsHomeFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(podcastsHomeFragment, "this$0");
                // When take() returns null, the method returns without touching the row, so an
                // empty event is simply ignored.
                Long count = (Long) event.take();
                if (count != null) {
                    long longValue = count.longValue();
                    TextItem textItem = podcastsHomeFragment.newEpisodesRowRender;
                    if (textItem == null) {
                        // This helper always throws, so the throw null below is never reached and
                        // only ends the branch for the compiler.
                        Intrinsics.throwUninitializedPropertyAccessException("mNewEpisodesRowRender");
                        throw null;
                    }
                    textItem.showCount(longValue);
                    return;
                }
                return;
            default:
                PodcastsHomeFragment podcastsHomeFragment2 = this.fragment;
                List list = (List) obj;
                int marker2 = PodcastsHomeFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(podcastsHomeFragment2, "this$0");
                BaseRow rowRender = podcastsHomeFragment2.burstsRowRender;
                if (rowRender == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBurstsRowRender");
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // A non-empty list replaces the adapter's items and redraws the whole list; for
                // example, a list of 3 bursts puts exactly those 3 in the adapter and hides the
                // empty message.
                if (!list.isEmpty()) {
                    rowRender.getAdapter().replaceItems(list);
                    rowRender.getAdapter().notifyDataSetChanged();
                    View emptyView = rowRender.getEmptyTextView();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // An empty list leaves the adapter's previous items in place but hides the
                    // results view and shows the localized no-results text instead.
                    View resultsView = rowRender.getResultsView();
                    if (resultsView != null) {
                        resultsView.setVisibility(View.INVISIBLE);
                    }
                    TextView textView = rowRender.getEmptyTextView();
                    if (textView != null) {
                        textView.setText(MyTunerApp.Companion.getInstance().getResources().getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST));
                    }
                    View emptyView = rowRender.getEmptyTextView();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // This runs after both branches; the content view is made visible only when items arrived.
                View shownResultsView = rowRender.getResultsView();
                if (shownResultsView != null && !list.isEmpty()) {
                    shownResultsView.setVisibility(View.VISIBLE);
                }
                // The loading indicator is hidden whether or not items
                // arrived.
                View progressView = rowRender.getProgressView();
                // The progress view may be absent from the row, so each view lookup here is
                // null-checked before its visibility changes.
                if (progressView != null) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                TopNewsSection topNewsSection = podcastsHomeFragment2.burstsRowRender;
                if (topNewsSection != null) {
                    boolean isEmpty = list.isEmpty();
                    // The header receives the same emptiness flag that chose the branch above; if
                    // no header is bound, the flag is dropped.
                    MiniPlayerController miniPlayerController = topNewsSection.getHeader();
                    if (miniPlayerController != null) {
                        miniPlayerController.setEmpty(isEmpty);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBurstsRowRender");
                throw null;
        }
    }
}
