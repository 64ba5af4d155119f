/*
 * Turns GDAOState rows into State objects through static greenDAO queries: one state by row id, or
 * lists sorted ascending by name, optionally limited to one country and to states that have at
 * least one visible radio. Every list query passes its rows through convertList, which wraps them
 * and drops null entries. As a NavigationEntityItem it exposes only its id and name; the other
 * interface methods return null, false or 0, or do nothing. Instances come only from these static
 * methods because the constructor is private.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStateDao;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class State implements NavigationEntityItem
{
    // < ------------------------------------------------------------------------------------------ >
    // < ----- ATTRIBUTES --------------------------------------------------------------------------- >
    // < ------------------------------------------------------------------------------------------ >
    private final GDAOState mDbState;

    // < ------------------------------------------------------------------------------------------ >
    // < ----- CONSTRUCTOR AND SETUP ---------------------------------------------------------------- >
    // < ------------------------------------------------------------------------------------------ >
    private State(final GDAOState dbState) {
        this.mDbState = dbState;
    }

    /**
     * Returns null for a null input and an empty list for an empty input; null rows are skipped,
     * so the result can be shorter than the input, but the query order is kept.
     */
    private static List<State> convertList(List<GDAOState> dbStateList) {
        if (dbStateList == null) {
            return null;
        }

        final ArrayList<State> stateList = new ArrayList<State>();
        for (final GDAOState dbState : dbStateList) {
            if (dbState != null) {
                stateList.add(new State(dbState));
            }
        }
        return stateList;
    }

    // < ------------------------------------------------------------------------------------------ >
    // < ----- STATIC PUBLIC METHODS ---------------------------------------------------------------- >
    // < ------------------------------------------------------------------------------------------ >
    public static State get(final DaoSession daoSession, final long stateId) {
        // loadByRowId looks the state up by its row id; when no row matches it yields null and
        // this method returns null rather than an empty State.
        final GDAOState dbState = daoSession.getGDAOStateDao().loadByRowId(stateId);
        if (dbState != null) {
            return new State(dbState);
        }
        return null;
    }

    public static List<State> getAll(final DaoSession daoSession) {
        // Every state in the table, with no country or radio filter, sorted by name.
        return convertList(daoSession.getGDAOStateDao().queryBuilder().orderAsc(GDAOStateDao.Properties.Name).build().list());
    }

    public static List<State> getAllWithRadios(final DaoSession daoSession) {
        // distinct is needed because the joins below produce one row per matching radio; without
        // it a state with three visible radios would appear three times.
        final QueryBuilder<GDAOState> queryBuilder = daoSession.getGDAOStateDao().queryBuilder().distinct()
                .orderAsc(GDAOStateDao.Properties.Name);

        // The innermost join links State.Id to City.State, the middle one uses that join as its
        // source to link City.Id to RadioCity.City, and the outer one links RadioCity.Radio to
        // Radio.Id; the where on the last join keeps only radios whose Hidden flag is false, so
        // states with only hidden radios or no cities drop out.
        queryBuilder.join(
                queryBuilder.join((Join) queryBuilder.join(GDAOStateDao.Properties.Id,
                        GDAOCity.class, GDAOCityDao.Properties.State),
                        GDAOCityDao.Properties.Id, GDAORadioCity.class,
                        GDAORadioCityDao.Properties.City),
                GDAORadioCityDao.Properties.Radio, GDAORadio.class,
                GDAORadioDao.Properties.Id).where(GDAORadioDao.Properties.Hidden.eq(false));
        return convertList(queryBuilder.build().list());
    }

    public static List<State> getAllForCountry(final DaoSession daoSession, final long countryId) {
        // Returns every state of the country, including states with no radios at all.
        return convertList(daoSession.getGDAOStateDao().queryBuilder().where(GDAOStateDao.Properties.Country.eq(countryId))
                .orderAsc(GDAOStateDao.Properties.Name).build().list());
    }

    public static List<State> getAllWithRadiosForCountry(final DaoSession daoSession, final long countryId) {
        // Same joins and visibility filter as getAllWithRadios, with the country condition added
        // on the state table itself before the joins.
        final QueryBuilder<GDAOState> queryBuilder = daoSession.getGDAOStateDao().queryBuilder().distinct()
                .where(GDAOStateDao.Properties.Country.eq(countryId)).orderAsc(GDAOStateDao.Properties.Name);

        queryBuilder.join(
                queryBuilder.join((Join) queryBuilder.join(GDAOStateDao.Properties.Id,
                        GDAOCity.class, GDAOCityDao.Properties.State),
                        GDAOCityDao.Properties.Id, GDAORadioCity.class,
                        GDAORadioCityDao.Properties.City),
                GDAORadioCityDao.Properties.Radio, GDAORadio.class,
                GDAORadioDao.Properties.Id).where(GDAORadioDao.Properties.Hidden.eq(false));
        return convertList(queryBuilder.build().list());
    }

    // < ------------------------------------------------------------------------------------------ >
    // < ----- GETTERS AND SETTERS ------------------------------------------------------------------ >
    // < ------------------------------------------------------------------------------------------ >
    public long getCountry() {
        // These getters fall back to 0 or null when no entity is held; the setters write to the
        // entity without that guard.
        return mDbState != null ? mDbState.getCountry() : 0;
    }

    public void setCountry(final long country) {
        mDbState.setCountry(country);
    }

    public long getId() {
        return mDbState != null ? mDbState.getId() : 0;
    }

    public void setId(final long id) {
        mDbState.setId(id);
    }

    public String getName() {
        return mDbState != null ? mDbState.getName() : null;
    }

    public void setName(final String name) {
        mDbState.setName(name);
    }

    // < ------------------------------------------------------------------------------------------ >
    // < ----- IMPLEMENTATION - NavigationEntityItem ------------------------------------------------ >
    // < ------------------------------------------------------------------------------------------ >
    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public String getObjectName() {
        // No object name is given; the state's name reaches the UI through getTitle and
        // getSearchString instead.
        return null;
    }

    @Override
    public String getImageURL(boolean thumb) {
        return null;
    }

    @Override
    public String getImageURL(boolean thumb, int wantedSize) {
        return null;
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean loading) {

    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        // A state is never reported as enabled, and setEnabled ignores its argument, so this flag
        // cannot be changed for states.
        return false;
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean enabled) {

    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getSearchString() {
        return getName();
    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }
}
