/*
 * Shows the stored content recommendation for one placement in a ColorTvUnitsCenterLayout. start
 * launches the activity through a static flag, so only one can be launched at a time. onCreate
 * looks the placement up in RecommendationStorage and finishes if nothing is stored. onDestroy
 * removes the entry, notifies ad listeners of the close and clears the flag.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valvozo.android.AdListenerNotifier;
import com.valvozo.android.R;
import com.valvozo.android.ServiceLocator;
import com.valvozo.android.storage.RecommendationStorage;

import rep.ContentRecommendation;
import rep.Logger;
import rep.ProgressHelper;

public class ContentRecommendationActivity extends Activity {
    private static boolean sIsShowing = false;

    private ContentRecommendation mRecommendation;
    private ColorTvUnitsCenterLayout mLayout;
    private RecommendationStorage mStorage;
    private String mPlacement;

    public static void start(String placement, Context context) {
        if (!sIsShowing) {
            sIsShowing = true;

            final Intent intent = new Intent(context, ContentRecommendationActivity.class);
            // NEW_TASK lets callers start the activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("placement", placement);
            context.startActivity(intent);
        } else {
            Logger.warn("Content recommendation is already being played");
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlacement = getIntent().getStringExtra("placement");
        setContentView(R.layout.color_tv_activity_units_center);
        mStorage = ServiceLocator.Holder.getInstance().getRecommendationStorage();
        mRecommendation = mStorage.get(mPlacement);

        if (mRecommendation != null) {
            mLayout = (ColorTvUnitsCenterLayout) findViewById(R.id.layoutUnitsCenter);
            mLayout.bind(this, mRecommendation);
        } else {
            Logger.error("Content recommendation was not available");
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when onCreate found no recommendation and finished, so the close
        // notification is sent even for a placement that never showed.
        mStorage.remove(mPlacement);
        AdListenerNotifier.notifyAdClosed(mPlacement);

        mStorage = null;
        mLayout = null;
        sIsShowing = false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// While the progress overlay is up, every key is swallowed, including back.
    	return ProgressHelper.isShowing() || super.dispatchKeyEvent(event);
    }
}
