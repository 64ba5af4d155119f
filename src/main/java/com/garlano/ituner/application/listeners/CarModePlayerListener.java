/*
 * Play, pause, and favorite select or deselect callbacks for a car mode player.
 */
package com.garlano.ituner.application.listeners;

public interface CarModePlayerListener {

    public void playSelected();

    public void pauseSelected();

    public void selectFavorite();

    public void deselectFavorite();
}
