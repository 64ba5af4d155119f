/*
 * One menu row that links a source entity to the screen it opens. On click it copies the source
 * entity's filters into the target entity and shows the target in the container view. When a
 * screen name is set, it also stores that name in the static mAnalyticsKey and reports a screen
 * view. Display members return fixed values: no object id, rank 0, an empty subtitle and never
 * enabled. The image path is built from the resource name.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.Locale;

public class MenuEntityItem implements NavigationEntityItem {

    /**
     * Shared by all items; holds the screen name of the last clicked item whose name is non-empty.
     */
    public static String mAnalyticsKey;

    private static final long serialVersionUID = -6478152735923245228L;
    private final String mScreenName, mTitle, mImageRes;
    private final NavigationEntity<? extends NavigationEntityItem> mEntity, mNextEntity;
    /**
     * Only the five-argument constructor sets this; with the six-argument one it stays null, and
     * that null is what onClick copies into NavigationListFragment.appUsageFrom.
     */
    private String appUsageFrom;
    private String mObjectName;

    public MenuEntityItem(final String screenName, final String title,
                          NavigationEntity<? extends NavigationEntityItem> mEntity,
                          NavigationEntity<? extends NavigationEntityItem> mNextEntity) {
        this(screenName, title, null, mEntity, mNextEntity);
    }

    public MenuEntityItem(final String screenName, final String title, final String imageRes,
                          final NavigationEntity<? extends NavigationEntityItem> menuEntity,
                          NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        mScreenName = screenName;
        mTitle = title;
        mImageRes = imageRes;
        mEntity = menuEntity;
        mNextEntity = nextEntity;
        // Maps the four search screen names to usage tags, and any other name to an empty string;
        // e.g. "SEARCH_NEAR_ME" gives "STATIONS-NEARME". screenName must be non-null because
        // equals is called on it.
        if (mScreenName.equals("SEARCH_BY_GENRE")) appUsageFrom = "STATIONS-BYGENRE";
        else if (mScreenName.equals("SEARCH_BY_CITY")) appUsageFrom = "STATIONS-BYCITY";
        else if (mScreenName.equals("SEARCH_NEAR_ME")) appUsageFrom = "STATIONS-NEARME";
        else if (mScreenName.equals("SEARCH_BY_COUNTRY")) appUsageFrom = "STATIONS-BYCOUNTRY";
        else appUsageFrom = "";
    }

    public MenuEntityItem(final String screenName, final String title, final String imageRes,
                          final NavigationEntity<? extends NavigationEntityItem> menuEntity,
                          NavigationEntity<? extends NavigationEntityItem> nextEntity, String objectName) {
        mScreenName = screenName;
        mTitle = title;
        mImageRes = imageRes;
        mEntity = menuEntity;
        mNextEntity = nextEntity;
        mObjectName = objectName;
    }


    public NavigationEntity<? extends NavigationEntityItem> getNextEntity() {
        return mNextEntity;
    }

    @Override
    public long getObjectId() {
        return -1;
    }

    @Override
    public String getObjectName() {
        return mObjectName;
    }

    @Override
    public String getImageURL(boolean large) {
        // For imageRes "ic_star" this returns "drawable/ic_star"; Locale.US keeps the formatting
        // independent of the device locale.
        if (mImageRes != null) {
            return String.format(Locale.US, "drawable/%s", mImageRes);
        }
        return null;
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getSearchString() {
        // Passes a null context because getTitle ignores it; a null title makes this throw
        // NullPointerException.
        return getTitle(null).toString();
    }

    @Override
    public CharSequence getTitle(Context ctx) {
        return mTitle;
    }

    @Override
    public CharSequence getSubTitle(Context ctx) {
        return "";
    }

    @Override
    public void isLoading(boolean isLoading) {
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public boolean isEnabled(DaoSession daoSession) {
        return false;
    }

    @Override
    public String getImageURL(boolean large, int placeHolderResId) {
        return getImageURL(large);
    }

    @Override
    public void setEnabled(Context ctx, DaoSession daoSession, boolean checked) {
    }

    public void onClick(FragmentActivity activity) {
        // Filters are copied before the screen is shown so the next entity's getEntityItems sees
        // the source's filters, such as a country or genre id. mNextEntity must be non-null here.
        mNextEntity.setFilters(mEntity);
        NavigationManager.showScreen(activity, mNextEntity, R.id.container);

        if (mScreenName != null && !mScreenName.isEmpty()) {
            mAnalyticsKey = mScreenName;
            // The usage tag is written only when this activity is the root of its task.
            if (activity.isTaskRoot()) {
                NavigationListFragment.appUsageFrom = appUsageFrom;
            }
            AnalyticsManager.getInstance().reportScreenView(mScreenName);
        }
    }

    public void AlarmApponClick(FragmentActivity activity, Class param, int id) {
        // Same filter hand-off as onClick, but the screen opens through showScreenAlarm with the
        // given class and id, and no usage tag is set.
        mNextEntity.setFilters(mEntity);
        NavigationManager.showScreenAlarm(activity, mNextEntity, param, id, true);

        if (mScreenName != null && !mScreenName.isEmpty()) {
            mAnalyticsKey = mScreenName;
            AnalyticsManager.getInstance().reportScreenView(mScreenName);
        }
    }
}
