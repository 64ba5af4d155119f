/*
 * Defines the contract for any item shown in navigation: its title, subtitle and image URL at a
 * chosen size, a loading flag, and an enabled state kept through a DaoSession. It also supplies
 * the object id, name, search text and rank.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;

import java.io.Serializable;

public interface NavigationEntityItem extends Serializable {

    CharSequence getTitle(Context context);

    CharSequence getSubTitle(Context context);

    String getImageURL(boolean fullLoad);

    String getImageURL(boolean fullLoad, int maxSize);

    Boolean getLoading();

    void isLoading(boolean isLoading);

    boolean isEnabled(DaoSession session);

    void setEnabled(Context context, DaoSession session, boolean value);

    long getObjectId();

    String getObjectName();

    String getSearchString();

    long getRank();
}
