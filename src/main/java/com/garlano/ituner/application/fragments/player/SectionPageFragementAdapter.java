/*
 * Serves a ViewPager from an ordered Vector of SectionPageFragment instances. addItem, removeItem
 * and clearItems change the list and notify the pager right away, and getItem hands back the
 * stored fragment at the requested position.
 */
package com.garlano.ituner.application.fragments.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Vector;

public class SectionPageFragementAdapter extends FragmentStatePagerAdapter {

    /**
     * List order is page order; duplicates are allowed, and removeItem drops only the first equal
     * element.
     */
    private final Vector<SectionPageFragment> pages = new Vector<>();

    public SectionPageFragementAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.elementAt(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public void addItem(SectionPageFragment pageFragment)
    {
        pages.addElement(pageFragment);
        notifyDataSetChanged();
    }

    public void removeItem(SectionPageFragment pageFragment)
    {
        pages.removeElement(pageFragment);
        notifyDataSetChanged();
    }

    public void clearItems(){
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on each notify, so it rebuilds
        // them all instead of keeping pages that were removed.
        return POSITION_NONE;
    }
}
