// Stand-in for leanback-v17 (the support library's TV screens, not served): the window background of an activity, set from a drawable or bitmap.
package android.support.v17.leanback.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

import java.util.WeakHashMap;

public final class BackgroundManager {

    private static final WeakHashMap<Activity, BackgroundManager> sManagers = new WeakHashMap<>();

    private final Activity mActivity;
    private Window mWindow;
    private int mThemeDrawableResourceId;

    public static BackgroundManager getInstance(Activity activity) {
        BackgroundManager manager = sManagers.get(activity);
        if (manager == null) {
            manager = new BackgroundManager(activity);
            sManagers.put(activity, manager);
        }
        return manager;
    }

    private BackgroundManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * A second attach here just replaces the window, whereas leanback throws IllegalStateException
     * when the manager is already attached.
     */
    public void attach(Window window) {
        mWindow = window;
        if (mThemeDrawableResourceId != 0) window.setBackgroundDrawableResource(mThemeDrawableResourceId);
    }

    public boolean isAttached() {
        return mWindow != null;
    }

    public void setThemeDrawableResourceId(int resourceId) {
        mThemeDrawableResourceId = resourceId;
    }

    public void setDrawable(Drawable drawable) {
        if (mWindow != null) mWindow.setBackgroundDrawable(drawable);
    }

    public void setBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(mActivity.getResources(), bitmap));
    }

    public void release() {
        mWindow = null;
        sManagers.remove(mActivity);
    }
}
