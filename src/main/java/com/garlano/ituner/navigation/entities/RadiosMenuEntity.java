/*
 * Builds the stations menu. Each call to getEntityItems rebuilds the row list from the current
 * country filter, the device location and what the database holds, then hands off to the base
 * class. Each row pairs a key, a localized label, an icon name and the entity opened on tap, which
 * is usually a list entity chained to a RadioEntity. Flags fixed at construction decide two
 * things: whether the menu pins itself to the default country and offers country-switching and
 * near-me rows, and whether a top-in-state row is tried.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationStationsListFragment;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.State;

import java.util.List;

public class RadiosMenuEntity extends MenuEntity {

    private static final long serialVersionUID = 7893808670948872764L;

    /**
     * When true, every rebuild resets the filters from the default-country preference, and the
     * country and near-me rows are added. It is final, so it cannot change after construction.
     */
    private final boolean mSearchByCountry;
    private boolean mShowTopStations = true;
    /**
     * Gates the location-based top-in-state row. It stays true for the constructors that do not
     * take it.
     */
    private boolean mShowStateTopStations = true;

    public RadiosMenuEntity() {
        mSearchByCountry = true;
    }

    public RadiosMenuEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        super(nextEntity);

        mSearchByCountry = true;
        mShowStateTopStations = true;
    }

    /**
     * Passing searchByCountry false gives a menu that keeps whatever country filter it already
     * has, as the nested menu built for the country row does.
     */
    public RadiosMenuEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity,
                            boolean searchByCountry, boolean showTopStations,
                            boolean showStateTopStations) {
        super(nextEntity);

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    public RadiosMenuEntity(boolean searchByCountry, boolean showTopStations,
                            boolean showStateTopStations) {
        super();

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    /**
     * Rows are appended in a fixed order: top in state, genre, city, state, country, near me. Each
     * is skipped when its condition fails. Example: with searchByCountry true and a default
     * country that has genres and cities with radios but does not use states, the menu ends with
     * four rows: genre, city, country, near me.
     */
    private void setupMenuItems(Context context) {
        // The list is rebuilt on every call. Without the clear, rows from earlier calls would pile
        // up.
        mMenuItems.clear();
        if (mSearchByCountry) {
            setFilters(null, Preferences.getDefaultCountry());
        }

        final DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // A missing country filter leaves currentCountry null. That drops every row except country
        // and near me.
        Long countryId = mFilters.get(Country.class);
        Country currentCountry = null;
        if (countryId != null) {
            currentCountry = Country.getById(daoSession, countryId);
        }

        /* TOP IN STATE */
        if (mShowStateTopStations) {
            // Both coordinates must be known. If either is missing, the row is left out without
            // any error.
            Double latitude = MytunerLocationManager.getLatitude();
            Double longitude = MytunerLocationManager.getLongitude();
            if (currentCountry != null && currentCountry.getUseStates() && latitude != null && longitude != null) {
                // The state of the city closest to the device is taken as the user's state.
                City c = City.getClosest(daoSession, latitude, longitude);
                State s = null;
                if (c != null) {
                    s = State.get(daoSession, c.getState());
                }
                // countryId is non-null here because currentCountry is only set when it is. The
                // check keeps a closest state that belongs to another country out of this
                // country's menu.
                if (s != null && s.getCountry() == countryId.longValue()) {
                    RadioEntity entity = new RadioEntity();
                    // The RadioEntity opened from this row is filtered by that state.
                    entity.setFilters(null, s);
                    mMenuItems.add(new MenuEntityItem(
                            "MOST_POPULAR_STATE",
                            context.getString(R.string.TRANS_MENU_ROW_STATIONS_TOP) + " - " + s.getName(),
                            "mytuner_vec_tv_icon_tops_complete",
                            this,
                            entity));
                }
            }
        }
        /* GENRE */
        if (countryId != null && Country.hasGenresWithRadios(daoSession, countryId)) {
            // The genre list is chained to a RadioEntity, so picking a genre opens a station list.
            NavigationEntity entityGenre = new GenreEntity();
            entityGenre.setNextEntity(new RadioEntity());
            mMenuItems.add(new MenuEntityItem(
                    "SEARCH_BY_GENRE",
                    context.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE),
                    "mytuner_vec_tv_icon_genre_complete",
                    this,
                    entityGenre));
        }
        /* CITY */
        if (countryId != null && Country.hasCitiesWithRadios(daoSession, countryId)) {
            // This row is offered only when the country has cities with radios. Picking a city
            // leads on to a RadioEntity.
            NavigationEntity entityCity = new CityEntity();
            entityCity.setNextEntity(new RadioEntity());
            mMenuItems.add(new MenuEntityItem(
                    "SEARCH_BY_CITY",
                    context.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY),
                    "mytuner_vec_tv_icon_city_complete",
                    this,
                    entityCity));
        }
        /* STATE */
        if (currentCountry != null && currentCountry.getUseStates()) {
            // Shown only for countries whose getUseStates is true. The two branches differ only in
            // the label string, chosen by the app-settings flag.
            NavigationEntity entityState = new StateEntity();
            entityState.setNextEntity(new RadioEntity());
            if (AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
                mMenuItems.add(new MenuEntityItem(
                        "SEARCH_BY_STATE",
                        context.getString(R.string.TRANS_MENU_ROW_STATIONS_STATEHW),
                        "mytuner_vec_tv_icon_state_complete",
                        this,
                        entityState));
            } else {
                mMenuItems.add(new MenuEntityItem(
                        "SEARCH_BY_STATE",
                        context.getString(R.string.TRANS_MENU_ROW_STATIONS_STATE),
                        "mytuner_vec_tv_icon_state_complete",
                        this,
                        entityState));
            }
        }
        /* REGION */
        if (mSearchByCountry) {
            NavigationEntity entityCountry = new CountryEntity();
            // The country picked next opens a fresh menu with searchByCountry false. That menu
            // keeps the chosen country instead of resetting to the default, and it drops the
            // country and near-me rows, so the chain does not nest further.
            entityCountry.setNextEntity(new RadiosMenuEntity(false, true, true));
            if (AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
                mMenuItems.add(new MenuEntityItem(
                        "SEARCH_BY_COUNTRY",
                        context.getString(R.string.TRANS_MENU_ROW_STATIONS_REGION),
                        "mytuner_vec_tv_icon_country_complete",
                        this,
                        entityCountry));
            } else {
                mMenuItems.add(new MenuEntityItem(
                        "SEARCH_BY_COUNTRY",
                        context.getString(R.string.TRANS_MENU_ROW_STATIONS_COUNTRY),
                        "mytuner_vec_tv_icon_country_complete",
                        this,
                        entityCountry));
            }
        }
        /* NEAR */
        if (mSearchByCountry) {
            NavigationEntity near = new RadioEntity(true);
            mMenuItems.add(new MenuEntityItem(
                    "SEARCH_NEAR_ME",
                    context.getString(R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME),
                    "mytuner_vec_tv_icon_near_me_complete",
                    this,
                    near));
        }
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context context, Bundle args) {
        // Rebuilding before delegating makes the rows follow the current preferences and location
        // each time the list loads.
        setupMenuItems(context);

        return super.getEntityItems(context, args);
    }

    @Override
    public Fragment getFragment() {
        return NavigationStationsListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
    }

    @Override
    public String getTitle(Context context) {
        // A null context yields an empty title instead of a failure.
        if (context == null) {
            return "";
        } else {
            Long countryId = mFilters.get(Country.class);
            Country currentCountry = null;
            if (countryId != null) {
                currentCountry = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
            }

            // The country name fills the format argument. With no country filter, or an id not
            // found, the argument is an empty string.
            return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS, (currentCountry != null) ? currentCountry.getName() : "");
        }
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    public boolean getShowByCountry() {
        return mSearchByCountry;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }
}
