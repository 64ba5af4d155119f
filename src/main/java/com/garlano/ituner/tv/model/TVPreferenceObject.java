/*
 * List item for a TV settings entry. It is built from a string id, a display title and an icon
 * resource name. The object id is derived from the string id, and the image URL is the icon name
 * with a "drawable/" prefix. Other item data is empty, zero, null or false.
 */
package com.garlano.ituner.tv.model;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.Locale;

public class TVPreferenceObject implements NavigationEntityItem {

    /**
     * Must not be null, since getObjectId hashes it.
     */
    public final String mId;
    public final String mTitle;
    public final String mIconRes;

    public TVPreferenceObject(String id, String title, String iconRes) {
        this.mId = id;
        this.mTitle = title;
        this.mIconRes = iconRes;
    }

    @Override
    public long getObjectId() {
        // The id is the String hash widened to long: "a" gives 97. Two different ids with the same
        // hash give the same object id.
        return mId.hashCode();
    }

    @Override
    public String getSearchString() {
        return null;
    }

    @Override
    public CharSequence getTitle(Context mContext) {
        return mTitle;
    }

    @Override
    public CharSequence getSubTitle(Context mContext) {
        return null;
    }

    @Override
    public String getImageURL(boolean placeHolder) {
        // Locale.US keeps the formatting fixed whatever the device locale is. For example, iconRes
        // "ic_settings" gives "drawable/ic_settings".
        return String.format(Locale.US, "drawable/%s", mIconRes);
    }

    @Override
    public String getImageURL(boolean placeHolder, int size) {
        // The size is ignored, because the icon is a local drawable path.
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
        // Always reports disabled, and setEnabled below does nothing.
        return false;
    }

    @Override
    public void setEnabled(Context mContext, DaoSession mDaoSession, boolean enabled) { }
}
