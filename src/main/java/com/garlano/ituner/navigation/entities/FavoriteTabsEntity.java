/*
 * Holds the FavoriteEntity tabs shown by a pager fragment and forwards filter changes to each of
 * them. Most list-entity operations throw an Error here, because items, titles and layouts come
 * from the individual tabs. The nested Factory builds the tabs. With an empty remote tab
 * configuration it creates Favorites, Recents, an optional Near Me tab and Top, each with fixed
 * selection types. Otherwise it turns each remote HomeTab into a FavoriteEntity, resolving radio
 * ids from the database and numbering podcasts by position. The excludeNearMe flag drops the
 * near-me tab in both paths.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.favorites.FavoritesPagerFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabsEntity extends NavigationEntity<NavigationEntityItem> {

    private static final long serialVersionUID = -7061051319879149511L;

    /**
     * The array order is the tab order; it may be null, which the setFilters overrides guard
     * against.
     */
    private final FavoriteEntity[] mEntities;

    public FavoriteTabsEntity(FavoriteEntity[] entities) {
        mEntities = entities;
    }

    @Override
    public List<NavigationEntityItem> getEntityItems(Context context, Bundle bundle) {
        // getEntityItems, getItemLayoutId, isFilterable, getTitle and isRefreshable all throw, so
        // callers must work with getEntitiesList instead.
        throw new Error("Not supported here!");
    }

    @Override
    public int getItemLayoutId() {
        throw new Error("Not supported here!");
    }

    @Override
    public Fragment getFragment() {
        return FavoritesPagerFragment.newInstance(this);
    }

    @Override
    public boolean isFilterable() {
        throw new Error("Not supported here!");
    }

    @Override
    public String getTitle(Context context) {
        throw new Error("Not supported here!");
    }

    @Override
    public boolean isRefreshable() {
        throw new Error("Not supported here!");
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public void setFilters(NavigationEntity<? extends NavigationEntityItem> filters) {
        // Each tab receives the same filters before this container stores them, so filter-driven
        // loaders such as loadPopularRadios see the current country.
        if (mEntities != null) {
            for (FavoriteEntity entity : mEntities) {
                entity.setFilters(filters);
            }
        }

        super.setFilters(filters);
    }

    @Override
    public void setFilters(NavigationEntity<? extends NavigationEntityItem> filters, NavigationEntityItem currentEntityItem) {
        // Same forwarding as above, carrying the current entity item along.
        if (mEntities != null) {
            for (FavoriteEntity entity : mEntities) {
                entity.setFilters(filters, currentEntityItem);
            }
        }

        super.setFilters(filters, currentEntityItem);
    }

    public FavoriteEntity[] getEntitiesList() {
        return mEntities;
    }

    public static class Factory {
        public static FavoriteTabsEntity createTabsFromConfig(Context context) {
            return createTabsFromConfig(context, false);
        }

        public static FavoriteTabsEntity createTabsFromConfig(Context context, boolean excludeNearMe) {
            // The "user selections" we can get for the "favorite tab"
            int[] userSelections    = new int[]{UserSelectedEntity.TYPE_RADIO, UserSelectedEntity.TYPE_PODCAST};
            // Favorites also accept custom radios and music, and recents accept custom radios,
            // while Near Me, Top and remote tabs use only radio and podcast.
            int[] favoriteEntityTab = new int[]{UserSelectedEntity.TYPE_RADIO, UserSelectedEntity.TYPE_CUSTOM_RADIO, UserSelectedEntity.TYPE_PODCAST, UserSelectedEntity.TYPE_MUSIC};
            int[] recentEntityTab   = new int[]{UserSelectedEntity.TYPE_RADIO, UserSelectedEntity.TYPE_CUSTOM_RADIO, UserSelectedEntity.TYPE_PODCAST};

            // Get custom configuration for tabs
            List<APIResponse.HomeTab> remoteTabs = AppSettingsManager.getInstance().getRemoteTabs();

            // getRemoteTabs must return a non-null list, since isEmpty is called on it directly.
            if (remoteTabs.isEmpty()) {
                // If we have no remote config - create default configuration for android device

                FavoriteEntity favoriteEntities = new FavoriteEntity(
                    new String[] { FavoriteEntity.TYPE_FAVORITES }, favoriteEntityTab,
                    context.getString(R.string.TRANS_HOME_HEADER_FAVORITES));

                FavoriteEntity recentEntity = new FavoriteEntity(
                    new String[] { FavoriteEntity.TYPE_RECENTS }, recentEntityTab,
                    context.getString(R.string.TRANS_HOME_HEADER_RECENTS));

                FavoriteEntity nearMeEntity = new FavoriteEntity(
                    new String[] { FavoriteEntity.TYPE_NEAR_ME }, userSelections,
                    context.getString(R.string.TRANS_HOME_HEADER_NEAR_ME));
                FavoriteEntity topEntity = new FavoriteEntity(
                    new String[] { FavoriteEntity.TYPE_POPULAR }, userSelections,
                    context.getString(R.string.TRANS_HOME_HEADER_TOP));

                List<FavoriteEntity> entities = new ArrayList<>();

                entities.add(favoriteEntities);
                entities.add(recentEntity);

                // The default order is Favorites, Recents, Near Me, Top; excluding near me leaves
                // three tabs.
                if (!excludeNearMe) {
                    entities.add(nearMeEntity);
                }

                entities.add(topEntity);

                FavoriteEntity[] result = entities.toArray(new FavoriteEntity[0]);

                return new FavoriteTabsEntity(result);
            } else {
                DaoSession daoSession = MyApplication.getInstance().getDaoSession();

                List<FavoriteEntity> entities = new ArrayList<>();

                for (APIResponse.HomeTab tab : remoteTabs) {
                    // Near-me tabs are identified by their remote key.
                    if (excludeNearMe && FavoriteEntity.TYPE_NEAR_ME.equals(tab.mKey)) {
                        continue;
                    }

                    List<UserSelectable> items = new ArrayList<>();
                    // Prepare radios and podcasts
                    if (tab.mTabItems != null) {
                        // The counter advances only for podcasts. For example, the items radio,
                        // podcast, podcast give the two podcasts positions 0 and 1.
                        int position = 0;
                        for (APIResponse.HomeTabItem i : tab.mTabItems) {
                            // Radio ids that are not in the database are dropped silently.
                            if (i.mRadioId != null) {
                                Radio r = Radio.get(daoSession, i.mRadioId);
                                if (r != null) {
                                    items.add(r);
                                }
                            } else if (i.mPodcast != null) {
                                i.mPodcast.setPosition(position);
                                items.add(i.mPodcast);
                                position++;
                            }
                        }

                        // Preconfigure Recents only
                        if (FavoriteEntity.TYPE_RECENTS.equals(tab.mKey)) {
                            // Recents tabs get recentEntityTab selection types and are built only
                            // in this branch.
                            FavoriteEntity entity = new FavoriteEntity(new String[]{tab.mKey}, recentEntityTab, tab.mName);
                            entity.setItems(items);
                            entities.add(entity);
                        }
                    }

                    // Skip tabs whose configured items could not be resolved
                    if((tab.mTabItems == null
                            || tab.mTabItems.isEmpty()
                            || !items.isEmpty())
                            && !FavoriteEntity.TYPE_RECENTS.equals(tab.mKey)) {
                        // A non-recents tab is added when it configures no items or at least one
                        // item resolved. For example, two radio ids missing from the database
                        // leave items empty, so that tab is skipped.
                        FavoriteEntity entity = new FavoriteEntity(new String[]{tab.mKey}, userSelections, tab.mName);
                        entity.setItems(items);
                        entities.add(entity);
                    }
                }

                // The resulting tabs follow the order of the remote configuration.
                FavoriteEntity[] result = entities.toArray(new FavoriteEntity[entities.size()]);

                return new FavoriteTabsEntity(result);
            }
        }
    }
}
