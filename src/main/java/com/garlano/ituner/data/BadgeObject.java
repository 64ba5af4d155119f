package com.garlano.ituner.data;

/**
 * An achievement badge, shown by its picture.
 */
public class BadgeObject {

    private final int mImageId;

    public BadgeObject(int imageId) {
        mImageId = imageId;
    }

    public int getImageId() {
        return mImageId;
    }
}
