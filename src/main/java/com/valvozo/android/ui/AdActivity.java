/*
 * Hosts a full-screen ad in its own activity and hands each lifecycle callback it overrides, and
 * each key event, to an AdStrategy. The strategy is chosen from the item type in the launching
 * Intent. start is the entry point, and a static flag lets only one instance be launched until
 * onDestroy clears it. The strategy lives in a static field that is set in onCreate and released
 * in onDestroy.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valvozo.android.ItemType;

import rep.Logger;
import rep.ProgressHelper;

public class AdActivity extends Activity {
    private static AdStrategy mStrategy;
    private PermissionCallback mPermissionCallback;
    
    public static String ITEM_TYPE_KEY = ItemType.class.getSimpleName();
    public static String PLACEMENT_KEY = "placement";
    /**
     * Set by start and cleared in onDestroy. A start call made while it is set is logged and
     * ignored.
     */
    private static boolean sIsPlaying = false;

    public static void start(ItemType type, String placement, Context context) {
        if (!sIsPlaying) {
            sIsPlaying = true;

            final Intent intent = new Intent(context, AdActivity.class);
            // NEW_TASK lets the caller pass a non-activity context, such as the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ITEM_TYPE_KEY, type.ordinal());
            intent.putExtra(PLACEMENT_KEY, placement);
            context.startActivity(intent);
        } else {
            Logger.warn("An ad is currently being played, ad for placement: " + placement + " not shown");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type arrives as an ordinal, or -1 if the extra is missing. VIDEO, DISCOVERY_CENTER,
        // and INTERSTITIAL or ENGAGEMENT (which share one strategy) each select a strategy. Any
        // other type finishes the activity before the strategy's onCreate runs.
        final ItemType type = ItemType.fromOrdinal(getIntent().getIntExtra(ITEM_TYPE_KEY, -1));
        final String placement = getIntent().getStringExtra(PLACEMENT_KEY);

        switch (type) {
            case VIDEO: mStrategy = VideoStrategy.create(placement); break;
            case INTERSTITIAL:
            case ENGAGEMENT: mStrategy = InterstitialStrategy.create(placement); break;
            case DISCOVERY_CENTER: mStrategy = DiscoveryCenterStrategy.create(placement); break;
            default: finish(); return;
        }
        
        Logger.debug("Strategy: " + mStrategy);
        
        mStrategy.onCreate(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsPlaying = false;
        
        if (mStrategy != null) {
            mStrategy.onDestroy(this);
            mStrategy = null;
        }
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mStrategy.onStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mStrategy.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStrategy.onResume(this);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        mStrategy.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStrategy.onPause(this);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// While the progress overlay is showing, every key is consumed. Otherwise the strategy
    	// gets the first chance, and the framework handles whatever it leaves.
    	return ProgressHelper.isShowing() || mStrategy.dispatchKeyEvent(this, event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the callback registered through setPermissionCallback. With none set, they
        // are dropped.
        if (mPermissionCallback != null) {
            mPermissionCallback.onResult(requestCode, permissions, grantResults);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    public interface PermissionCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
