/*
 * Splits one item list into pages of eight and gives each page a CarGridFragment built from the
 * whole list and its page index. setData replaces the list and notifies the pager. Because
 * getItemPosition always returns POSITION_NONE, every existing page is then rebuilt. getItemPage
 * finds which page holds a given item.
 */
package com.garlano.ituner.application.fragments.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.ArrayList;
import java.util.List;

public class CarGridPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Final and never null, so setData refills this list instead of replacing it.
     */
    public final List<NavigationEntityItem> mData = new ArrayList<>();

    public CarGridPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts: 17 items give ceil(17/8) = 3 pages.
        return (mData == null || mData.size() == 0)
                ? 0
                : (int) Math.ceil(mData.size() / (float) (CarGridFragment.COL_COUNT * CarGridFragment.ROW_COUNT));
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the whole list; each fragment selects its own eight items from the page number.
        return CarGridFragment.newInstance(mData, position);
    }

    public int getItemPage(NavigationEntityItem item) {
        if (item == null) return -1;
        final int size = mData.size();
        for (int i = 0; i < size; i++) {
            NavigationEntityItem savedItem = mData.get(i);
            if (savedItem instanceof FavoriteEntityItem) savedItem = ((FavoriteEntityItem) savedItem).getItem();
            // Compares against the unwrapped item of favorites and returns the first match's page,
            // for example index 9 gives page 1. It returns -1 when the item is absent.
            if (savedItem.equals(item)) return i / (CarGridFragment.COL_COUNT * CarGridFragment.ROW_COUNT);
        }
        return -1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setData(List<NavigationEntityItem> data) {
        // A null list leaves the current items in place, but the pager is still notified.
        if (mData != null && data != null) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}
