/*
 * Lightweight genre entry for navigation lists. Gson fills only an id and a name from "genre_id"
 * and "name", and every other NavigationEntityItem method answers with a fixed value: the title is
 * the name, the image key is the constant "GENRE", the rank is 0, and the item is never enabled.
 * Calls to setEnabled and isLoading change nothing.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PodcastGenre implements NavigationEntityItem {

    public static final String mClassName = "PodcastGenre";
    private static final long serialVersionUID = 7221644555389964947L;

    @SerializedName("genre_id")
    public Long mGenreId;

    @SerializedName("name")
    public String mName;


    /**
     * A null id yields null, so callers can pass an unchecked id. Otherwise only the id is set,
     * leaving mName null, so getTitle on the result returns null.
     */
    public static PodcastGenre getById(Long mGenreId) {
        if (mGenreId != null) {
            return new PodcastGenre(mGenreId);
        }
        return null;
    }

    PodcastGenre(Long mGenreId) {
        this.mGenreId = mGenreId;
    }

    public PodcastGenre(Long mGenreId, String mName) {
        this.mGenreId = mGenreId;
        this.mName = mName;
    }

    @Override
    public long getObjectId() {
        // Unboxes mGenreId, so an instance built with a null id throws NullPointerException here.
        return mGenreId;
    }

    @Override
    public String getObjectName() {
        return mClassName;
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getImageURL(boolean cover) {
        // The same constant comes back whether or not a cover is requested, while the overload
        // with a radius returns null.
        return "GENRE";
    }

    @Override
    public String getImageURL(boolean cover, int radius) {
        return null;
    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public void setEnabled(Context context, DaoSession daoSession, boolean enabled) {
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return mName;
    }

    @Override
    public String getSearchString() {
        return null;
    }

    @Override
    public void isLoading(boolean value) { }


    public PodcastGenre getObject() {
        return this;
    }

    public String getmName() {
        return mName;
    }
}
