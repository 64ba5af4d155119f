/*
 * Fills the title and subtitle of a leanback details description from a TVDescriptionWrapper,
 * showing an empty string for a null value and leaving the holder untouched for any other item
 * type.
 */
package com.garlano.ituner.tv.presenters;

import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.garlano.ituner.tv.model.TVDescriptionWrapper;

public class TVDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

  @Override
  public void onBindDescription(ViewHolder viewHolder, Object item) {
    if (!(item instanceof TVDescriptionWrapper)) return;
    TVDescriptionWrapper wrapper = (TVDescriptionWrapper) item;
    String title = wrapper.getTitle();
    String subtitle = wrapper.getSubtitle();

    viewHolder.getTitle().setText(title == null ? "" : title);
    viewHolder.getSubtitle().setText(subtitle == null ? "" : subtitle);
  }
}
