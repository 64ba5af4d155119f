/*
 * Builds the item list for one favorites tab by choosing a loader from the list type passed in the
 * Bundle. The sources are stored favorites or recents, top radios for a playlist, country, nearest
 * state or the whole catalogue, the radios closest to the device, or items supplied through
 * setItems. Each loader wraps its results in FavoriteEntityItem objects tagged with a list type.
 * Loaders other than loadFavorites collect into a LinkedHashSet, which drops equal items and keeps
 * load order. Filters inherited through mFilters choose the top-list source, and setItems must run
 * before a non-predefined type is loaded, or that list comes back empty.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.favorites.FavoritesPageFragment;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.RadioList;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Navigation entity for a single favorites tab: favorites, recents, top, near me
 * or a list of items defined by a remote tab.
 *
 * @see FavoriteEntityItem
 */
public class FavoriteEntity extends NavigationEntity<FavoriteEntityItem> {

    private static final long serialVersionUID = -2883066687478845597L;

    /**
     * These keys are matched against the Bundle list type and against remote tab keys;
     * TYPE_POPULAR's value is "COUNTRY_TOP", not its constant name.
     */
    public static final String TYPE_RECENTS = "RECENTS";
    public static final String TYPE_FAVORITES = "FAVORITES";
    public static final String TYPE_POPULAR = "COUNTRY_TOP";
    public static final String TYPE_NEAR_ME = "NEAR_ME";

    public static final String BUNDLE_LIST_TYPE_ARG = "ListType";

    /**
     * Limit passed to the top, nearest-state and closest-radio queries; the playlist branch of
     * loadPopularRadios does not apply it.
     */
    private static final int TOP_COUNT = 60;

    /**
     * Maps each of the four predefined list types to its header string resource.
     */
    public static final HashMap<String, Integer> mTitles;

    static {
        mTitles = new HashMap<>();
        mTitles.put(TYPE_RECENTS, R.string.TRANS_HOME_HEADER_RECENTS);
        mTitles.put(TYPE_FAVORITES, R.string.TRANS_HOME_HEADER_FAVORITES);
        mTitles.put(TYPE_POPULAR, R.string.TRANS_HOME_HEADER_TOP);
        mTitles.put(TYPE_NEAR_ME, R.string.TRANS_HOME_HEADER_NEAR_ME);
    }

    /**
     * Only the first element is read, as the type tag for list-defined items in
     * loadListDefinedItems.
     */
    private final String[] mListOrder;
    /**
     * Passed to UserSelectedEntity.getAll to limit which kinds of stored selection the favorites
     * and recents loaders return.
     */
    private final int[] mSelectionTypes;
    private final String mTabTitle;

    /**
     * Overwritten on every getEntityItems call, so it reflects the last requested type.
     */
    public String listType;

    /**
     * Filled only by setItems and read only by loadListDefinedItems.
     */
    private final List<UserSelectable> mListDefinedItems = new ArrayList<>();

    /**
     * Returns true only for the four built-in keys; a null name gives false because the constant
     * is the receiver of equals.
     */
    public static boolean isPredefinedType(String listTypeName) {
        return TYPE_RECENTS.equals(listTypeName)
                || TYPE_FAVORITES.equals(listTypeName)
                || TYPE_NEAR_ME.equals(listTypeName)
                || TYPE_POPULAR.equals(listTypeName);
    }

    /**
     * The arrays are stored as given, and the getters below hand back the same instances.
     */
    public FavoriteEntity(String[] listOrder, int[] selectionTypes, String tabTitle) {
        mListOrder = listOrder;
        mSelectionTypes = selectionTypes;
        mTabTitle = tabTitle;
    }

    @Override
    public List<FavoriteEntityItem> getEntityItems(Context context, Bundle args) {
        // A null Bundle or a missing key leaves listType null, and the method then returns null
        // rather than an empty list.
        listType = args != null ? args.getString(BUNDLE_LIST_TYPE_ARG) : null;

        if (listType != null) {
            switch (listType) {
                case TYPE_RECENTS:
                    return loadRecents();
                case TYPE_FAVORITES:
                    return loadFavorites(context);
                case TYPE_POPULAR:
                    return loadPopularRadios();
                case TYPE_NEAR_ME:
                    return loadNearMe();
                default:
                    // Any other non-null key, such as a remote tab key, is treated as a list of
                    // items supplied through setItems.
                    return loadListDefinedItems();
            }
        }

        return null;
    }

    public List<FavoriteEntityItem> loadFavorites(Context context) {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // List with fresh items for displaying in a views
        List<FavoriteEntityItem> freshCollection = new LinkedList<>();

        // Stored favorite selections, restricted to this tab's selection types.
        List<UserSelectedEntity> items = UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_FAVORITE, mSelectionTypes);

        if (items != null) {
            for (UserSelectedEntity item : items) {
                // Entries whose referenced object no longer resolves are skipped, and the entry
                // must also still be marked favorite.
                if (item.getObject(daoSession) != null
                        && item.isFavorite()) {
                    // The stored timestamp is carried into the item so callers can order by it.
                    FavoriteEntityItem entityItem = new FavoriteEntityItem(item.getObject(daoSession), TYPE_FAVORITES, item.getTimestamp());
                    freshCollection.add(entityItem);
                }
            }
        }

