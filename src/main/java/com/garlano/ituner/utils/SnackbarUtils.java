/*
 * Shows an indefinite Snackbar whose stock content is replaced by an inflated layout with a title,
 * a close button and a horizontal row of item icons. Swipe-to-dismiss is disabled after the first
 * layout pass. The close button reports onDismissed, and any item click reports onActionClicked;
 * both then dismiss the snackbar. A clicked Playable item is first opened in MediaService.
 * ListSnackbarAdapter keeps its own copy of the items and loads each icon with Picasso.
 */
package com.garlano.ituner.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SnackbarUtils {

    public static void showListSnackbar(final Context context, final View view, final String title, final @ColorInt int backgroundColor, final @ColorInt int textColor, final List<? extends NavigationEntityItem> items, final Utils.SnackbarCallback callback) {

        // With no anchor view, nothing is shown and the callback is never called.
        if (view == null) return;

        // LENGTH_INDEFINITE keeps it on screen until dismiss is called, which here happens from
        // the close button or an item click.
        final Snackbar snackbar = Snackbar.make(view, title, Snackbar.LENGTH_INDEFINITE);
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        snackbarLayout.setBackgroundColor(backgroundColor);

        // The stock message and action views are removed and the padding zeroed, so the inflated
        // child fills the bar alone.
        snackbarLayout.removeAllViews();
        snackbarLayout.setPadding(0, 0, 0, 0);
        // The CoordinatorLayout params exist only once the bar is attached, so the behavior swap
        // waits for a global layout. The listener then removes itself and runs only once.
        snackbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = snackbarLayout.getLayoutParams();
                if (params instanceof CoordinatorLayout.LayoutParams) {
                    ((CoordinatorLayout.LayoutParams) params).setBehavior(new SwipeDismissBehavior() {
                        @Override
                        public boolean canSwipeDismissView(View child) {
                            return false;
                        }
                    });
                    snackbarLayout.setLayoutParams(params);
                }
                snackbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // attachToRoot is false: the snackbar layout only supplies layout params, and addView
        // below attaches the child.
        final View child = inflater.inflate(R.layout.list_snackbar_layout, snackbarLayout, false);

        TextView tvMessage = (TextView) child.findViewById(R.id.tv_message);
        tvMessage.setTextColor(textColor);
        tvMessage.setText(title);
        ImageButton btnClose = (ImageButton) child.findViewById(R.id.btn_close);
        btnClose.setColorFilter(textColor);
        // The callback runs before dismiss, while the snackbar is still showing.
        btnClose.setOnClickListener(v -> {
            callback.onDismissed(snackbar);
            snackbar.dismiss();
        });
        RecyclerView rvItems = (RecyclerView) child.findViewById(R.id.rv_items_snackbar);
        rvItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Only Playable items are opened, with fixed "LIST" and "SUGGESTION" labels. Every item
        // click, playable or not, then reports onActionClicked and dismisses.
        rvItems.setAdapter(new ListSnackbarAdapter(context, items, item -> {
            if (item instanceof Playable) {
                MediaService.sService.open((Playable) item , "LIST" , "SUGGESTION");
            }
            callback.onActionClicked(snackbar);
            snackbar.dismiss();
        }));

        snackbarLayout.addView(child);
        snackbar.show();
    }

    public static class ListSnackbarAdapter extends RecyclerView.Adapter<ListSnackbarAdapter.EntityItemViewHolder> {

        private final WeakReference<Context> mContext;
        private final List<NavigationEntityItem> mItems = new ArrayList<>();
        private final OnItemClickListener mOnItemClickListener;

        private final Drawable mPlaceholder;

        public ListSnackbarAdapter(Context context, List<? extends NavigationEntityItem> items, OnItemClickListener onItemClickListener) {
            super();
            // The context is held weakly. onCreateViewHolder and onBindViewHolder read it with
            // get().
            mContext = new WeakReference<>(context);
            // The items are copied into the adapter's own list, and a null list leaves the adapter
            // empty.
            if (items != null) {
                mItems.addAll(items);
            }
            mOnItemClickListener = onItemClickListener;
            // A single drawable serves as both the loading placeholder and the error image for
            // every row.
            mPlaceholder = AppCompatDrawableManager.get().getDrawable(context, R.drawable.mytuner_vec_placeholder_stations);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(EntityItemViewHolder holder, int position) {
            // fit() makes Picasso wait until the ImageView is measured and then scale the image to
            // it.
            Picasso.with(mContext.get())
                    .load(mItems.get(position).getImageURL(true))
                    .placeholder(mPlaceholder)
                    .fit()
                    .error(mPlaceholder)
                    .into(holder.mIvIcon);
        }

        @Override
        public EntityItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext.get());
            View itemView = inflater.inflate(R.layout.list_snackbar_item_layout, parent, false);
            return new EntityItemViewHolder(itemView);
        }

        public class EntityItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final ImageView mIvIcon;

            public EntityItemViewHolder(View itemView) {
                super(itemView);
                // The holder is its own click listener. onClick reads getAdapterPosition at click
                // time rather than the position it was bound with.
                itemView.setOnClickListener(this);
                mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }

            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClicked(mItems.get(getAdapterPosition()));
            }
        }

        /**
         * Receives the clicked item. showListSnackbar uses it to open Playable items and then
         * dismiss.
         */
        public interface OnItemClickListener {
            void onItemClicked(NavigationEntityItem item);
        }
    }




}
