package com.garlano.ituner.tv.model;

/** The title and subtitle that the TV details description shows. */
public class TVDescriptionWrapper {

    private final String mTitle;
    private final String mSubtitle;

    public TVDescriptionWrapper(String title, String subtitle) {
        mTitle = title;
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
}
