/*
 * Inserts titled header rows into a wrapped RecyclerView adapter and maps between two sets of
 * positions: this adapter's, which count the headers, and the wrapped adapter's. setSections
 * stores each header's own position, and every lookup here reads those stored values, so
 * setSections must run again whenever the sections change. Header rows are inflated and bound
 * here, and every other row is handed to the wrapped adapter at its translated position.
 */
package com.garlano.ituner.application.fragments.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps the player's suggestion adapter and puts a titled header row before the item at each
 * section's first position. Positions on this adapter count the headers; sectionedPositionToPosition
 * gives the wrapped adapter's own position.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of header rows. The wrapped adapter's types must differ from it, or
     * onCreateViewHolder would inflate a header in place of one of its rows.
     */
    private static final int SECTION_TYPE = Integer.MIN_VALUE;

    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final LayoutInflater mInflater;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mBaseAdapter;
    private Section[] mSections = new Section[0];

    public static class Section {
        final int firstPosition;
        final CharSequence title;
        int sectionedPosition;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    @SuppressWarnings("rawtypes")
    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        mInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
        // A full change of the wrapped adapter refreshes every row here, headers included.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** Sections in the order of their first positions; each header shifts the rows after it by one. */
    public void setSections(Section[] sections) {
        // The clone keeps the caller's array order, but the Section objects are shared, so their
        // sectionedPosition is written in place. The sort is stable, so sections with equal first
        // positions keep their given order.
        mSections = sections.clone();
        Arrays.sort(mSections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return Integer.compare(a.firstPosition, b.firstPosition);
            }
        });
        // Each header is pushed down by the number of sections before it, so first positions 0 and
        // 3 give headers at 0 and 4.
        for (int i = 0; i < mSections.length; i++) {
            mSections[i].sectionedPosition = mSections[i].firstPosition + i;
        }
        notifyDataSetChanged();
    }

    private Section sectionAt(int sectionedPosition) {
        for (Section section : mSections) {
            if (section.sectionedPosition == sectionedPosition) {
                return section;
            }
        }
        return null;
    }

    /** The wrapped adapter's position of a row, or RecyclerView.NO_POSITION for a header. */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (sectionAt(sectionedPosition) != null) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each header at or before the position. With headers at 0 and 4,
        // position 5 maps to wrapped position 3, and position 1 maps to 0. With no sections the
        // position comes back unchanged.
        int offset = 0;
        for (Section section : mSections) {
            if (section.sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemCount() {
        // A wrapped count of 5 with two sections gives 7 rows.
        return mBaseAdapter.getItemCount() + mSections.length;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionAt(position) != null ? SECTION_TYPE : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = mInflater.inflate(mSectionResourceId, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass holds the header view.
            return new RecyclerView.ViewHolder(view) { };
        }
        return mBaseAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionAt(position);
        if (section != null) {
            // A header layout without the text view keeps its own contents.
            TextView title = holder.itemView.findViewById(mTextResourceId);
            if (title != null) {
                title.setText(section.title);
            }
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }
}
