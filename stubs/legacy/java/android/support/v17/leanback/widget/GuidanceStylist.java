// Stand-in for leanback-v17 (the support library's TV widgets, not served): the guidance text beside a guided step's choices.
package android.support.v17.leanback.widget;

import android.graphics.drawable.Drawable;

/**
 * Only the Guidance holder is kept here; leanback's stylist also builds the views that show the
 * guidance.
 */
public class GuidanceStylist {

    public static class Guidance {
        private final String mTitle;
        private final String mDescription;
        private final String mBreadcrumb;
        private final Drawable mIconDrawable;

        public Guidance(String title, String description, String breadcrumb, Drawable icon) {
            mTitle = title;
            mDescription = description;
            mBreadcrumb = breadcrumb;
            mIconDrawable = icon;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getBreadcrumb() {
            return mBreadcrumb;
        }

        public Drawable getIconDrawable() {
            return mIconDrawable;
        }
    }
}
