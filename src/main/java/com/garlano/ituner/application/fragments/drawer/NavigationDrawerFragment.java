/*
 * Shows the drawer's sections as a single-choice list and tells the host activity which position
 * was picked. Positions and option codes are linked through two parallel arrays, OPTIONS and
 * TITLES, indexed the same way. setUp must run before the open and close methods do anything,
 * because it supplies the DrawerLayout and the drawer's own view. A default-preferences flag
 * records whether the user has ever seen the drawer open, and that flag decides whether the drawer
 * opens on start.
 */
package com.garlano.ituner.application.fragments.drawer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlano.itunerlib.R;

/**
 * The side drawer of DrawerMainActivity: one row per section. A picked row closes the drawer and
 * goes to the activity by position; getItemOption turns the position into the section's option
 * code (0 home, 7 stations, 2 podcasts, 3 tops, 6 offline songs, 5 settings).
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity the fragment attaches to.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Parallel to TITLES: position 1 is Stations with option code 7, and position 4 is offline
     * songs with code 6.
     */
    private static final int[] OPTIONS = {0, 7, 2, 3, 6, 5};
    private static final int[] TITLES = {R.string.TRANS_DRAWER_ROW_HOME, R.string.TRANS_DRAWER_ROW_STATIONS,
            R.string.TRANS_DRAWER_ROW_PODCASTS, R.string.TRANS_DRAWER_ROW_TOPS, R.string.TRANS_DRAWER_ROW_OFFLINE_SONGS,
            R.string.TRANS_SETTINGS};

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mListView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the activity does not implement the callbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a click after that updates only the list.
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        mListView = new ListView(inflater.getContext());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_activated_1, titles));
        // Home starts out checked until a click or setCurrentOption changes it.
        mListView.setItemChecked(0, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is checked and the drawer closed before the activity reacts to the
                // choice.
                mListView.setItemChecked(position, true);
                closeDrawer();
                if (mCallbacks != null) {
                    mCallbacks.onNavigationDrawerItemSelected(position);
                }
            }
        });
        return mListView;
    }

    /**
     * Ties the drawer to its layout. Until the user has opened it once, it starts open, unless the
     * screen was opened for a station (deep link).
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, boolean isDeepLinking) {
        Activity activity = getActivity();
        // Both the open and close calls need this view, so it must exist in the activity's layout.
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Set the first time the drawer opens, whether the user opened it or setUp did.
                PreferenceManager.getDefaultSharedPreferences(drawerView.getContext()).edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
            }
        });
        // Opens by itself only while the flag is unset, and not when the screen was opened for a
        // deep link.
        boolean learned = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (!learned && !isDeepLinking) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        // Does nothing before setUp has run.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public int getItemOption(int position) {
        // A position outside 0 to 5 throws an ArrayIndexOutOfBoundsException.
        return OPTIONS[position];
    }

    /** The title of a section by its option code; "" for a code the drawer has no row for. */
    public String getOptionTitle(int option) {
        // Option 3 maps to position 3 and gives the tops title. Option 1 is not in OPTIONS, so it
        // gives "".
        int position = positionOf(option);
        return position < 0 ? "" : getString(TITLES[position]);
    }

    public void setCurrentOption(int option) {
        int position = positionOf(option);
        // An unknown code, or a call made before the view exists, leaves the checked row
        // unchanged.
        if (mListView != null && position >= 0) {
            mListView.setItemChecked(position, true);
        }
    }

    /**
     * A linear search over six codes; it returns the first match or -1.
     */
    private static int positionOf(int option) {
        for (int i = 0; i < OPTIONS.length; i++) {
            if (OPTIONS[i] == option) {
                return i;
            }
        }
        return -1;
    }
}
