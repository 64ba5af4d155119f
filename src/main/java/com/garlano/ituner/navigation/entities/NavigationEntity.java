/*
 * Base for every navigable screen: subclasses say how to load their items, which fragment shows
 * them and how rows look. The base keeps the filter map, the next entity and cached list data.
 * Filters map an item class to an object id and pass from screen to screen through setFilters,
 * which is how a chosen country, genre or podcast reaches the next screen's loader. Implements
 * Serializable, so subclasses' fields take part in Java serialization.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class NavigationEntity<T extends NavigationEntityItem> implements Serializable {

    private static final long serialVersionUID = -5621752981570981183L;

    /**
     * Keyed by item class, so it holds one id per class; a later put for the same class replaces
     * the earlier id.
     */
    protected HashMap<Class<? extends NavigationEntityItem>, Long> mFilters = new HashMap<>();

    protected NavigationEntity<? extends NavigationEntityItem> mNextEntity;

    private UUID mUniqueId;

    private List<NavigationEntityItem> mFullList;
    private NavigationEntityItem currentPlayableObject;

    public NavigationEntity() {
    }

    public NavigationEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) { mNextEntity = nextEntity; }

    public abstract int getItemLayoutId();

    public abstract boolean showNativeAd();

    public abstract boolean isFilterable();

    public abstract boolean isRefreshable();

    public abstract List<T> getEntityItems(Context ctx, Bundle args);

    public abstract Fragment getFragment();

    public abstract String getTitle(Context ctx);

    /**
     * The id is created on the first call and then stays fixed, which gives each entity a stable
     * tag; because the field is serialized, a restored entity keeps its tag.
     */
    public String getEntityTag() {
        if (mUniqueId == null) {
            mUniqueId = UUID.randomUUID();
        }
        return mUniqueId.toString();
    }

    public NavigationEntity<? extends NavigationEntityItem> getNextEntity() {
        return mNextEntity;
    }

    public void addFilter(Class<? extends NavigationEntityItem> filterClass, Long objectId) {
        mFilters.put(filterClass, objectId);
    }

    public void setNextEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        mNextEntity = nextEntity;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this entity.
     */
    public HashMap<Class<? extends NavigationEntityItem>, Long> getFilters() {
        return mFilters;
    }

    public void setFilters(final NavigationEntity<? extends NavigationEntityItem> entity) {
        setFilters(entity, null);
    }

    /**
     * Copies the source's filters first and then adds the item's class and id, so the item
     * overrides a same-class entry from the source. Null arguments are skipped.
     */
    public void setFilters(final NavigationEntity<? extends NavigationEntityItem> entity, final NavigationEntityItem item) {
        if (entity != null) {
            mFilters.putAll(entity.getFilters());
        }
        if (item != null) {
            mFilters.put(item.getClass(), item.getObjectId());
        }
    }

    public void setFullData(List<NavigationEntityItem> fullList) {
        this.mFullList = fullList;
    }

    public List<NavigationEntityItem> getFullData() {
        return this.mFullList;
    }
    public void setCurrentPlayableObject(NavigationEntityItem obj) {
        this.currentPlayableObject = obj;
    }
    public NavigationEntityItem getCurrentPlayableObject() {
        return this.currentPlayableObject;
    }
}
