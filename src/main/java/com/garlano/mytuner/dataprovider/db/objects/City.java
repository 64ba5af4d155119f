/*
 * Wraps greenDAO city rows in City objects used as navigation list items, with static lookups that
 * take a DaoSession and pass results through convertList, which drops null rows and returns null
 * for a null list. Three join queries are built lazily on first use, kept in static fields, and
 * rebound on every call through forCurrentThread and setParameter, so whichever DaoSession arrives
 * first is the one that builds them. Instance getters and setters work on the wrapped row in
 * memory, and Country reuses getClosest and the count query.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class City
        implements NavigationEntityItem {

    /**
     * Each cached query stays null until its method first runs; the values baked in at build time
     * are overwritten by setParameter on later calls.
     */
    private static Query<GDAOCity> sGetCitiesWithRadios;
    private static Query<GDAOCity> sGetCitiesWithRadiosForCountryQuery;
    private static CountQuery<GDAORadioCity> sCountCitiesWithRadiosForCountryQuery;

    private final GDAOCity mDbCity;

    private static List<City> convertList(List<GDAOCity> dbList) {
        if (dbList == null) {
            return null;
        }

        List<City> list = new ArrayList<>();
        for (GDAOCity c : dbList) {
            if (c != null) {
                list.add(new City(c));
            }
        }

        return list;
    }

    /**
     * Counts distinct radio-city link rows whose joined radio belongs to countryId and is not
     * hidden; Country.hasCitiesWithRadios only tests the result against zero.
     */
    public static long countAllWithRadiosForCountry(DaoSession daoSession, long countryId) {
        if (sCountCitiesWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAORadioCity> qb = daoSession.getGDAORadioCityDao().queryBuilder();
            qb.distinct();
            qb.join(GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Country.eq(countryId), GDAORadioDao.Properties.Hidden.eq(false));

            sCountCitiesWithRadiosForCountryQuery = qb.buildCount();
        }
        // forCurrentThread returns the same per-thread copy on each call here, so the values set
        // on it are the ones count uses; without rebinding, every call would count for the first
        // call's country id.
        sCountCitiesWithRadiosForCountryQuery.forCurrentThread().setParameter(0, countryId);
        sCountCitiesWithRadiosForCountryQuery.forCurrentThread().setParameter(1, false);

        return sCountCitiesWithRadiosForCountryQuery.forCurrentThread().count();
    }

    public static City get(DaoSession daoSession, long id) {
        GDAOCity item = daoSession.getGDAOCityDao().loadByRowId(id);
        if (item != null) {
            return new City(item);
        }

        return null;
    }

    /**
     * Lists every city, whether or not it has radios, sorted by name; this query is built fresh on
     * each call rather than cached.
     */
    public static List<City> getAll(DaoSession daoSession) {
        QueryBuilder<GDAOCity> qb = daoSession.getGDAOCityDao().queryBuilder();
        qb.orderAsc(GDAOCityDao.Properties.Name);

        return convertList(qb.build().list());
    }

    public static List<City> getAllWithRadios(DaoSession daoSession) {
        if (sGetCitiesWithRadios == null) {
            QueryBuilder<GDAOCity> cityQb = daoSession.getGDAOCityDao().queryBuilder();
            cityQb.distinct();
            cityQb.orderAsc(GDAOCityDao.Properties.Name);
            // The inner join links cities to radio-city rows and the outer join, chained from it
            // through the cast, links those rows to radios filtered to visible ones; distinct
            // keeps a city with several visible radios from appearing once per radio.
            cityQb.join((Join) cityQb.join(GDAOCityDao.Properties.Id, GDAORadioCity.class, GDAORadioCityDao.Properties.City),
                    GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Hidden.eq(false));

            sGetCitiesWithRadios = cityQb.build();
        }
        sGetCitiesWithRadios.forCurrentThread().setParameter(0, false);

        return convertList(sGetCitiesWithRadios.forCurrentThread().list());
    }

    public static List<City> getAllWithRadiosForCountry(DaoSession daoSession, long countryId) {
        if (sGetCitiesWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAOCity> cityQb = daoSession.getGDAOCityDao().queryBuilder();
            // The country filter sits on the city table and the hidden filter on the joined radio
            // table, so a city qualifies only if it is in countryId and has at least one visible
            // radio linked to it.
            cityQb.where(GDAOCityDao.Properties.Country.eq(countryId));
            cityQb.distinct();
            cityQb.orderAsc(GDAOCityDao.Properties.Name);
            cityQb.join((Join) cityQb.join(GDAOCityDao.Properties.Id, GDAORadioCity.class, GDAORadioCityDao.Properties.City),
                    GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Hidden.eq(false));

            sGetCitiesWithRadiosForCountryQuery = cityQb.build();
        }
        Query<GDAOCity> query = sGetCitiesWithRadiosForCountryQuery.forCurrentThread();
        // Both values are rebound on each call; without this, a later call with another countryId
        // would still return the first country's cities.
        query.setParameter(0, countryId);
        query.setParameter(1, false);

        return convertList(query.list());
    }

    public static City getClosest(DaoSession daoSession, Double latitude, Double longitude) {
        if (latitude == null || longitude == null) return null;

        // Orders by squared planar distance, with the longitude term scaled by cos²(latitude)
        QueryBuilder<GDAOCity> qb = daoSession.getGDAOCityDao().queryBuilder();

        // At latitude 60, cos is 0.5 and cosPow is 0.25, so a city 1 degree of longitude away
        // scores 0.25, the same as one 0.5 degree of latitude away.
        double cosPow = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0d);
        // Locale.US keeps a decimal point in the formatted numbers, since a comma from other
        // locales would break the SQL; %f writes six decimals, and T is greenDAO's alias for the
        // city table.
        String orderByRaw = String.format(Locale.US, "(ABS(%1$f-T.latitude) * ABS(%1$f-T.latitude)) + (ABS(%2$f-T.longitude) * ABS(%2$f-T.longitude)) * %3$f ASC", latitude, longitude, cosPow);

        qb.orderRaw(orderByRaw);
        // limit 1 with unique yields the nearest city, or null when the table is empty.
        qb.limit(1);

        GDAOCity city = qb.build().unique();
        if (city != null) {
            return new City(city);
        }

        return null;
    }

    /**
     * No ordering is applied, so which matching city comes back is up to the database; null when
     * the country has none.
     */
    public static City getFirstForCountry(DaoSession daoSession, long countryId) {
        GDAOCity city = daoSession.getGDAOCityDao().queryBuilder()
                .where(GDAOCityDao.Properties.Country.eq(countryId))
                .limit(1)
                .build().unique();

        if (city != null) {
            return new City(city);
        }

        return null;
    }

    private City(GDAOCity dbCity) {
        this.mDbCity = dbCity;
    }

    public long getCountry() {
        return this.mDbCity.getCountry();
    }

    /**
     * Null when the wrapped row yields no country entity; Country.getClosestCountry passes this
     * result straight through.
     */
    public Country getCountryObject() {
        GDAOCountry countryObject = this.mDbCity.getCountryObject();

        if (countryObject != null) {
            return new Country(countryObject);
        }

        return null;
    }

    public long getId() {
        return this.mDbCity.getId();
    }

    @Override
    public String getImageURL(boolean small) {
        return null;
    }

    @Override
    public String getImageURL(boolean small, int imageSize) {
        return null;
    }

    public float getLatitude() {
        return this.mDbCity.getLatitude();
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    public float getLongitude() {
        return this.mDbCity.getLongitude();
    }

    public String getName() {
        return this.mDbCity.getName();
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

    /** 0 for a city in no state (the column is empty). */
    public long getState() {
        Long state = this.mDbCity.getState();
        return state != null ? state : 0;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        // Falls back to the bare name when the country is missing or does not use states;
        // otherwise a city named A in state B reads "A, B", and one with no state row still reads
        // just "A".
        boolean useState = false;

        GDAOCity city = this.mDbCity;
        GDAOCountry country = null;
        if (city != null) {
            country = city.getCountryObject();
        }
        if (country != null) {
            useState = country.getUse_states();
        }

        if (useState) {
            GDAOState state = this.mDbCity.getStateObject();

            String s = getName();
            if (state != null) { s += ", " + state.getName(); }

            return s;
        } else {
            return getName();
        }
    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public void isLoading(boolean b) {
    }

    /**
     * Setters change only the wrapped entity in memory; nothing in this class saves them.
     */
    public void setCountry(long id) {
        this.mDbCity.setCountry(id);
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean b) {
    }

    public void setId(long id) {
        this.mDbCity.setId(id);
    }

    public void setLatitude(float latitude) {
        this.mDbCity.setLatitude(latitude);
    }

    public void setLongitude(float longitude) {
        this.mDbCity.setLongitude(longitude);
    }

    public void setName(String name) {
        this.mDbCity.setName(name);
    }

    public void setState(long id) {
        this.mDbCity.setState(id);
    }
}
