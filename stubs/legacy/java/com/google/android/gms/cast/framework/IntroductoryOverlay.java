// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

/** The one-time hint over the cast button; with no cast device it is never shown. */
public class IntroductoryOverlay {

    public void show() {
    }

    public void remove() {
    }

    public static class Builder {
        public Builder(Activity activity, MenuItem menuItem) {
        }

        public Builder(Activity activity, View view) {
        }

        public Builder setTitleText(int resId) {
            return this;
        }

        public Builder setTitleText(String text) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay();
        }
    }
}
