/*
 * Shows the rows of a list-view adapter, NavigationListFragmentAdapter, inside a RecyclerView.
 * Each holder is an empty FrameLayout, and onBindViewHolder asks the list adapter for the row
 * view, passing in the frame's current child for reuse. setPodcast adds or removes a second list
 * adapter that holds just the podcast, shown at position 0, so while a podcast is set the main
 * rows start at 1.
 */
package com.garlano.ituner.navigation;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.garlano.ituner.application.activities.BaseActivity;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.thin.downloadmanager.ThinDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycler-view list of radios, tops and podcast episodes. Rows are the ones
 * NavigationListFragmentAdapter draws; with a podcast set, the podcast's own row comes first, and
 * clicks report adapter positions counted with that row.
 */
public class NavigationRVFragmentAdapter extends RecyclerView.Adapter<NavigationRVFragmentAdapter.RowHolder> {

    /** Podcast downloads under way; the hosting screens warn before leaving while it is above 0. */
    public static int DownloadRequestsCounter = 0;

    private final Context mContext;
    private final int mResource;
    private final NavigationListFragmentAdapter mRows;
    private final AdapterView.OnItemClickListener mClickListener;
    private NavigationListFragmentAdapter mHeader;

    public NavigationRVFragmentAdapter(Context context, int resource, int permissionResult, ListView listView,
                                       NavigationListFragment fragment, AdapterView.OnItemClickListener clickListener,
                                       ThinDownloadManager downloadManager, BaseActivity activity, boolean showNativeAd) {
        mContext = context;
        mResource = resource;
        mRows = new NavigationListFragmentAdapter(context, resource, permissionResult, listView, fragment);
        mClickListener = clickListener;
        // Both change and invalidation of the list adapter refresh every row, since a list adapter
        // reports no finer changes.
        mRows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
        // Hands this adapter to the hosting activity when one is given; a null activity skips this
        // step.
        if (activity != null) {
            activity.setmRVAdapter(this);
        }
    }

    public void setData(List<NavigationEntityItem> items, String filter) {
        mRows.setData(items, filter);
    }

    public void cleardata() {
        mRows.cleardata();
        mRows.clear();
    }

    public void setPodcast(Podcast podcast) {
        if (podcast == null) {
            mHeader = null;
        } else {
            // Replaced on each call. Null removes the podcast row and moves every other row up by
            // one.
            ArrayList<NavigationEntityItem> items = new ArrayList<>();
            items.add(podcast);
            mHeader = new NavigationListFragmentAdapter(mContext, mResource, items);
            mHeader.add(podcast);
        }
        notifyDataSetChanged();
    }

    public void updateSelected() {
        notifyDataSetChanged();
    }

    /** The row at index position of the list (the podcast row not counted), or null past its ends. */
    public Object getItem(int position) {
        // Takes an index into the main rows, not an adapter position. With a podcast row shown, a
        // click on the first episode reports position 1, and getItem(0) returns that episode.
        if (position < 0 || position >= mRows.getCount()) return null;
        return mRows.getItem(position);
    }

    private int headerCount() {
        return mHeader != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mRows.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep header frames and row frames in separate recycled pools, so the
        // view passed in for reuse always came from the same list adapter.
        return position < headerCount() ? 1 : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(frame);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View row = position < headerCount()
                ? mHeader.getView(0, old, frame)
                : mRows.getView(position - headerCount(), old, frame);
        // The list adapter may reuse the old view or return a new one; only a new one replaces the
        // frame's child.
        if (row != old) {
            frame.removeAllViews();
            frame.addView(row);
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row that has moved since binding
                // reports where it is now, and a holder no longer in the adapter reports nothing.
                // getItemId isn't overridden, so the listener gets RecyclerView's default id and
                // no AdapterView.
                int adapterPosition = holder.getAdapterPosition();
                if (mClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mClickListener.onItemClick(null, v, adapterPosition, getItemId(adapterPosition));
                }
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
