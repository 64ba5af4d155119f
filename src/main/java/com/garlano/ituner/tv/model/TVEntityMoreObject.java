/*
 * List item that stands for a "see more" tile. It carries the NavigationEntity to open and shows a
 * localized title and a fixed drawable path. All other item data is empty, zero, null or false, so
 * this tile has no id, rank, search text or enabled state of its own.
 */
package com.garlano.ituner.tv.model;

import android.content.Context;

import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

public class TVEntityMoreObject implements NavigationEntityItem {

    /**
     * The entity a click on this tile should open; it is public so click handlers can read it
     * directly.
     */
    public final NavigationEntity mEntity;

    public TVEntityMoreObject(NavigationEntity mEntity) {
        this.mEntity = mEntity;
    }

    @Override
    public long getObjectId() {
        // Every instance has id 0, so the id cannot tell two "see more" tiles apart.
        return 0;
    }

    @Override
    public String getSearchString() {
        return null;
    }

    @Override
    public CharSequence getTitle(Context mContext) {
        return mContext.getString(R.string.see_more);
    }

    @Override
    public CharSequence getSubTitle(Context mContext) {
        return null;
    }

    @Override
    public String getImageURL(boolean placeHolder) {
        return "drawable/mytuner_vec_tv_icon_more_complete";
    }

    @Override
    public String getImageURL(boolean placeHolder, int size) {
        // The size is ignored; the same drawable path is returned for any size.
        return getImageURL(placeHolder);
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public void isLoading(boolean b) { }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public boolean isEnabled(DaoSession mDaoSession) {
        return false;
    }

    @Override
    public void setEnabled(Context mContext, DaoSession mDaoSession, boolean b) { }
}
