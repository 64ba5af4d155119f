/*
 * Left and right arrow checks and moves for car mode, each returning a boolean.
 */
package com.garlano.ituner.application.listeners;

public interface ArrowCarModeListener {

    boolean checkLeft();

    boolean checkRight();

    boolean goLeft();

    boolean goRight();
}
