/*
 * Wraps greenDAO genre rows in Genre objects for navigation lists, with static lookups that pass
 * results through convertList, which drops null rows and returns null for a null list. Three
 * queries are built lazily into static fields on first use and rebound per call through
 * forCurrentThread and setParameter, the same pattern City follows. Genres are reached from radios
 * through the radio-genre link table: for a single radio, by country among visible radios, or as a
 * bare count that Country.hasGenresWithRadios tests against zero. Instance members read and write
 * the wrapped row, and the interface's enabled, loading and image methods return fixed values.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Genre
        implements NavigationEntityItem {

    private static CountQuery<GDAORadioGenre> sCountGenresWithRadiosForCountryQuery;
    private static Query<GDAOGenre> sGetAllWithRadiosForCountryQuery;
    private static Query<GDAOGenre> sGetAllForRadioQuery;

    private final GDAOGenre mDbGenre;

    private static List<Genre> convertList(List<GDAOGenre> dbList) {
        if (dbList == null) {
            return null;
        }

        List<Genre> list = new ArrayList<>();
        for (GDAOGenre r : dbList) {
            if (r != null) {
                list.add(new Genre(r));
            }
        }

        return list;
    }

    /**
     * Counts radio-genre link rows, not genres, and without distinct: two visible radios in the
     * country with three genres each give 6.
     */
    public static long countAllWithRadiosForCountry(DaoSession daoSession, long countryId) {
        if (sCountGenresWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAORadioGenre> qb = daoSession.getGDAORadioGenreDao().queryBuilder();
            qb.join(GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Country.eq(countryId), GDAORadioDao.Properties.Hidden.eq(false));

            sCountGenresWithRadiosForCountryQuery = qb.buildCount();
        }
        // Rebinding on the per-thread copy before count replaces the country id captured when the
        // query was first built.
        sCountGenresWithRadiosForCountryQuery.forCurrentThread().setParameter(0, countryId);
        sCountGenresWithRadiosForCountryQuery.forCurrentThread().setParameter(1, false);

        return sCountGenresWithRadiosForCountryQuery.forCurrentThread().count();
    }

    /**
     * Filters on the Id property instead of loading by row id; unique returns null when no genre
     * has that id.
     */
    public static Genre get(DaoSession daoSession, long id) {
        QueryBuilder<GDAOGenre> daoQb = daoSession.getGDAOGenreDao().queryBuilder();
        daoQb.where(GDAOGenreDao.Properties.Id.eq(id));

        GDAOGenre item = daoQb.build().unique();
        if (item != null) {
            return new Genre(item);
        }

        return null;
    }

    public static List<Genre> getAll(DaoSession daoSession) {
        QueryBuilder<GDAOGenre> qb = daoSession.getGDAOGenreDao().queryBuilder();
        qb.orderAsc(GDAOGenreDao.Properties.Name);

        return convertList(qb.build().list());
    }

    /**
     * Joins genre to link row to radio and filters on one radio id with no hidden check, so a
     * hidden radio's genres are still listed; distinct keeps each genre once.
     */
    public static List<Genre> getAllForRadio(DaoSession daoSession, long radioId) {
        if (sGetAllForRadioQuery == null) {
            QueryBuilder<GDAOGenre> qb = daoSession.getGDAOGenreDao().queryBuilder();
            qb.distinct();
            qb.orderAsc(GDAOGenreDao.Properties.Name);
            qb.join((Join) qb.join(GDAOGenreDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Genre),
                    GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Id.eq(radioId));

            sGetAllForRadioQuery = qb.build();
        }
        // Only the radio id needs rebinding, as it is the query's single parameter.
        sGetAllForRadioQuery.forCurrentThread().setParameter(0, radioId);

        return convertList(sGetAllForRadioQuery.forCurrentThread().list());
    }

    public static List<Genre> getAllWithRadiosForCountry(DaoSession daoSession, long countryId) {
        if (sGetAllWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAOGenre> qb = daoSession.getGDAOGenreDao().queryBuilder();
            qb.distinct();
            qb.orderAsc(GDAOGenreDao.Properties.Name);
            // Same two-step join, filtered to visible radios of the country; distinct collapses a
            // genre shared by several matching radios into one row, sorted by name.
            qb.join((Join) qb.join(GDAOGenreDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Genre),
                    GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id)
                    .where(GDAORadioDao.Properties.Country.eq(countryId), GDAORadioDao.Properties.Hidden.eq(false));

            sGetAllWithRadiosForCountryQuery = qb.build();
        }
        // Both values are rebound on each call, so a later countryId replaces the one built into
        // the query.
        sGetAllWithRadiosForCountryQuery.forCurrentThread().setParameter(0, countryId);
        sGetAllWithRadiosForCountryQuery.forCurrentThread().setParameter(1, false);

        return convertList(sGetAllWithRadiosForCountryQuery.forCurrentThread().list());
    }

    private Genre(GDAOGenre dbGenre) {
        this.mDbGenre = dbGenre;
    }

    public long getId() {
        return this.mDbGenre.getId();
    }

    @Override
    public String getImageURL(boolean small) {
        return null;
    }

    @Override
    public String getImageURL(boolean small, int imageSize) {
        // Delegates to the one-argument form, so both overloads return null.
        return getImageURL(small);
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    public String getName() {
        return this.mDbGenre.getName();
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

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public void isLoading(boolean b) {
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean b) {
    }

    /**
     * Setters change only the wrapped entity in memory; nothing in this class saves them.
     */
    public void setId(long id) {
        this.mDbGenre.setId(id);
    }

    public void setName(String name) {
        this.mDbGenre.setName(name);
    }
}
