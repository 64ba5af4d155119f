package com.garlano.mytuner.dataprovider.db.objects;

/**
 * Something the user can keep as a favourite or a recent (radio, podcast, custom radio): a list
 * item stored in user_selected_entities under its object id and entity type.
 */
public interface UserSelectable extends NavigationEntityItem {

    int getSelectedEntityType();
}