        // Unlike the other loaders, no set is used here, so duplicate entries would all be kept.
        return new ArrayList<>(freshCollection);
    }

    public List<FavoriteEntityItem> loadRecents() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // We are using set here to prevent duplicates
        Set<FavoriteEntityItem> resultCollection = new LinkedHashSet<>();

        List<UserSelectedEntity> items = UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_RECENT, mSelectionTypes);

        if (items != null) {
            for (UserSelectedEntity item : items) {
                if (item.getObject(daoSession) != null
                        && item.isRecent()) {
                    FavoriteEntityItem entityItem = new FavoriteEntityItem(item.getObject(daoSession), TYPE_RECENTS, item.getTimestamp());
                    // An item equal to one already added, meaning the same type and an equal
                    // underlying object, is dropped and the first occurrence keeps its place.
                    resultCollection.add(entityItem);
                }
            }
        }

        return new ArrayList<>(resultCollection);
    }

    public List<FavoriteEntityItem> loadPopularRadios() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // The country filter and the radio-list filter together pick which top list
        // loadPopularRadios returns.
        Long countryId = mFilters.get(Country.class);
        Long playListId = mFilters.get(RadioList.class);

        List<Radio> radios = new ArrayList<>(0);

        // Load top playlist
        if (playListId != null && playListId > 0) {
            // A playlist id above zero wins over the country. For example, playListId 0 with
            // countryId 5 falls through to the country branch.
            List<Radio> playlistRadios = Radio.getAllForRadioList(daoSession, playListId);
            if (playlistRadios != null) {
                radios.addAll(playlistRadios);
            }
            // Load radios for country
        } else if (countryId != null) {
            // The states decision uses the preference default country, while the query itself
            // still uses the filtered countryId.
            Country currentCountry = Preferences.getDefaultCountry();

            // Countries with states use the top of the nearest state, others the country top
            if (currentCountry != null && currentCountry.getUseStates()) {
                // Coordinates may be null here; they are passed on unchanged to the nearest-state
                // query.
                Double latitude  = MytunerLocationManager.getLatitude();
                Double longitude = MytunerLocationManager.getLongitude();

                List<Radio> stateRadios = Radio.getTopForNearestState(daoSession, countryId, latitude, longitude, TOP_COUNT);
                if (stateRadios != null) {
                    radios.addAll(stateRadios);
                }
            } else {
                List<Radio> topRadios = Radio.getTopForCountry(daoSession, countryId, TOP_COUNT);
                if (topRadios != null) {
                    radios.addAll(topRadios);
                }
            }
            // Load all top
        } else {
            // With neither filter set, the global top list is used.
            List<Radio> globalRadios = Radio.getTop(daoSession, TOP_COUNT);
            if (globalRadios != null) {
                radios.addAll(globalRadios);
            }
        }

        // We are using set here to prevent duplicates
        Set<FavoriteEntityItem> resultCollection = new LinkedHashSet<>();

        for (Radio item : radios) {
            // Radios get a zero timestamp through the two-argument constructor.
            FavoriteEntityItem entityItem = new FavoriteEntityItem(item, TYPE_POPULAR);
            resultCollection.add(entityItem);
        }

        return new ArrayList<>(resultCollection);
    }

    public List<FavoriteEntityItem> loadNearMe() {
        // Without a device location the list stays empty
        Double latitude  = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();

        // Stays null when either coordinate is missing, which yields an empty list.
        List<Radio> localRadios = null;

        if (latitude != null && longitude != null) {
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            localRadios = Radio.getClosest(daoSession, latitude, longitude, TOP_COUNT);
        }

        // We are using set here to prevent duplicates
        Set<FavoriteEntityItem> resultCollection = new LinkedHashSet<>();

        if (localRadios != null) {
            for (Radio item : localRadios) {
                FavoriteEntityItem entityItem = new FavoriteEntityItem(item, TYPE_NEAR_ME);
                resultCollection.add(entityItem);
            }
        }

        return new ArrayList<>(resultCollection);
    }

    public List<FavoriteEntityItem> loadListDefinedItems() {
        // We are using set here to prevent duplicates
        Set<FavoriteEntityItem> resultCollection = new LinkedHashSet<>();

        for (UserSelectable item : mListDefinedItems) {
            // Every item is tagged with the first list-order key; an empty array gives "" instead.
            FavoriteEntityItem entityItem = new FavoriteEntityItem(item, mListOrder.length > 0 ? mListOrder[0] : "");
            resultCollection.add(entityItem);
        }

        return new ArrayList<>(resultCollection);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public Fragment getFragment() {
        return FavoritesPageFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        return mTabTitle;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    /**
     * Replaces the previous contents, and a null collection simply clears the list.
     */
    public void setItems(Collection<UserSelectable> items) {
        mListDefinedItems.clear();
        if (items != null) {
            mListDefinedItems.addAll(items);
        }
    }

    public int[] getSelectionTypes() {
        return mSelectionTypes;
    }

    public String[] getListOrder() {
        return mListOrder;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    /**
     * Null until getEntityItems has been called with a Bundle that carries a list type.
     */
    public String getListType() {
        return listType;
    }
}
