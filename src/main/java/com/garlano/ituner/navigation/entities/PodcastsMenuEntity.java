/*
 * Builds the browse-stations menu for whichever country is in the entity's filters. Every
 * getEntityItems call runs setupMenuItems, which clears and refills the inherited mMenuItems in a
 * fixed order before the superclass call. Each row pairs a key string, a label, an icon name and a
 * next entity opened when the row is chosen. Which rows appear depends on the country filter, what
 * the DAO reports for that country, the device location and the mSearchByCountry and
 * mShowStateTopStations flags.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationStationsListFragment;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.State;

import java.util.List;

public class PodcastsMenuEntity extends MenuEntity {

    private static final long serialVersionUID = 7893808670948872764L;

    /**
     * mSearchByCountry gates both the by-country and near-me rows; mShowStateTopStations gates the
     * location-based state top row.
     */
    private final boolean mSearchByCountry;
    private boolean mShowTopStations = true;
    private boolean mShowStateTopStations = true;

    public PodcastsMenuEntity() {
        super();
        mSearchByCountry = true;
    }

    public PodcastsMenuEntity(boolean searchByCountry,
                           boolean showTopStations,
                           boolean showStateTopStations) {
        super();

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    public PodcastsMenuEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity,
                           boolean searchByCountry,
                           boolean showTopStations,
                           boolean showStateTopStations) {
        super(launcherEntity);

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    /**
     * mShowTopStations keeps its field default, so all three flags end up true.
     */
    public PodcastsMenuEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity) {
        super(launcherEntity);

        mSearchByCountry = true;
        mShowStateTopStations = true;
    }

    @Override
    public Fragment getFragment() {
        return NavigationStationsListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) {
            return "";
        }

        Country result = null;
        // The title uses this entity's own country filter; with no filter or no matching row the
        // country name argument is empty.
        Long countryId = mFilters.get(Country.class);

        if (countryId != null) {
            result = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }

        return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS, result != null ? result.getName() : "");
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context context, Bundle options) {
        setupMenuItems(context);
        return super.getEntityItems(context, options);
    }

    private void setupMenuItems(Context context) {
        // Clearing first means repeated requests rebuild the rows rather than append to them.
        mMenuItems.clear();

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        // Every country-specific row below keys off this filter; with no country filter only the
        // by-country and near-me rows can appear, and only when mSearchByCountry is true.
        Long countryId = mFilters.get(Country.class);
        Country country = null;
        State state = null;

        if (countryId != null) {
            country = Country.getById(daoSession, countryId);
        }

        if (mShowStateTopStations) {
            // Coordinates come from the location manager and may be null when no position is
            // known, in which case the state top row is skipped.
            Double latitude = MytunerLocationManager.getLatitude();
            Double longitude = MytunerLocationManager.getLongitude();

            // The closest-city lookup runs only for countries that use states and only when both
            // coordinates are present.
            if (country != null && country.getUseStates() && latitude != null && longitude != null) {

                City city = City.getClosest(daoSession, latitude, longitude);

                if (city != null) {
                    // The city's state id is resolved to a State; with no closest city the state
                    // stays null and no row is added.
                    state = State.get(daoSession, city.getState());
                }
                if (state != null && state.getCountry() == countryId) {

                    // Sort: By State (only shown when the user's closest city lies in the country being browsed)
                    RadioEntity topStationsStateEntity = new RadioEntity();
                    // This RadioEntity is filtered by the state alone, and the label appends " - "
                    // and the state name to the top-stations text.
                    topStationsStateEntity.setFilters(null, state);
                    mMenuItems.add(new MenuEntityItem("MOST_POPULAR_STATE", context.getString(R.string.TRANS_MENU_ROW_STATIONS_TOP) + " - " + state.getName(), "mytuner_vec_tv_icon_tops_complete", this, topStationsStateEntity));
                }
            }

        }

        // Sort: By genre
        // [Optional: only available if the country has genres with radios]
        if (countryId != null && Country.hasGenresWithRadios(daoSession, countryId)) {
            // Radios by genre is a two-step path: the genre list first, then a RadioEntity for the
            // picked genre.
            GenreEntity radiosByGenreEntry = new GenreEntity();
            radiosByGenreEntry.setNextEntity(new RadioEntity());
            mMenuItems.add(new MenuEntityItem("SEARCH_BY_GENRE", context.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE), "mytuner_vec_tv_icon_genre_complete", this, radiosByGenreEntry));
        }

        // Sort: By country [Optional]
        if (mSearchByCountry) {
            CountryEntity radiosByCountryEntry = new CountryEntity();
            // The chosen country leads on to a RadiosMenuEntity constructed with the flags false,
            // true, true.
            radiosByCountryEntry.setNextEntity(new RadiosMenuEntity(false, true, true));
            // Key and icon are the same in both branches; only the label switches between the
            // region and country wording depending on the settings flag.
            if(AppSettingsManager.getInstance().isHuaweiFreeRadio()){
                mMenuItems.add(new MenuEntityItem("SEARCH_BY_COUNTRY", context.getString(R.string.TRANS_MENU_ROW_STATIONS_REGION), "mytuner_vec_tv_icon_country_complete", this, radiosByCountryEntry));
            } else {
                mMenuItems.add(new MenuEntityItem("SEARCH_BY_COUNTRY", context.getString(R.string.TRANS_MENU_ROW_STATIONS_COUNTRY), "mytuner_vec_tv_icon_country_complete", this, radiosByCountryEntry));
            }
        }

        // Sort: By city
        // [Optional: only available if the country has cities with radios]
        if (countryId != null && Country.hasCitiesWithRadios(daoSession, countryId)) {
            // Same two-step pattern as genres: the city list, then radios for the picked city.
            CityEntity radiosByCityEntry = new CityEntity();
            radiosByCityEntry.setNextEntity(new RadioEntity());
            mMenuItems.add(new MenuEntityItem("SEARCH_BY_CITY", context.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY), "mytuner_vec_tv_icon_city_complete", this, radiosByCityEntry));
        }

        // Sort: By state (only for countries that use states)
        if (country != null && country.getUseStates()) {
            // Shown whenever the browsed country uses states, independent of location, unlike the
            // state top row above.
            StateEntity radiosByStateEntry = new StateEntity();
            radiosByStateEntry.setNextEntity(new RadioEntity());
            // As with the country row, only the label resource changes with the settings flag.
            if(AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
                mMenuItems.add(new MenuEntityItem("SEARCH_BY_STATE", context.getString(R.string.TRANS_MENU_ROW_STATIONS_STATEHW), "mytuner_vec_tv_icon_state_complete", this, radiosByStateEntry));
            } else {
                mMenuItems.add(new MenuEntityItem("SEARCH_BY_STATE", context.getString(R.string.TRANS_MENU_ROW_STATIONS_STATE), "mytuner_vec_tv_icon_state_complete", this, radiosByStateEntry));
            }
        }


        // Sort: by location [Optional]
        if (mSearchByCountry) {
            // The proximity RadioEntity queries by current coordinates, not filters; it shares the
            // mSearchByCountry gate, so a menu built with that flag false has neither this row nor
            // the by-country row.
            RadioEntity nearMeEntry = new RadioEntity(true);
            mMenuItems.add(new MenuEntityItem("SEARCH_NEAR_ME", context.getString(R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME), "mytuner_vec_tv_icon_near_me_complete", this, nearMeEntry));
        }


    }
}
