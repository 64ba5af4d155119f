/*
 * Entry activity for Android TV. On creation it sets its layout, requests a location update and,
 * when launched with a podcast id, opens that podcast's episode grid. It also starts the ad
 * manager, binds to a service and builds TV recommendations in the background. Ad manager calls
 * mirror the activity lifecycle through onCreate, onStart, onStop and onDestroy, and the service
 * token obtained in onCreate is released in onDestroy. Search requests open the TV search screen.
 */
package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatDelegate;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.tv.model.RecommendationFactory;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;

/**
 * Android TV main activity entry
 */
public class TVActivity extends Activity implements ServiceConnection {

    static {
        // The static block runs once when the class loads, before any instance inflates a layout,
        // so vector drawables from resources are enabled for every layout this activity shows.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Utils.ServiceToken mServiceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        MytunerLocationManager.triggerLocationUpdate(this);

        // The value -1 means no podcast was requested; it is used both when the intent is null and
        // when the extra is absent.
        long podcastId = getIntent() != null ? getIntent().getLongExtra("intent_podcast_id", -1) : -1;
        // The episode grid opens only when a real id is present, the database exists and the app
        // is not the free edition; otherwise the activity just shows its own layout.
        if (podcastId != -1 && DatabaseManager.ExistDB(this) && !AppSettingsManager.getInstance().isFree()) {
            Podcast p = Podcast.get(MyApplication.getInstance().getDaoSession(), podcastId);
            PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
            entity.setFilters(null, p);

            Intent episodesIntent = new Intent(this, TVNavigationGridActivity.class);
            episodesIntent.putExtra("TVNavigationGridActivity.EXTRA_NAV_ENTITY", entity);

            startActivity(episodesIntent);
        }

        AdManager.getInstance().onCreate(this, -1);

        // For a fresh instance the token is still null and this is skipped; it only releases an
        // earlier binding held by the same instance.
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this, this);

        new AdManagerInit_AsyncTask().execute();
    }

    private void makeRecommendations() {
        // Recommendations are built only on TV devices, and not when isHuaweiTV reports true.
        if (!MyApplication.getInstance().isTV() || MyApplication.getInstance().isHuaweiTV()) {  //Android TV only
            return;
        }

        RecommendationFactory.makeRecommendations(this);
    }

    @Override
    protected void onDestroy() {
        Utils.unbindFromService(mServiceToken);
        AdManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The update service is started on every start, not only on the first creation.
        MyApplication.getInstance().startUpdateService();

        AdManager.getInstance().onStart(this, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onStop();
    }

    /**
     * Both callbacks are empty; the binding is kept only through the token, and the binder is not
     * used here.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }

    /**
     * Calls makeRecommendations off the UI thread and returns no result; nothing ad-related runs
     * in it.
     */
    class AdManagerInit_AsyncTask extends AsyncTask<Object, Void, Void> {
        private AdManagerInit_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            makeRecommendations();
            return null;
        }
    }
}
