/*
 * Observes LiveData for two further rows of the podcasts home screen, branching on kind. Kind 0
 * takes a one-shot count and writes it into the count text of the holder bound to the in-progress
 * row. Any other kind fills the popular row from a list, toggles its results, empty-message and
 * progress views, and then makes the fragment's main RecyclerView visible. On that path the
 * RecyclerView is also cached in the fragment's viewCache map, so later updates skip findViewById.
 * Row fields must already be set on the fragment, or an uninitialized-property error is thrown.
 */
package app.podcasts.home;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.podcast.list.ListItem;
import app.podcast.list.SectionItem;
import app.rows.BaseRow;
import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.OnceValue;

import viewholders.MiniPlayerController;
import viewholders.TitleOnlyStationsHolder;

public final class SearchRowsObserver implements Observer<Object> {
    /**
     * Selects the branch in onChanged: 0 means a count event for the in-progress row, and any
     * other value means a list for the popular row.
     */
    public final int kind;
    public final PodcastsHomeFragment fragment;

    public SearchRowsObserver(PodcastsHomeFragment podcastsHomeFragment, int kind) {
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
                Long count = (Long) event.take();
                if (count != null) {
                    long longValue = count.longValue();
                    ListItem listItem = podcastsHomeFragment.inProgressRowRender;
                    if (listItem == null) {
                        // Throws always, so the following throw null is unreachable.
                        Intrinsics.throwUninitializedPropertyAccessException("mInProgressRowRender");
                        throw null;
                    }
                    // The row may have no bound holder yet; in that case both the visibility step
                    // and the text step are skipped, and the count is dropped.
                    TitleOnlyStationsHolder holder = (TitleOnlyStationsHolder) listItem.getBoundHolder();
                    View countTextView = holder == null ? null : holder.getCountText();
                    if (countTextView != null) {
                        // The count view is made visible before its text is set, so even a count
                        // of 0 is displayed as the text 0.
                        countTextView.setVisibility(View.VISIBLE);
                    }
                    TitleOnlyStationsHolder boundHolder = (TitleOnlyStationsHolder) listItem.getBoundHolder();
                    TextView countView = null;
                    if (boundHolder != null) {
                        countView = boundHolder.getCountText();
                    }
                    if (countView != null) {
                        countView.setText(String.valueOf(longValue));
                        return;
                    }
                    return;
                }
                return;
            default:
                PodcastsHomeFragment podcastsHomeFragment2 = this.fragment;
                List list = (List) obj;
                int marker2 = PodcastsHomeFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(podcastsHomeFragment2, "this$0");
                BaseRow rowRender = podcastsHomeFragment2.popularRowRender;
                if (rowRender == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPopularRowRender");
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // Unlike the bursts row, this row shows its results view inside the non-empty
                // branch itself, right after the adapter is refilled.
                if (!list.isEmpty()) {
                    rowRender.getAdapter().replaceItems(list);
                    rowRender.getAdapter().notifyDataSetChanged();
                    View resultsView = rowRender.getResultsView();
                    if (resultsView != null) {
                        resultsView.setVisibility(View.VISIBLE);
                    }
                    View emptyView = rowRender.getEmptyTextView();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // For an empty list, the previous adapter items stay in place but are hidden,
                    // and the localized no-results message is shown in their place.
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
                // The progress view is hidden on both branches, once the list has arrived.
                View progressView = rowRender.getProgressView();
                if (progressView != null) {
                    progressView.setVisibility(View.INVISIBLE);
                }
                SectionItem sectionItem = podcastsHomeFragment2.popularRowRender;
                if (sectionItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPopularRowRender");
                    throw null;
                }
                boolean isEmpty = list.isEmpty();
                // Tells the bound holder whether the list was empty; if no holder is bound, this
                // step is skipped.
                MiniPlayerController miniPlayerController = sectionItem.getHolder();
                if (miniPlayerController != null) {
                    miniPlayerController.setEmpty(isEmpty);
                }
                // viewCache maps view ids to views that were already looked up. On a miss, the id
                // is searched in the fragment's root view and any view found is stored, so later
                // calls reuse it.
                LinkedHashMap linkedHashMap = podcastsHomeFragment2.viewCache;
                View recyclerView = (View) linkedHashMap.get(R.id.rv_list_fragment_base_tab);
                if (recyclerView == null) {
                    // getView() is null when the fragment has no view, for example before its view
                    // is created or after it is destroyed; recyclerView then stays null.
                    View rootView = podcastsHomeFragment2.getView();
                    if (rootView != null) {
                        recyclerView = rootView.findViewById(R.id.rv_list_fragment_base_tab);
                        if (recyclerView != null) {
                            linkedHashMap.put(Integer.valueOf(R.id.rv_list_fragment_base_tab), recyclerView);
                        }
                    } else {
                        recyclerView = null;
                    }
                }
                ((RecyclerView) recyclerView).setVisibility(View.VISIBLE);
                return;
        }
    }
}
