/*
 * Callback through which a RadioItemView passes itself back when its logo image is tapped.
 */
package com.garlano.ituner.ui.view;

public interface RadioItemViewListener {

	public void playOrOpen(RadioItemView r);

}
