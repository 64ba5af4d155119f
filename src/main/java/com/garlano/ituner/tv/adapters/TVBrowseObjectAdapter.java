package com.garlano.ituner.tv.adapters;

import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.Presenter;

import java.util.Collection;

/** The rows of the TV browse screen; a reload puts the new rows in place of the old ones at once. */
public class TVBrowseObjectAdapter extends ArrayObjectAdapter {

    public TVBrowseObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    public void replaceAll(Collection<?> rows) {
        clear();
        addAll(0, rows);
    }
}
