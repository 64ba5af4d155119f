/*
 * Receives a choice given as one of the RADIO, PODCAST or MUSIC constants.
 */
package com.garlano.ituner.application.listeners;

public interface FavoritesChooserListener {

    public static final int RADIO = 0;
    public static final int PODCAST = 1;
    public static final int MUSIC = 2;

    public void choose(int type);
}
