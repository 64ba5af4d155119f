/*
 * Builds home-screen recommendation notifications for Android TV. buildRecomendations collects
 * favourite and recent radios, top radios near the user and the country's top podcasts into a
 * de-duplicated set, then shuffles it into a static list. makeRecommendations builds that list
 * only if it is missing or empty, then hands it to recommend, which posts one notification per
 * item from a background thread. Each notification opens the splash activity with the item's id.
 */
package com.garlano.ituner.tv.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.app.recommendation.ContentRecommendation;
import android.support.v4.content.ContextCompat;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RecommendationFactory {

    private static final String TAG = RecommendationFactory.class.getSimpleName();
    private static final int MAX_RECOMMENDATIONS = 3;
    /**
     * Shared cache between calls; once filled, later makeRecommendations calls reuse it without
     * querying again.
     */
    static List<NavigationEntityItem> recommendationsList;

    private static Intent buildPendingIntent(Context context, NavigationEntityItem entityItem) {
        Intent mIntent = new Intent(context, SplashActivity.class);
        // The id is used as the action because intents that differ only in extras count as equal,
        // so each item's intent stays distinct.
        mIntent.setAction(Long.toString(entityItem.getObjectId()));
        if (entityItem instanceof Radio) {
            mIntent.putExtra("intent_radio_id", entityItem.getObjectId());
        } else {
            mIntent.putExtra("intent_podcast_id", entityItem.getObjectId());
        }
        return mIntent;
    }

    public static void buildRecomendations() {
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        List<UserSelectedEntity> selectedStations = UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_FAVORITE, new int[]{UserSelectedEntity.TYPE_RADIO});
        List<UserSelectedEntity> recentStations = UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_RECENT, new int[]{UserSelectedEntity.TYPE_RADIO});
        Country userCountry = Preferences.getDefaultCountry();

        // LinkedHashSet drops items that are equal to one already added, so a station that is both
        // favourite and recent appears once.
        Set<NavigationEntityItem> recommendationsSet = new LinkedHashSet<>();

        // At most three favourites are taken, in the order the query returns them.
        if (selectedStations != null && !selectedStations.isEmpty())
            for (int i = 0; i < Math.min(selectedStations.size(), MAX_RECOMMENDATIONS); i++)
                recommendationsSet.add(selectedStations.get(i).getObject(daoSession));

        // Recent stations are only added while fewer than three items were collected so far.
        if (recentStations != null && !recentStations.isEmpty() && recommendationsSet.size() < MAX_RECOMMENDATIONS)
            for (int i = 0; i < Math.min(recentStations.size(), MAX_RECOMMENDATIONS); i++)
                recommendationsSet.add(recentStations.get(i).getObject(daoSession));

        if (userCountry != null) {
            Double mLatitude = MytunerLocationManager.getLatitude();
            Double mLongitude = MytunerLocationManager.getLongitude();

            List<Radio> topStations = Radio.getTopForNearestState(daoSession, userCountry.getId(), mLatitude, mLongitude, MAX_RECOMMENDATIONS);
            // Same check for top stations: they are added only if the set still holds fewer than
            // three.
            if (topStations != null && recommendationsSet.size() < MAX_RECOMMENDATIONS)
                for (int i = 0; i < Math.min(topStations.size(), MAX_RECOMMENDATIONS); i++)
                    recommendationsSet.add(topStations.get(i));

            // Top podcasts are added without a size check, up to three, whenever a default country
            // exists.
            List<Podcast> topPodcastsNation = API.getPodcasts(userCountry.getCode(), null);
            if (topPodcastsNation != null) {
                for (int i = 0; i < Math.min(topPodcastsNation.size(), MAX_RECOMMENDATIONS); i++)
                    recommendationsSet.add(topPodcastsNation.get(i));
            }
        }

        recommendationsList = new ArrayList<>(recommendationsSet);
        // Shuffling makes the final order random, whatever order the items were collected in.
        Collections.shuffle(recommendationsList);
    }

    public static void makeRecommendations(Context context) {
        if (recommendationsList == null || recommendationsList.size() == 0)
            buildRecomendations();
        recommend(context, recommendationsList);
    }

    private static Bitmap prepareBitmap(final Context context, String path) {
        Bitmap bmp = null;

        // An empty or null path gives no image, and a failed load also returns null, so callers
        // must handle a missing bitmap.
        if (path == null || path.isEmpty()) return null;

        try {

            bmp = Picasso
                    .with(context)
                    .load(path)
                    .get();

        } catch (IOException e) {}

        return bmp;
    }

    private static void recommend(final Context context, final List<NavigationEntityItem> items) {
        if (context == null || items == null) return;

        // Runs off the main thread because Picasso's get() loads the image synchronously and may
        // not be called on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < items.size(); i++) {
                        NavigationEntityItem item = items.get(i);

                        String group = (item instanceof Radio) ? "Radio" : ((item instanceof Podcast) ? "Podcast" : "Other");
                        // Sort keys rank radios above podcasts above other items: for example,
                        // "1.0" for a radio and "0.7" for a podcast.
                        String sortKey = (item instanceof Radio) ? "1.0" : ((item instanceof Podcast) ? "0.7" : "0.3");
                        Intent pushIntent = buildPendingIntent(context, item);

                        ContentRecommendation.Builder notificationBuilder =
                                new ContentRecommendation.Builder()
                                        .setBadgeIcon(R.drawable.ic_status)
                                        .setIdTag(item.getClass().getSimpleName() + item.getObjectId())
                                        .setTitle(item.getTitle(context).toString())
                                        .setGroup(group)
                                        .setSortKey(sortKey)
                                        .setText("Recommended by myTuner")
                                        .setColor(ContextCompat.getColor(context, R.color.mytuner_main_color))
                                        .setStatus(0)
                                        .setSourceName(context.getString(R.string.app_name))
                                        .setContentIntentData(1,
                                                pushIntent,
                                                0,
                                                null);

                        Bitmap itemBitmap = prepareBitmap(context, item.getImageURL(true, 600));

                        if (itemBitmap != null) {
                            notificationBuilder.setContentImage(itemBitmap);
                        }

                        Notification notificationObject = notificationBuilder.build().getNotificationObject(context);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The list index is the notification id, so a later run with the same
                        // positions replaces earlier notifications instead of adding to them.
                        notificationManager.notify(i, notificationObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
