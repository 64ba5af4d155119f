/*
 * Switches a car mode radio list to one of the three list type constants.
 */
package com.garlano.ituner.application.listeners;

public interface CarModeHeadlinesChooserListener {

    int RECENTS = 0;
    int FAVORITES = 1;
    int MOST_POPULAR = 2;

    public void exchangeRadioList(int type);
}
