package com.garlano.ituner.application.fragments;

import android.support.v4.app.Fragment;

import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

/**
 * Host (activity or parent fragment) of a navigation screen: told when its back or close button
 * is pressed, when an item is picked and when the list scrolls.
 */
public interface NavigationListener {

    void onBackClicked(Fragment fragment);

    void onCloseClicked(Fragment fragment);

    void onItemClicked(Fragment fragment, NavigationEntityItem item);

    void onScroll(Fragment fragment);
}
