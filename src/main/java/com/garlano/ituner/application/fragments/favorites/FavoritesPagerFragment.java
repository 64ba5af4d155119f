/*
 * Shows the home screen as tabbed pages: a ViewPager whose pages come from the FavoriteEntity
 * array in the FavoriteTabsEntity argument, with a TabLayout bound to it. When the view is built,
 * it opens the page whose list type matches the saved home-tab preference. Each later page
 * selection writes that page's list type back to the preference and reports a screen view. While
 * the fragment is started, a broadcast receiver listens for the default-country-changed event and
 * pushes the new country into every page entity through the adapter. Starting also invalidates the
 * options menu, so onPrepareOptionsMenu can make the preferences, country and car-mode items
 * visible.
 */
package com.garlano.ituner.application.fragments.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which newInstance stores the serialized entity and onCreate reads it back.
     */
    private static final String ARG_ENTITY = "entity";

    /**
     * Read from the arguments in onCreate; onCreateView dereferences it without a null check, so
     * the fragment has to be created through newInstance.
     */
    private FavoriteTabsEntity mEntity;
    /**
     * Built in onCreateView; onPageSelected and the broadcast receiver both use it, so they depend
     * on the view having been created first.
     */
    private PagerAdapter mPagerAdapter;

    @SuppressWarnings("CanBeFinal")
    protected MenuItem userimage, usercountry, icon_carmode, mediaRouteMenuItem;

    /**
     * Puts the entity in the argument Bundle, which the framework keeps when it recreates the
     * fragment, instead of passing it through a constructor.
     */
    public static FavoritesPagerFragment newInstance(FavoriteTabsEntity $entity) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTITY, $entity);

        FavoritesPagerFragment fragment = new FavoritesPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEntity = (FavoriteTabsEntity) getArguments().getSerializable(ARG_ENTITY);
        }
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        View $view = inflater.inflate(R.layout.fragment_favorites_pager, container, false);

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mPagerAdapter.setEntities(mEntity.getEntitiesList());

        ViewPager $viewPager = (ViewPager) $view.findViewById(R.id.pager);
        $viewPager.setAdapter(mPagerAdapter);
        $viewPager.addOnPageChangeListener(this);

        // Set up the tabs
        TabLayout $tabLayout = ((TabLayout) $view.findViewById(R.id.tabs));
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, so the
        // custom-view loop below only finds tabs after this call.
        $tabLayout.setupWithViewPager($viewPager);

        // Installs the subclass below, which keeps its parent's pager-switching behaviour and also
        // restyles each tab's custom view.
        $tabLayout.setOnTabSelectedListener(new ViewPagerOnTabSelectedListener($viewPager));

        // Iterate over all tabs and set the custom view
        for (int i = 0; i < $tabLayout.getTabCount(); i++) {
            TabLayout.Tab $tab = $tabLayout.getTabAt(i);
            if($tab != null)
                $tab.setCustomView(R.layout.fragment_favorites_page_tab);
        }

        // Taken before any selection. When no home tab is saved, the fallback is "NEAR_ME" in
        // relax mode and "COUNTRY_TOP" otherwise.
        int $currentPage = $viewPager.getCurrentItem();
        String $pageToSet = !AppSettingsManager.getInstance().isRelax() ?
                Preferences.getStringSetting(R.string.pref_key_other_home_tab_key, "COUNTRY_TOP") :
                Preferences.getStringSetting(R.string.pref_key_other_home_tab_key, "NEAR_ME");

        // Select the page whose list type matches the saved home tab
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            String $type = mPagerAdapter.getListType(i);
            if ($type != null && $type.equals($pageToSet)) {
                // When the saved page differs from the current one, setCurrentItem fires
                // onPageSelected, which saves the preference and reports the screen. When the
                // saved page is already current (for example page 0 on a fresh pager), no
                // selection event fires, so the screen view is reported here instead.
                if ($currentPage != i) {
                    $viewPager.setCurrentItem(i);
                }
                else {
                    AnalyticsManager.getInstance()
                            .reportScreenView(String.format("HOME_%s", $type));
                }
                break;
            }
        }

        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return $view;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Saves the selected page's list type as the home tab, so the next onCreateView opens on this
     * page.
     */
    @Override public void onPageSelected(int position) {
        Preferences.setStringSetting(R.string.pref_key_other_home_tab_key,
                mPagerAdapter.getListType(position));

        AnalyticsManager.getInstance()
                .reportScreenView(String.format("HOME_%s", mPagerAdapter.getListType(position)));
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page index maps to the entity at the same position, and getItem builds a
     * FavoritesPageFragment from it.
     */
    static class PagerAdapter extends FragmentPagerAdapter {

        private final List<FavoriteEntity> mEntities = new ArrayList<>();

        PagerAdapter(FragmentManager $fm) {
            super($fm);
        }

        @Override public int getCount() {
            return mEntities.size();
        }

        @Override public Fragment getItem(int position) {
            return FavoritesPageFragment.newInstance(mEntities.get(position));
        }

        /**
         * A page's list type is the first element of its entity's list order, so that array must
         * hold at least one element.
         */
        String getListType(int position) {
            return mEntities.get(position).getListOrder()[0];
        }

        @Override public CharSequence getPageTitle(int position) {
            return mEntities.get(position).getTabTitle();
        }

        /**
         * Replaces the whole list. A null array leaves zero pages. notifyDataSetChanged makes the
         * pager read the new count.
         */
        public void setEntities(FavoriteEntity[] $entities) {
            mEntities.clear();
            if ($entities != null) {
                Collections.addAll(mEntities, $entities);
            }
            notifyDataSetChanged();
        }

        /**
         * Sets the country filter on each entity in place, passing null as the first filter; a
         * null country changes nothing.
         */
        public void setCountry(Country $country) {
            if ($country == null) return;

            for (NavigationEntity entity : mEntities) {
                entity.setFilters(null, $country);
            }
        }

    }

    static class ViewPagerOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            super(viewPager);
        }

        /**
         * Reselecting keeps the selected style 2, the same as onTabSelected; onTabUnselected
         * switches to style 1. Only QuickSandTextView custom views are restyled.
         */
        @Override public void onTabReselected(TabLayout.Tab tab) {
            super.onTabReselected(tab);
            View $customView = tab.getCustomView();
            if($customView instanceof QuickSandTextView) {
                ((QuickSandTextView)$customView).setStyle(2);
            }
        }

        @Override public void onTabSelected(TabLayout.Tab tab) {
            super.onTabSelected(tab);
            View $customView = tab.getCustomView();
            if($customView instanceof QuickSandTextView) {
                ((QuickSandTextView)$customView).setStyle(2);
            }
        }

        @Override public void onTabUnselected(TabLayout.Tab tab) {
            super.onTabUnselected(tab);
            View $customView = tab.getCustomView();
            if($customView instanceof QuickSandTextView) {
                ((QuickSandTextView)$customView).setStyle(1);
            }
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the fragment is
     * started.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

            String $action = intent.getAction();
            if ($action == null) {
                return;
            }

            // Maps the action to a case number; any other action leaves -1 and nothing happens.
            int $case = -1;
            switch ($action) {
                //---------------------UPDATE---------------------//
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                    $case = 0;
                    break;
            }

            switch ($case) {
                case 0:
                    // Takes the country from preferences, not from the intent.
                    mPagerAdapter.setCountry(Preferences.getDefaultCountry());
            }
        }
    };

    /**
     * Stores the menu items and shows the preferences, country and car-mode items; the media route
     * item is looked up but its visibility is left unchanged.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Change state to visible
        userimage = menu.findItem(R.id.action_preferences);
        usercountry = menu.findItem(R.id.action_country);
        icon_carmode = menu.findItem(R.id.action_carmode);
        mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (userimage != null) {
            userimage.setVisible(true);
        }

        if (usercountry != null) {
            usercountry.setVisible(true);
        }

        if (icon_carmode != null) {
            icon_carmode.setVisible(true);
        }
    }

    @Override public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");
        // Makes the menu be prepared again on each start, so the items above are shown again.
        getActivity().invalidateOptionsMenu();
    }

    @Override public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

}
