/*
 * Backs a static menu screen: subclasses fill the shared mMenuItems list, and getEntityItems hands
 * that same list back on each call, rendered with a text-only row layout. Forward navigation is
 * carried by each MenuEntityItem rather than by the entity, so getNextEntity reports null and
 * setNextEntity does nothing here.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;

import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//Used in menu
public abstract class MenuEntity extends NavigationEntity<MenuEntityItem> {

    private static final long serialVersionUID = 1791204333296139773L;

    /**
     * Filled by subclasses and returned by reference, so callers see any later changes.
     */
    protected final List<MenuEntityItem> mMenuItems;

    public MenuEntity() {
        super();
        mMenuItems = new ArrayList<>();
        mFilters = new HashMap<>();
    }

    public MenuEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        super(nextEntity);
        mFilters = new HashMap<>();
        // Calls the base implementation directly and skips the empty override below, so the field
        // is stored even though getNextEntity here returns null.
        super.setNextEntity(nextEntity);
        mMenuItems = new ArrayList<>();
        mFilters = new HashMap<>();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context ctx, Bundle args) {
        return mMenuItems;
    }

    @Override
    public NavigationEntity<?> getNextEntity() {
        return null;
    }

    @Override
    public void setNextEntity(NavigationEntity<?> nextEntity) {
    }
}
