/*
 * Stand-in for the support "recommendation" library (not served): a TV home-screen recommendation
 * built as the plain notification it is posted as.
 */
package android.support.app.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Unlike the library's Builder, which rejects a null id tag, title or content image and an unknown
 * intent type with an exception, this stub takes any value and any type other than broadcast or
 * service becomes an activity.
 */
public final class ContentRecommendation {
    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    private final Builder mBuilder;

    private ContentRecommendation(Builder builder) {
        mBuilder = builder;
    }

    public Notification getNotificationObject(Context context) {
        Notification.Builder n = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(mBuilder.mTitle)
                .setContentText(mBuilder.mText)
                .setContentInfo(mBuilder.mSourceName)
                .setSortKey(mBuilder.mSortKey)
                .setGroup(mBuilder.mGroup)
                .setColor(mBuilder.mColor)
                .setSmallIcon(mBuilder.mBadgeIcon)
                .setLargeIcon(mBuilder.mContentImage)
                .setOngoing(true)
                .setLocalOnly(true);
        if (mBuilder.mIntent != null) {
            int type = mBuilder.mIntentType;
            // The pending intent always carries FLAG_IMMUTABLE, and the options bundle reaches
            // only the activity case.
            PendingIntent pi = type == INTENT_TYPE_BROADCAST
                    ? PendingIntent.getBroadcast(context, mBuilder.mRequestCode, mBuilder.mIntent, PendingIntent.FLAG_IMMUTABLE)
                    : type == INTENT_TYPE_SERVICE
                    ? PendingIntent.getService(context, mBuilder.mRequestCode, mBuilder.mIntent, PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getActivity(context, mBuilder.mRequestCode, mBuilder.mIntent, PendingIntent.FLAG_IMMUTABLE, mBuilder.mOptions);
            n.setContentIntent(pi);
        }
        Bundle extras = new Bundle();
        extras.putString("android.idTag", mBuilder.mIdTag);
        extras.putInt("android.status", mBuilder.mStatus);
        n.addExtras(extras);
        return n.build();
    }

    public static final class Builder {
        private int mBadgeIcon;
        private String mIdTag;
        private String mTitle;
        private String mText;
        private String mGroup;
        private String mSortKey;
        private String mSourceName;
        private int mColor;
        private int mStatus;
        private Bitmap mContentImage;
        private int mIntentType;
        private Intent mIntent;
        private int mRequestCode;
        private Bundle mOptions;

        public Builder setBadgeIcon(int iconResourceId) { mBadgeIcon = iconResourceId; return this; }
        public Builder setIdTag(String idTag) { mIdTag = idTag; return this; }
        public Builder setTitle(String title) { mTitle = title; return this; }
        public Builder setText(String text) { mText = text; return this; }
        public Builder setGroup(String group) { mGroup = group; return this; }
        public Builder setSortKey(String sortKey) { mSortKey = sortKey; return this; }
        public Builder setSourceName(String sourceName) { mSourceName = sourceName; return this; }
        public Builder setColor(int color) { mColor = color; return this; }
        public Builder setStatus(int status) { mStatus = status; return this; }
        public Builder setContentImage(Bitmap image) { mContentImage = image; return this; }

        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            mIntentType = intentType;
            mIntent = intent;
            mRequestCode = requestCode;
            mOptions = options;
            return this;
        }

        public ContentRecommendation build() { return new ContentRecommendation(this); }
    }
}
