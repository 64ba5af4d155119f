/* Stand-in for ViewPagerIndicator (not served): an indicator follows one pager. */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
