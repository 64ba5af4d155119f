package com.garlano.ituner.application.fragments;

import android.support.v4.app.Fragment;

/**
 * Host (activity or parent fragment) of a navigation screen: told when its back or close button
 * is pressed.
 */
public interface NavigationListener {

    void onBackClicked(Fragment fragment);

    void onCloseClicked(Fragment fragment);
}
