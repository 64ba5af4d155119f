/*
 * Wraps a GDAOAppPodcastEvent row behind camel-case accessors, with static methods that load every
 * stored event, insert one, or delete them all through the session's DAO. Each wrapper owns one
 * row object: its getters and setters read and write that object's fields, and save inserts it.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppPodcastEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast episode's playback for the statistics upload (table app_podcasts_events).
 */
public class AppPodcastEvent {

    /**
     * Every accessor reads or writes through this object, and both constructors set it, so a
     * wrapper is always backed by a row object.
     */
    private GDAOAppPodcastEvent mDbAppPodcastEvent;

    public AppPodcastEvent() {
        mDbAppPodcastEvent = new GDAOAppPodcastEvent();
    }

    /**
     * Private, so wrappers around loaded rows are made only by getAll.
     */
    private AppPodcastEvent(GDAOAppPodcastEvent dbAppPodcastEvent) {
        mDbAppPodcastEvent = dbAppPodcastEvent;
    }

    public static List<AppPodcastEvent> getAll(DaoSession daoSession) {
        List<AppPodcastEvent> events = new ArrayList<>();
        // Each loaded row gets its own wrapper, in the order loadAll returns them, and an empty
        // table gives an empty list.
        for (GDAOAppPodcastEvent dbEvent : daoSession.getGDAOAppPodcastEventDao().loadAll()) {
            events.add(new AppPodcastEvent(dbEvent));
        }
        return events;
    }

    public static void save(DaoSession daoSession, AppPodcastEvent event) {
        // Calls insert rather than update or insertOrReplace, so save is meant for new events.
        daoSession.getGDAOAppPodcastEventDao().insert(event.mDbAppPodcastEvent);
    }

    public static void deleteAll(DaoSession daoSession) {
        // Removes every row of the table, not only the events loaded through getAll.
        daoSession.getGDAOAppPodcastEventDao().deleteAll();
    }

    public long getPodcastId() {
        return mDbAppPodcastEvent.getPodcast();
    }

    public void setPodcastId(long podcastId) {
        mDbAppPodcastEvent.setPodcast(podcastId);
    }

    public long getEpisodeId() {
        return mDbAppPodcastEvent.getEpisode();
    }

    public void setEpisodeId(long episodeId) {
        mDbAppPodcastEvent.setEpisode(episodeId);
    }

    public String getStartDate() {
        return mDbAppPodcastEvent.getStart_date();
    }

    public void setStartDate(String startDate) {
        mDbAppPodcastEvent.setStart_date(startDate);
    }

    public String getPlayDate() {
        return mDbAppPodcastEvent.getPlay_date();
    }

    public void setPlayDate(String playDate) {
        mDbAppPodcastEvent.setPlay_date(playDate);
    }

    public long getTimePlayed() {
        return mDbAppPodcastEvent.getTime_played();
    }

    public void setTimePlayed(long timePlayed) {
        mDbAppPodcastEvent.setTime_played(timePlayed);
    }

    public boolean getSuccess() {
        return mDbAppPodcastEvent.getSuccess();
    }

    public void setSuccess(boolean success) {
        mDbAppPodcastEvent.setSuccess(success);
    }
}
