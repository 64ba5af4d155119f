package com.garlano.ituner.application.fragments;

/**
 * Host of the search screen: told to drop the search (and its widget).
 */
public interface SearchListener {

    void onRemoveSearch(boolean removeSearch);
}
