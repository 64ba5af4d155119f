/*
 * Shows a paged grid of navigation items for the car screen, loaded by NavigationAsyncTaskLoader
 * from the inherited entity. When a load finishes, the result goes to CarPlaylistManager, adjacent
 * Radio items are linked as next and previous, and the list is handed to CarGridPagerAdapter. The
 * pager and the previous/next page buttons share state through setupPagerButtons, which runs after
 * setup, after each load and on each page change. On resume, and on play-state broadcasts while
 * the service is loading, the pager jumps to the page that holds the current playable; that
 * receiver is registered in onStart and unregistered in onStop.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class CarGridPagerFragment extends CarEntityFragment<NavigationEntityItem> {
    private ViewPager mPager;
    private ImageButton mIvPreviousPage;
    private ImageButton mIvNextPage;
    private TextView mTvEmpty;

    @Override
    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
        // The cast relies on mEntity, set by the parent class, holding a NavigationEntity of
        // NavigationEntityItem; the loader also receives the args Bundle given to this loader id.
        return new NavigationAsyncTaskLoader<>(getActivity(), args, (NavigationEntity<NavigationEntityItem>) mEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_grid_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get view references
        View view = getView();
        // Views are looked up here rather than in onCreateView, so any of them may be missing and
        // each is null-checked before use.
        if (view != null) {
            PageIndicator indicator = (PageIndicator) view.findViewById(R.id.page_indicator);
            mPager = (ViewPager) view.findViewById(R.id.pager);
            mIvPreviousPage = (ImageButton) view.findViewById(R.id.ib_car_prev_page);
            mIvNextPage = (ImageButton) view.findViewById(R.id.ib_car_next_page);
            mTvEmpty = (TextView) view.findViewById(R.id.tv_bg_text);

            // Setup pager
            if(mPager != null) {
                // The adapter gets the child fragment manager, not the activity's, and starts with
                // no data until onLoadFinished calls setData.
                mPager.setAdapter(new CarGridPagerAdapter(getChildFragmentManager()));
                // Keeps the page buttons' enabled state in step with swipes as well as button
                // presses.
                mPager.addOnPageChangeListener(mPagerOnPageChangedListener);
            }
            if(indicator != null) {
                // The indicator is bound only after the pager has its adapter.
                indicator.setViewPager(mPager);
            }
            // Setup pager buttons
            if(mIvPreviousPage != null) {
                mIvPreviousPage.setOnClickListener(mPagerButtonsOnClickListener);
            }
            if(mIvNextPage != null) {
                mIvNextPage.setOnClickListener(mPagerButtonsOnClickListener);
            }
        }

        // Runs outside the view check so the buttons start in the state that matches the adapter's
        // initial page count.
        setupPagerButtons();
    }


    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> result) {
        // The shared playlist is updated before the pager check, so the player fragment's
        // next/previous state follows each load even without a pager; a null result clears the
        // playlist.
        CarPlaylistManager.getInstance().setPlaylist(getContext(), result);
        if (mPager != null) {
            if (result != null) {
                Radio lastRadio = null;
                // Chains only Radio items, in list order, skipping any other item type. Example:
                // [RadioA, Podcast, RadioB] gives A.next = B and B.previous = A, while the podcast
                // is left unlinked.
                for (int i = 0, size = result.size(); i < size; ++i) {
                    NavigationEntityItem item = result.get(i);
                    // Favorites wrap the real item, so they are unwrapped before the Radio check
                    // and the underlying Radio is the one that gets linked.
                    if (item instanceof FavoriteEntityItem) {
                        item = ((FavoriteEntityItem) item).getItem();
                    }
                    if (item instanceof Radio) {
                        if (lastRadio != null) {
                            Radio radio = (Radio) item;
                            lastRadio.setNextPlayable(radio);
                            radio.setPreviousPlayable(lastRadio);
                        }
                        lastRadio = (Radio) item;
                    }
                }

                // An empty but non-null result shows the empty-list text; a null result leaves
                // both the text and the adapter unchanged.
                if (result.isEmpty()) {
                    mTvEmpty.setText(getString(R.string.TRANS_GENERAL_LIST_EMPTY));
                    mTvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                }


                CarPlaylistManager.getInstance().setPlaylist(getContext(), result);
                PagerAdapter pagerAdapter = mPager.getAdapter();
                // getAdapter returns the base PagerAdapter type, so setData is reachable only
                // after this check.
                if (pagerAdapter instanceof CarGridPagerAdapter) {
                    ((CarGridPagerAdapter) pagerAdapter).setData(result);
                    pagerAdapter.notifyDataSetChanged();
                    // The page count may have changed with the new data, so the buttons are
                    // recomputed after the notify.
                    setupPagerButtons();
                }
            }
        }
    }

    private final ViewPager.OnPageChangeListener mPagerOnPageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override
        public void onPageSelected(int position) {
            setupPagerButtons();
        }
        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    private void setupPagerButtons() {
        // With the pager present, both buttons are dereferenced, so the block needs both of them
        // and not just one.
        if (mIvNextPage != null || mIvPreviousPage != null) {
            if (mPager != null) {
                // Previous
                boolean hasPrevious = mPager.getCurrentItem() > 0;
                mIvPreviousPage.setEnabled(hasPrevious);
                mIvPreviousPage.setAlpha(hasPrevious ? 1f : 0.2f);
                // Next
                boolean hasNext = mPager.getCurrentItem() < (mPager.getAdapter().getCount() - 1);
                mIvNextPage.setEnabled(hasNext);
                mIvNextPage.setAlpha(hasNext ? 1f : .2f);
            } else {
                // Previous
                mIvPreviousPage.setEnabled(false);
                mIvPreviousPage.setAlpha(0.2f);
                // Next
                mIvNextPage.setEnabled(false);
                mIvNextPage.setAlpha(0.2f);
            }
        }
    }

    private final View.OnClickListener mPagerButtonsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_car_prev_page) {
                if (mPager != null) {
                    // The buttons are disabled at the first and last pages by setupPagerButtons,
                    // so a step out of range normally cannot be requested.
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            } else if (id == R.id.ib_car_next_page) {
                if (mPager != null) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        }
    };

    /**
     * Asks the adapter which page holds the service's current playable; a negative page means it
     * was not found, and the pager is left where it is.
     */
    private void updatePage() {
        if(MediaService.sService != null) {
            Playable currentPlayable = MediaService.sService.getCurrentPlayable();
            PagerAdapter pagerAdapter = mPager.getAdapter();
            if (currentPlayable != null && pagerAdapter instanceof CarGridPagerAdapter) {
                int itemPage = ((CarGridPagerAdapter) pagerAdapter).getItemPage(currentPlayable);
                if (itemPage >= 0) {
                    mPager.setCurrentItem(itemPage);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the pager to the page of whatever started playing while this fragment was not
        // resumed.
        updatePage();
    }

    /* PLAYABLE CHANGE EVENTS */
    private final BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while the service reports loading, so a play-state change moves the
            // pager only while a playable is being opened.
            if(MediaService.sService != null && MediaService.sService.isLoading()) {
                updatePage();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so page jumps from broadcasts happen only
        // while the fragment is started.
        EventsHelper.registerReceiver(getContext(), mPlayableChangedReceiver,
                        "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mPlayableChangedReceiver);
    }
}
