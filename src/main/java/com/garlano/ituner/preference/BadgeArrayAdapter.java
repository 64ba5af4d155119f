/*
 * Shows a list of badge icons in a RecyclerView, drawing each in full color when its task is
 * completed and in grayscale otherwise. The adapter copies the given badges and takes its Context
 * from the RecyclerView it is attached to. It clears that Context on detach, so binding and clicks
 * only work while attached. Row position doubles as the index into BadgesHelpers.BADGES, both for
 * the completion check and for the extra passed to BadgesActivity when an icon is tapped.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlano.ituner.application.activities.BadgesActivity;
import com.garlano.ituner.data.BadgeObject;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

public class BadgeArrayAdapter extends RecyclerView.Adapter<BadgeArrayAdapter.BadgeRowHolder> {

    /**
     * Private copy of the caller's list, so later changes to that list do not change what is
     * shown.
     */
    private final List<BadgeObject> mData;

    private int mSelectedPosition;
    private RecyclerView mParent;
    private BadgeArrayAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {

        void onItemClicked(int position);
    }

    /**
     * Returns null before onAttachedToRecyclerView and after onDetachedFromRecyclerView, since
     * mParent is only set between those two calls.
     */
    private Context getContext() {
        if (mParent != null) {
            return mParent.getContext();
        }
        return null;
    }

    public BadgeArrayAdapter(final List<BadgeObject> badges) {
        mData = new ArrayList<>();
        mSelectedPosition = 0;

        if (badges != null) {
            mData.addAll(badges);
        }
    }

    public BadgeObject getItem(final int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }

    @Override
    public void onBindViewHolder(final BadgeArrayAdapter.BadgeRowHolder holder, final int position) {

        // Without an attached RecyclerView there is no Context, so the holder keeps whatever it
        // showed before.
        if (getContext() == null) {
            return;
        }

        final BadgeObject badge = mData.get(position);
        holder.mIvIcon.setImageResource(badge.getImageId());

        // Relies on mData being in the same order as BadgesHelpers.BADGES and having no more
        // entries than it; for example, position 3 checks BADGES[3].
        boolean taskingCompleted = BadgesHelpers.isTaskCompleted(BadgesHelpers.BADGES[position]);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 1 leaves the icon's colors unchanged.
        matrix.setSaturation(taskingCompleted ? 1 : 0); //0 means grayscale
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        holder.mIvIcon.setColorFilter(cf);
    }

    @Override
    public BadgeArrayAdapter.BadgeRowHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BadgeArrayAdapter.BadgeRowHolder(
                inflater.inflate(R.layout.preference_badges_recyler_row_layout, parent, false)
        );
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mParent = null;
    }

    public void setOnItemClickedListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Records the new selection and rebinds both the old and the new row; moving from 2 to 5
     * rebinds rows 2 and 5.
     */
    public void setSelected(final int position) {
        final int lastSelectedPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(mSelectedPosition);
    }

    class BadgeRowHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        final ImageView mIvIcon;

        BadgeRowHolder(final View view) {
            super(view);

            mIvIcon = (ImageView) view.findViewById(R.id.badge_row_icon);
            // Only the icon, not the whole row, receives clicks.
            mIvIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            final Intent badgeIntent = new Intent(getContext(), BadgesActivity.class);
            // Passes the BADGES entry at this holder's position under the "badge" key, using the
            // same index rule as binding.
            badgeIntent.putExtra("badge", BadgesHelpers.BADGES[getPosition()]);
            getContext().startActivity(badgeIntent);
        }
    }
}
