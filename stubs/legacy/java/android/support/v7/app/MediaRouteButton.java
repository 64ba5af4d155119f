// Stand-in for the support library's mediarouter-v7 (not served): the cast button, a plain view
// that stays hidden because no cast route is found.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
    }

    public MediaRouteSelector getRouteSelector() {
        return mSelector;
    }
}
