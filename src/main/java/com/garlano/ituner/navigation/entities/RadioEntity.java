/*
 * Lists radio stations for a navigation entry. getEntityItems chooses a DAO query from the Genre,
 * Country, State and City filters, an optional result limit in the options Bundle, and a proximity
 * flag fixed at construction. getTitle checks the same filters in its own order to pick a header.
 * When a proximity search has no location, it shows a dialog pointing to the system location
 * settings and returns null.
 */
package com.garlano.ituner.navigation.entities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.State;

import java.util.List;
import java.util.Locale;

public class RadioEntity extends NavigationEntity<Radio> {

    private static final long serialVersionUID = 2975531977742575719L;

    /**
     * Bundle key for an int cap on results; absent or -1 means no cap, and any other value
     * switches getEntityItems to the top-stations queries.
     */
    public static final String BUNDLE_LIMIT_ARG = "ResultLimit";

    /**
     * Set only by the boolean constructor; isRefreshable reports it as well.
     */
    private boolean mProximitySearch = false;

    public RadioEntity() {
        super();
    }

    public RadioEntity(boolean proximitySearch) {
        super();

        mProximitySearch = proximitySearch;
    }

    public RadioEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity) {
        super(launcherEntity);
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);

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
        // Only proximity lists report as refreshable; the other queries depend on fixed filters
        // alone.
        return isProximitySearch();
    }

    @Override
    public boolean showNativeAd() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) {
            return "";
        }

        Genre genre = null;
        Country country = null;
        State state = null;
        City city = null;

        // Each filter is looked up by its class key, and any of them may be null.
        Long genreId = mFilters.get(Genre.class);
        Long countryId = mFilters.get(Country.class);
        Long stateId = mFilters.get(State.class);
        Long cityId = mFilters.get(City.class);

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        if (genreId != null) {
            genre = Genre.get(daoSession, genreId);
        }
        if (stateId != null) {
            state = State.get(daoSession, stateId);
        }
        if (countryId != null) {
            country = Country.getById(daoSession, countryId);
        }
        if (cityId != null) {
            city = City.get(daoSession, cityId);
        }

        // Precedence is proximity, genre, city, state, then country; a country filter alone gives
        // the generic top-stations header.
        if (mProximitySearch) {
            return context.getString(R.string.TRANS_MENU_ROW_STATIONS_NEAR_ME);
        } else if (genre != null) {
            // With genre "Jazz" and country "France" this gives "Jazz  - France", two spaces from
            // the pattern plus the prefix; with no country it is "Jazz " with a trailing space.
            return String.format(Locale.US, "%s %s", genre.getName(), country != null ? " - " + country.getName() : "");
        } else if (city != null) {
            return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_CITY, city.getName());
        } else if (state != null) {
            return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_STATE, state.getName());
        } else if (country != null) {
            return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP);
        }

        return "";
    }

    @Override
    public List<Radio> getEntityItems(Context context, Bundle options) {

        Long genreFilter = mFilters.get(Genre.class);
        Long countryFilter = mFilters.get(Country.class);
        Long stateFilter = mFilters.get(State.class);
        Long cityFilter = mFilters.get(City.class);

        // -1 marks "no limit" throughout the method.
        int limit = -1;

        if (options != null) {
            limit = options.getInt(BUNDLE_LIMIT_ARG, -1);
        }

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // Proximity search
        if (mProximitySearch) {

            // Coordinates are read on every call and may be null when the position is unknown.
            Double latitude = MytunerLocationManager.getLatitude();
            Double longitude = MytunerLocationManager.getLongitude();
            Log.d("MyLocation", latitude + " " + longitude);

            if (latitude != null && longitude != null) {
                // An explicit limit replaces the default cap of 300; e.g. ResultLimit 20 returns
                // the 20 closest radios.
                return Radio.getClosest(daoSession, latitude, longitude, limit != -1 ? limit : 300);
            } else {
                // After the dialog is scheduled, this branch falls through to the final return
                // null.
                showNoLocationDialog(context);
            }
        }

        // Top stations from state
        else if (limit != -1 && stateFilter != null) {
            // With a limit, state beats country beats the global top; e.g. limit 10 with state 5
            // and country 2 both set returns up to 10 radios for state 5 only.
            return Radio.getAllForState(daoSession, stateFilter, limit);
        }

        // Top stations from country
        else if (limit != -1 && countryFilter != null) {
            return Radio.getTopForCountry(daoSession, countryFilter, limit);
        }

        // Top stations
        else if (limit != -1) {
            return Radio.getTop(daoSession, limit);
        }

        // Radios for Genre in country
        else if (genreFilter != null && countryFilter != null) {
            // Without a limit, genre queries come first, so a genre plus city filter lists by
            // genre (within the country if one is set) and ignores the city.
            return Radio.getAllForGenreInCountry(daoSession, countryFilter, genreFilter);
        }

        // Radios for Genre
        else if (genreFilter != null) {
            return Radio.getAllForGenre(daoSession, genreFilter);
        }

        // Radios for City
        else if (cityFilter != null) {
            return Radio.getAllForCity(daoSession, cityFilter);
        }

        // Radios for State
        else if (stateFilter != null) {
            return Radio.getAllForState(daoSession, stateFilter);
        }

        // Radios for Country
        else if (countryFilter != null) {
            return Radio.getAllForCountry(daoSession, countryFilter);
        }

        // If nothing special, show all radios
        else {
            // No filters and no limit lists every radio in the database.
            return Radio.getAll(daoSession);
        }

        // Reached only in the proximity branch when no location was available.
        return null;
    }

    public boolean isProximitySearch() {
        return mProximitySearch;
    }

    /**
     * Nothing is shown unless the context is an Activity, the app is not on a TV and some activity
     * resolves the location-settings intent.
     */
    private void showNoLocationDialog(Context context) {
        final Context currentContext = context;
        if (!(currentContext instanceof Activity)) return;
        if(MyApplication.getInstance().isTV()) return;
        final Activity currentActivity = (Activity) currentContext;
        final Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // MATCH_DEFAULT_ONLY restricts the query to activities that accept the default category,
        // the same set startActivity resolves against.
        List<ResolveInfo> viewList = currentActivity.getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (viewList.size() > 0) {
            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(currentActivity);
            // Not cancelable, so the user must choose one of the two buttons.
            dlgAlert.setCancelable(false);
            dlgAlert.setTitle("Location disabled?");
            dlgAlert.setMessage("Could not get your location. Please make sure the locations services are enabled.");
            dlgAlert.setNegativeButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dlgAlert.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentActivity.startActivity(viewIntent);
                    dialog.dismiss();
                }
            });
            // runOnUiThread runs at once on the main thread and posts otherwise, so loading items
            // on a background thread can still show the dialog; the activity backs out of the
            // screen first, then the dialog appears.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentActivity.onBackPressed();
                    dlgAlert.show();
                }
            });
        }
    }

}
