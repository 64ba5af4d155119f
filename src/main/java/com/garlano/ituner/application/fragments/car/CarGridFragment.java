/*
 * Shows one page of a fixed four-by-two grid of navigation items for the car screen. The arguments
 * carry the full item list as an array plus a page number, and onCreateView builds only that
 * page's eight cells. Missing items are filled with empty cells so the grid keeps its shape.
 * Tapping a podcast pushes a detail fragment onto the back stack, and tapping another playable
 * opens it in MediaService. A cell is marked selected while the service is not stopped and its
 * current playable is that item, or an episode of that podcast. Selection is rechecked on resume
 * and on play-state broadcasts while started.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarGridFragment extends Fragment {

    public static final String BUNDLE_ARGS_DATA = "CarGridFragmentData";
    public static final String BUNDLE_ARGS_PAGE = "CarGridFragmentPage";

    /**
     * Eight items per page; CarGridPagerAdapter uses the same constants to count pages and locate
     * items.
     */
    public static final int COL_COUNT = 4;
    public static final int ROW_COUNT = 2;

    public static final String FRAGMENT_TAG_PODCASTS = "FRAGMENT_TAG_PODCASTS";

    /**
     * Stays null without arguments or when the stored array has the wrong type; every cell is then
     * empty.
     */
    private List<NavigationEntityItem> mData;
    private int mPageNum = 0;

    /**
     * A play-state change re-evaluates every cell in the view tree.
     */
    private final BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSelectedView(getView());
        }
    };

    private final View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object entityTag = v.getTag();
            // Unwraps favorites in case a tag holds the wrapper; onCreateView already stores
            // unwrapped items.
            if(entityTag instanceof FavoriteEntityItem) entityTag = ((FavoriteEntityItem) entityTag).getItem();

            if (entityTag instanceof Podcast) {
                CarPodcastDetailFragment podcastDetailFragment = CarPodcastDetailFragment.newInstance((Podcast) entityTag);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Added on top of the tab content instead of replacing it, so popping the back
                // stack returns to this grid.
                fragmentTransaction.add(android.R.id.tabcontent, podcastDetailFragment);
                fragmentTransaction.addToBackStack(FRAGMENT_TAG_PODCASTS);
                fragmentTransaction.commit();
            } else if (entityTag instanceof Playable && MediaService.sService != null){
                MediaService.sService.open((Playable) entityTag, "JLR", "CARPLAY");
            }
        }
    };

    public static CarGridFragment newInstance(final List<NavigationEntityItem> items, final int page) {
        CarGridFragment fragment = new CarGridFragment();
        // With null items no arguments are set, so the fragment shows page 0 with all cells empty.
        if (items != null) {
            Bundle args = new Bundle();
            args.putSerializable(BUNDLE_ARGS_DATA, items.toArray(new NavigationEntityItem[]{}));
            args.putInt(BUNDLE_ARGS_PAGE, page);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                final NavigationEntityItem[] entityItems = (NavigationEntityItem[]) args.getSerializable(BUNDLE_ARGS_DATA);
                if (entityItems != null) {
                    mData = new ArrayList<>(Arrays.asList(entityItems));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            mPageNum = args.getInt(BUNDLE_ARGS_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_car_grid, container, false);
        final LinearLayout llGrid = (LinearLayout) rootView.findViewById(R.id.ll_grid_container);
        if (llGrid != null) {
            int index = 0;
            // Offset of the page's first item. On page 2 it is 16, so row 1, column 3 reads index
            // 1*4+3+16 = 23.
            final int dataShift = mPageNum * COL_COUNT * ROW_COUNT;
            while (index < ROW_COUNT) {
                final LinearLayout line = new LinearLayout(getActivity());
                for (int i = 0; i < COL_COUNT; i++) {
                    int itemIndex = index * COL_COUNT + i + dataShift;
                    // An index past the end of the data gets an empty cell, so the last page can
                    // be partly filled.
                    if (mData != null && itemIndex < mData.size()) {
                        NavigationEntityItem item = mData.get(itemIndex);
                        if(item instanceof FavoriteEntityItem) item = ((FavoriteEntityItem) item).getItem();
                        final View itemView = inflater.inflate(R.layout.car_grid_item, line, false);
                        itemView.setOnClickListener(mItemOnClickListener);
                        itemView.setTag(item);
                        final TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                        final ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                        if(tvTitle != null) tvTitle.setText(item.getTitle(getContext()));
                        final String imageURL = item.getImageURL(true);
                        if (ivIcon != null && imageURL != null && !imageURL.isEmpty()) {
                            // Requests the image under /tvos_radios/ instead of /radios/; URLs
                            // without that segment load unchanged.
                            String replacedImageURL = imageURL.replace("/radios/", "/tvos_radios/");
                            final Drawable placeHolder = AppCompatDrawableManager.get()
                                    .getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);
                            Picasso.with(getActivity())
                                    .load(replacedImageURL)
                                    .tag(getActivity())
                                    .placeholder(placeHolder)
                                    .error(placeHolder)
                                    .into(ivIcon);
                        }
                        boolean isMediaPlaying;
                        Playable mediaServicePlayable = (MediaService.sService != null) ? MediaService.sService.getCurrentPlayable() : null;
                        isMediaPlaying = MediaService.sService != null && !MediaService.sService.isStoped();
                        // The cell is selected only if the service exists and is not stopped, and
                        // the current playable either equals the item or is an episode whose
                        // podcast equals it.
                        isMediaPlaying &= (((mediaServicePlayable instanceof PodcastEpisode) && ((PodcastEpisode) mediaServicePlayable).getPodcast().equals(item))
                                || (mediaServicePlayable != null && mediaServicePlayable.equals(item)));
                        itemView.setSelected(isMediaPlaying);
                        line.addView(itemView);
                    } else {
                        line.addView(inflater.inflate(R.layout.car_grid_item_empty, line, false));
                    }
                }
                // Zero height with weight 1 gives each of the two rows an equal share of the
                // container's height.
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                line.setGravity(Gravity.CENTER);
                llGrid.addView(line);
                index++;
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelectedView(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(getContext(), mPlayableChangedReceiver, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mPlayableChangedReceiver);
    }

    /**
     * Walks the view tree recursively. A view whose tag is a navigation item is treated as a cell
     * and has its selected state recomputed with the same rule as onCreateView. Any other
     * ViewGroup is searched through its children, and other views are left alone.
     */
    public void updateSelectedView(View item) {
        if (item == null) return;
        Object entityTag = item.getTag();
        if(entityTag instanceof FavoriteEntityItem) entityTag = ((FavoriteEntityItem) entityTag).getItem();

        if (entityTag instanceof NavigationEntityItem) {
            boolean isMediaPlaying = false;
            Playable mediaServicePlayable = (MediaService.sService != null) ? MediaService.sService.getCurrentPlayable() : null;
            isMediaPlaying = MediaService.sService != null && !MediaService.sService.isStoped();
            isMediaPlaying &= (((mediaServicePlayable instanceof PodcastEpisode) && ((PodcastEpisode) mediaServicePlayable).getPodcast().equals(entityTag))
                    || (mediaServicePlayable != null && mediaServicePlayable.equals(entityTag)));
            item.setSelected(isMediaPlaying);
        } else if (item instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) item;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                updateSelectedView(viewGroup.getChildAt(i));
            }
        }
    }
}
