// Stand-in for leanback-v17 (the support library's TV widgets, not served): what a browse screen asks of its title view.
package android.support.v17.leanback.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class TitleViewAdapter {

    public interface Provider {
        TitleViewAdapter getTitleViewAdapter();
    }

    public void setTitle(CharSequence titleText) {
    }

    public CharSequence getTitle() {
        return null;
    }

    public void setBadgeDrawable(Drawable drawable) {
    }

    public Drawable getBadgeDrawable() {
        return null;
    }

    public abstract View getSearchAffordanceView();

    /**
     * This stub sets the listener on the search affordance view when there is one, while the
     * library's default method does nothing.
     */
    public void setOnSearchClickedListener(View.OnClickListener listener) {
        View view = getSearchAffordanceView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setAnimationEnabled(boolean enable) {
    }

    public SearchOrbView.Colors getSearchAffordanceColors() {
        return null;
    }

    public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
    }

    public void updateComponentsVisibility(int flags) {
    }
}
