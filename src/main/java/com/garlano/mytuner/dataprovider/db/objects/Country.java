/*
 * Wraps greenDAO country rows in Country objects for navigation lists, with static lookups by
 * code, id and location. Whether a country offers browsing by city or by genre is answered by
 * delegating to the count queries in City and Genre. The show_in_list column backs getAll's filter
 * and getEnabled/setEnabled(boolean), while the interface's isEnabled always returns false and its
 * setEnabled(Context, ...) does nothing.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountryDao;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Country
        implements NavigationEntityItem {
    private final GDAOCountry mDbCountry;

    private static List<Country> convertList(List<GDAOCountry> dbList) {
        if (dbList == null) {
            return null;
        }

        List<Country> list = new ArrayList<>();
        for (GDAOCountry c : dbList) {
            if (c != null) {
                list.add(new Country(c));
            }
        }

        return list;
    }

    /**
     * Only countries whose show_in_list flag is true, sorted by name.
     */
    public static List<Country> getAll(DaoSession daoSession) {
        QueryBuilder<GDAOCountry> cityQb = daoSession.getGDAOCountryDao().queryBuilder();
        cityQb.where(GDAOCountryDao.Properties.Show_in_list.eq(true));
        cityQb.orderAsc(GDAOCountryDao.Properties.Name);

        return convertList(cityQb.build().list());
    }

    public static Country getByCountryCode(DaoSession daoSession, String countryCode) {
        QueryBuilder<GDAOCountry> cityQb = daoSession.getGDAOCountryDao().queryBuilder();
        // LIKE gets the code with no wildcards added, so it acts as an equality match that SQLite
        // treats case-insensitively for ASCII, e.g. "us" finds a row stored as "US"; any % or _ in
        // the argument would act as a wildcard.
        cityQb.where(GDAOCountryDao.Properties.Code.like(countryCode));

        try {
            GDAOCountry gdaoCountry = cityQb.build().uniqueOrThrow();
            if (gdaoCountry != null) {
                return new Country(gdaoCountry);
            }
        } catch (DaoException | SQLiteException e) {
            // no unique match or query failure: treated as not found
        }

        return null;
    }

    public static Country getById(DaoSession daoSession, long id) {
        GDAOCountry country = daoSession.getGDAOCountryDao().loadByRowId(id);
        if (country != null) {
            return new Country(country);
        }

        return null;
    }

    /**
     * Returns the country of the nearest city found by City.getClosest; null when there are no
     * cities or that city has no country row.
     */
    public static Country getClosestCountry(DaoSession daoSession, Double latitude, Double longitude) {
        if (latitude == null || longitude == null) return null;

        City dbCity = City.getClosest(daoSession, latitude, longitude);

        if (dbCity != null) {
            return dbCity.getCountryObject();
        }

        return null;
    }

    /**
     * True once at least one radio-city link points at a visible radio in this country.
     */
    public static boolean hasCitiesWithRadios(DaoSession daoSession, long countryId) {
        return City.countAllWithRadiosForCountry(daoSession, countryId) > 0;
    }

    /**
     * Genre's count has no distinct, but only the comparison with zero matters here.
     */
    public static boolean hasGenresWithRadios(DaoSession daoSession, long countryId) {
        return Genre.countAllWithRadiosForCountry(daoSession, countryId) > 0;
    }

    /**
     * Public, unlike City's constructor, since City.getCountryObject builds Country objects from
     * its rows.
     */
    public Country(GDAOCountry dbCountry) {
        this.mDbCountry = dbCountry;
    }

    public String getCode() {
        return this.mDbCountry.getCode();
    }

    public boolean getEnabled() {
        return this.mDbCountry.getShow_in_list();
    }

    public long getId() {
        return this.mDbCountry.getId();
    }

    public String getImageFlag() {
        return this.mDbCountry.getFlag_url();
    }

    @Override
    public String getImageURL(boolean small) {
        // Both overloads return the flag URL, ignoring size and the small flag.
        return getImageFlag();
    }

    @Override
    public String getImageURL(boolean small, int imageSize) {
        return getImageURL(small);
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    public String getName() {
        return this.mDbCountry.getName();
    }

    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public long getRank() {
        return 0L;
    }

    @Override
    public String getSearchString() {
        return getName();
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    public boolean getUseStates() {
        return this.mDbCountry.getUse_states();
    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public void isLoading(boolean b) {
    }

    public void setCode(String code) {
        this.mDbCountry.setCode(code);
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean b) {
    }

    public void setEnabled(boolean enabled) {
        this.mDbCountry.setShow_in_list(enabled);
    }

    public void setId(long id) {
        this.mDbCountry.setId(id);
    }

    public void setImageFlag(String flag_url) {
        this.mDbCountry.setFlag_url(flag_url);
    }

    public void setName(String name) {
        this.mDbCountry.setName(name);
    }

    public void setUseStates(boolean use_states) {
        this.mDbCountry.setUse_states(use_states);
    }
}
