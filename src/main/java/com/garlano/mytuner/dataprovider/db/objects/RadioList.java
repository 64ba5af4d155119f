/*
 * Wraps one greenDAO radio list row as a navigation item and offers static queries over the list
 * table, ordered by rank. The id of the chosen list is kept in a long preference, where -1 means
 * none; setCurrent writes it, and getCurrent reads it back and resolves it through get. Setters
 * change only the wrapped row object. Every item reports no image, subtitle or object name and
 * always reads as disabled.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioList;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetail;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetailDao;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "unchecked"})
public class RadioList implements NavigationEntityItem {
    //============================================================
    // Private attributes
    private final GDAORadioList mDbRadioList;
    //============================================================
    // Accessors / Mutators
    public String getName() {
        return mDbRadioList.getName();
    }
    public long getId() {
        return mDbRadioList.getId();
    }
    public void setId(long id)
    {
        mDbRadioList.setId(id);
    }
    public void setName(String name)
    {
        mDbRadioList.setName(name);
    }
    public void setRank(int rank)
    {
        mDbRadioList.setRank(rank);
    }
    //============================================================
    // Static methods
    private static List<RadioList> convertList(List<GDAORadioList> gdaoRadioLists) {
        // A null input gives null, and null elements are skipped.
        if (gdaoRadioLists == null) {
            return null;
        }

        List<RadioList> retVal = new ArrayList<>();
        for (GDAORadioList gdaoRadioList : gdaoRadioLists) {
            if(gdaoRadioList != null) {
                retVal.add(new RadioList(gdaoRadioList));
            }
        }
        return retVal;
    }
    public static RadioList get(DaoSession daoSession, long id) {
        // Returns null when no row has that rowid.
        GDAORadioList gdaoRadioList = daoSession.getGDAORadioListDao().loadByRowId(id);
        return (gdaoRadioList != null) ? new RadioList(gdaoRadioList) : null;
    }
    public static List<RadioList> getAll(DaoSession daoSession) {
        return convertList(daoSession.getGDAORadioListDao().queryBuilder().orderAsc(GDAORadioListDao.Properties.Rank).build().list());
    }
    public static List<RadioList> getAllWithRadios(DaoSession daoSession)
    {
        // distinct is needed because the joins below yield one row per list entry, so a list with
        // many radios would otherwise appear many times.
        QueryBuilder<GDAORadioList> queryBuilder = daoSession.getGDAORadioListDao().queryBuilder().distinct().orderAsc(GDAORadioListDao.Properties.Rank);
        Join detailJoin = queryBuilder.join(GDAORadioListDao.Properties.Id, GDAORadioListDetail.class, GDAORadioListDetailDao.Properties.Radio_list);
        // The second join chains off the first, going from the detail rows' radio column to
        // radio.id rather than from the list table.
        Join radioJoin = queryBuilder.join(detailJoin, GDAORadioListDetailDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
        // Lists whose entries all point to hidden radios, or that have no entries, drop out of the
        // result.
        radioJoin.where(GDAORadioDao.Properties.Hidden.eq(false));
        return convertList(queryBuilder.build().list());
    }

    public static RadioList getCurrent(Context context, DaoSession daoSession)
    {
        // -1 is both the default when the preference is unset and the value stored after
        // setCurrent(null).
        long currentRadioListId = PreferencesHelpers.getLongSetting(context, R.string.pref_key_cr_current_radio_list, -1);

        if(currentRadioListId != -1)
        {
            // A stored id with no matching row still yields null here.
            return RadioList.get(daoSession, currentRadioListId);
        }
        else
        {
            return null;
        }
    }

    public static void setCurrent(Context context, RadioList radioList)
    {
        // Passing null clears the selection by storing -1.
        PreferencesHelpers.setLongSetting(context, R.string.pref_key_cr_current_radio_list, radioList != null ? radioList.getId() : -1);
    }

    public static boolean hasStates(DaoSession daoSession)
    {
        // True only when more than one radio list row exists; zero or one rows give false.
        long radioCount = daoSession.getGDAORadioListDao().count();
        return radioCount > 1;
    }

    //============================================================
    // Constructor
    private RadioList(GDAORadioList radioList) {
        mDbRadioList = radioList;
    }
    //============================================================
    // Public methods
    @Override
    public String getImageURL(boolean isTv) {
        return null;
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
    public String getImageURL(boolean isTv, int maxSide) {
        return getImageURL(isTv);
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean flag) {

    }

    @Override
    public long getRank() {
        // The rank comes straight from the row's rank column, the same column getAll and
        // getAllWithRadios sort by.
        return mDbRadioList.getRank();
    }

    @Override
    public String getSearchString() {
        return getName();
    }

    @Override
    public boolean isEnabled(DaoSession daoSession)
    {
        // Every radio list reports itself disabled, and setEnabled below ignores its arguments.
        return false;
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean enable)
    {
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
