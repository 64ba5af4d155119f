/*
 * Package-private marker interface that declares no methods.
 */
package com.garlano.ituner.application.listeners;

interface HorizontalRadioSliderListener {
}
