// Stand-in for leanback-v17 (the support library's TV widgets, not served): one choice of a guided step.
package android.support.v17.leanback.widget;

import android.content.Context;

public class GuidedAction {

    private long mId;
    private CharSequence mTitle;

    public long getId() {
        return mId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public static class Builder {
        private final GuidedAction mAction = new GuidedAction();

        public Builder(Context context) {
        }

        public Builder id(long id) {
            mAction.mId = id;
            return this;
        }

        public Builder title(CharSequence title) {
            mAction.mTitle = title;
            return this;
        }

        public GuidedAction build() {
            return mAction;
        }
    }
}
