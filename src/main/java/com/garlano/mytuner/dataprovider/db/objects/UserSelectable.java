package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

/**
 * Something the user can keep as a favourite or a recent (radio, podcast, custom radio): stored
 * in user_selected_entities under its object id and entity type.
 */
public interface UserSelectable {

    long getObjectId();

    int getSelectedEntityType();

    CharSequence getTitle(Context context);

    CharSequence getSubTitle(Context context);

    String getImageURL(boolean fullLoad);

    long getRank();
}
