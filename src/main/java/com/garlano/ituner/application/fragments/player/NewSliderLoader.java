/*
 * Fetches the data shown in the player's slider sections for whatever MediaService is currently
 * playing. loadData picks a set of named requests from the type of the current playable, each
 * tagged with a section type from 0 to 4, and runs them in one NavigationRestTask. doInBackground
 * dispatches each request by its name and fills the shared result table keyed by section type. On
 * the main thread, onTaskCompleted then marks every section LOADED or NO_DATA and hands both
 * tables to the listener, while a cancel through stopLoadingData marks every section ERROR and
 * calls dataCancelled instead. setListener has to be called before a task finishes, because both
 * paths call the listener directly.
 */
package com.garlano.ituner.application.fragments.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class NewSliderLoader {

    private NewSliderLoaderListener listener;

    /**
     * Starts with an empty status table so setLoaded has a map to write into even before loadData
     * runs.
     */
    public NewSliderLoader() {

        Playable playable;
        if(MediaService.sService != null)
            playable = MediaService.sService.getCurrentPlayable();
        dataLoaded = new Hashtable<>();

    }

    /**
     * Maps a section type (0 to 4) to its status (LOADING, LOADED, ERROR or NO_DATA). loadData
     * replaces it, and doInBackground replaces it again; the table passed to the listener is the
     * one doInBackground created.
     */
    private Hashtable<Integer,Integer> dataLoaded;
    /**
     * Maps a section type to its fetched list and is written by the background task, which
     * replaces it at the start of each doInBackground; a section absent here is reported as
     * NO_DATA.
     */
    Hashtable<Integer,List<?>> result = null;

    /**
     * Static, so it is shared by every loader: the last Radio whose history was fetched, which
     * lets a later getSongHistory request made while a non-Radio (such as a SongHistory) plays
     * still show that station's songs.
     */
    private static Playable lastRadio;

    public boolean isCancelled() {
        return cancelled;
    }

    public NewSliderLoaderListener getListener() {
        return listener;
    }

    /**
     * Callbacks run on the main thread: dataLoaded after a finished task with the status and data
     * tables, and dataCancelled after stopLoadingData cancels the task.
     */
    public interface NewSliderLoaderListener{
        void dataLoaded(Hashtable<Integer, Integer> dataLoaded, Hashtable<Integer, List<?>> data);
        void dataCancelled();
    }

    /**
     * Status values stored in dataLoaded.
     */
    public static final int LOADED = 1;
    public static final int LOADING = 0;
    public static final int ERROR = 2;
    public static final int NO_DATA = 4;
    /**
     * Section types double as keys of dataLoaded and result; the 0-to-4 loops in onTaskCompleted
     * and onTaskCancelled depend on them staying contiguous from 0 to 4.
     */
    public static final int PODCAST_TYPE = 0;
    public static final int MUSIC_TYPE = 1;
    public static final int PROGRAMS_AND_EVENTS_TYPE = 2;
    public static final int SUGESTIONS_TYPE = 3;
    public static final int INFO_TYPE = 4;

    private NavigationRestTask task;

    /**
     * Reached from the onCancelled overrides on the main thread; every section is set to ERROR in
     * the current dataLoaded before the listener is told.
     */
    private void onTaskCancelled(){
        cancelled = true;
        for (int i = 0; i < 5; i++)
            setLoaded(i,ERROR);
        listener.dataCancelled();
    }

    /**
     * The dataLoaded parameter is the table built in doInBackground and shadows the field.
     * Example: with a Music playable only MUSIC_TYPE is requested, so if the charts call returns
     * 25 items, section 1 becomes LOADED and sections 0, 2, 3 and 4 become NO_DATA.
     */
    private void onTaskCompleted(Hashtable<Integer,Integer> dataLoaded,Hashtable<Integer,List<?>> data){
        cancelled = false;
        for (int i = 0; i < 5; i++)
        {
            // Hashtable.get returns null for a key never put, which covers sections that were not
            // requested or whose call threw.
            if(data.get(i) == null)
                dataLoaded.put(i, NO_DATA);
            else if(data.get(i).size() == 0)
                dataLoaded.put(i,NO_DATA);
            else dataLoaded.put(i,LOADED);
        }
        listener.dataLoaded(dataLoaded, data);
    }

    private void setLoaded(int type,int loaded){
        dataLoaded.put(type,loaded);
    }

    /**
     * Chooses requests by the playable's type: a Radio gets all five sections, a PodcastEpisode
     * gets related podcasts unless the app is the music app, a SongHistory gets song history, a
     * PodcastProgress gets related podcasts and a Music gets charts. Any other playable, including
     * null when no service runs, starts no task, so the listener is not called. If one of these
     * types extends another, the earlier check wins.
     */
    public void loadData() {

        dataLoaded = new Hashtable<>();

        Playable playable = null;
        if (MediaService.sService != null)
            playable = MediaService.sService.getCurrentPlayable();

        Context context = MyApplication.getInstance().getApplicationContext();

        Log.d("PLAYABLE",
                String.valueOf(playable));

        if (playable instanceof Radio) {
            task = new NavigationRestTask();
            NavigationRestParams podcasts = new NavigationRestParams(context,"getRadioPodcasts",PODCAST_TYPE);
            NavigationRestParams history = new NavigationRestParams(context,"getSongHistory",MUSIC_TYPE);
            NavigationRestParams progamsAndEvents = new NavigationRestParams(context,"getProgramsAndEvents",PROGRAMS_AND_EVENTS_TYPE);
            NavigationRestParams suggestions = new NavigationRestParams(context,"Suggestions",SUGESTIONS_TYPE);
            NavigationRestParams info = new NavigationRestParams(context,"getRadioInfo",INFO_TYPE);
            // All requests run one after another in a single background call; task is overwritten
            // on each load, so stopLoadingData reaches only the latest task.
            task.execute(podcasts,history,progamsAndEvents,suggestions,info);
        }
        else if (playable instanceof PodcastEpisode && !AppSettingsManager.getInstance().isMusicApp()) {
            task = new NavigationRestTask();
            NavigationRestParams podcasts = new NavigationRestParams(context,"getRelatedPodcasts",PODCAST_TYPE);
            task.execute(podcasts);
        }
        else if (playable instanceof SongHistory) {
            task = new NavigationRestTask();
            NavigationRestParams params = new NavigationRestParams(context,"getSongHistory",MUSIC_TYPE);
            task.execute(params);
        }
        else if (playable instanceof PodcastProgress){
            task = new NavigationRestTask();
            NavigationRestParams params = new NavigationRestParams(context,"getRelatedPodcasts",PODCAST_TYPE);
            task.execute(params);
        }
        else if (playable instanceof Music) {
            task = new NavigationRestTask();
            NavigationRestParams params = new NavigationRestParams(context,"getCharts",MUSIC_TYPE);
            task.execute(params);
        }

    }

    /**
     * Describes one request: a call name matched against string literals in doInBackground, the
     * section it fills, and a context. A name matching none of them adds nothing to result.
     */
    class NavigationRestParams{

        public NavigationRestParams(Context mContext, String mCall, int pType) {
            this.mContext = mContext;
            this.mCall = mCall;
            this.sectionType = pType;
        }

        public String getmCall() {
            return mCall;
        }

        public int getSectionType() {
            return sectionType;
        }

        public Context getmContext() {
            return mContext;
        }

        public void setmCall(String mCall) {
            this.mCall = mCall;
        }

        public void setmContext(Context mContext) {
            this.mContext = mContext;
        }

        public void setSectionType(int sectionType) {
            this.sectionType = sectionType;
        }

        private Context mContext;
        private String mCall;
        private int sectionType;
    }

    /**
     * An inner (non-static) class, so it writes the loader's result and dataLoaded fields and
     * calls its onTaskCompleted and onTaskCancelled.
     */
    public class NavigationRestTask extends AsyncTask<NavigationRestParams,Void,Hashtable<Integer,List<?>>>{

        /**
         * Fetched on the main thread in onPreExecute and used by Podcast.get during the background
         * work.
         */
        private DaoSession mSession;

        /**
         * Runs the requests in the given order. The playable is re-read from MediaService for each
         * request, so a change of playback midway affects the later ones. An exception in one
         * request is printed and skipped, which leaves that section out of result so it ends as
         * NO_DATA, while the remaining requests continue.
         */
        @Override
        protected Hashtable<Integer, List<?>> doInBackground(NavigationRestParams... params) {

            // Both tables are replaced here on the background thread; this new dataLoaded is the
            // one onPostExecute later hands to onTaskCompleted.
            result = new Hashtable<>();
            dataLoaded = new Hashtable<>();

            for (NavigationRestParams param : params) {

                try {
                    String mCall = param.getmCall();
                    int resultAssociatedValue = param.getSectionType();
                    List data = new ArrayList();
                    Playable playable = MediaService.getmCurrentPlayable();

                    if (mCall.equals("getRadioPodcasts")) {
                        data = API.getRadioPodcasts(playable.getObjectId(), AppSettingsManager.getInstance().getAppCodename());
                        result.put(PODCAST_TYPE, data);
                    }
                    else if (mCall.equals("getSongHistory")) {
                        // While a Radio plays, its history is fetched here and the station becomes
                        // lastRadio, so the block below fetches, sorts and stores that same
                        // station's history.
                        if (playable instanceof Radio) {

                            // Orders by start date ascending; the reverse that follows makes the
                            // list newest first. Example: start dates 100, 300, 200 sort to 100,
                            // 200, 300 and reverse to 300, 200, 100.
                            Comparator<SongHistory> st = new Comparator<SongHistory>() {

                                @Override
                                public int compare(SongHistory lhs, SongHistory rhs) {
                                    if (lhs.getmStartDate() < rhs.getmStartDate()) {
                                        return -1;
                                    }
                                    else if (lhs.getmStartDate() > rhs.getmStartDate()) {
                                        return 1;
                                    }
                                    // both entries have the same start date
                                    return 0;
                                }
                            };
                            data = API.getSongHistory(playable.getObjectId(), AppSettingsManager.getInstance().getAppCodename(), MyApplication.getInstance().getVersionName(), param.getmContext());
                            Collections.sort(data,st);
                            Collections.reverse(data);

                            lastRadio = playable;
                        }

                        // For a non-Radio playable this uses the station remembered from any
                        // earlier load; if no Radio history was ever fetched, MUSIC_TYPE is not
                        // set and the section ends as NO_DATA.
                        if (lastRadio != null) {
                            data = API.getSongHistory(lastRadio.getObjectId(), AppSettingsManager.getInstance().getAppCodename(), MyApplication.getInstance().getVersionName(), param.getmContext());
                            Comparator<SongHistory> st = new Comparator<SongHistory>() {

                                @Override
                                public int compare(SongHistory lhs, SongHistory rhs) {
                                    if (lhs.getmStartDate() < rhs.getmStartDate()) {
                                        return -1;
                                    }
                                    else if (lhs.getmStartDate() > rhs.getmStartDate()) {
                                        return 1;
                                    }
                                    // both entries have the same start date
                                    return 0;
                                }
                            };

                            Collections.sort(data,st);
                            Collections.reverse(data);
                            result.put(MUSIC_TYPE, data);
                        }
                    }
                    else if (mCall.equals("getCharts")) {

                        // The chart source depends on the app's current chart type. A non-empty
                        // value goes to API.getCharts with the DAO session, an empty string goes
                        // to AppleSongsAPI for the default country, and null goes to AppleSongsAPI
                        // with the genre id from resources and 25. The result is cast to a list,
                        // so a non-list value throws and is caught below.
                        String countryKey = Preferences.getDefaultCountryCode();
                        Object objectData = null;
                        if (MyApplication.getInstance().getCurrentChartType() != null && !MyApplication.getInstance().getCurrentChartType().equals(""))
                            objectData = API.getCharts(countryKey, MyApplication.getInstance().getCurrentChartType(), MyApplication.getInstance().getDaoSession());
                        else if (MyApplication.getInstance().getCurrentChartType() != null && MyApplication.getInstance().getCurrentChartType().equals(""))
                        {
                            objectData = AppleSongsAPI.getCharts(countryKey);
                            // A null or empty chart for the user's country is retried with the
                            // "us" country code.
                            if(objectData == null || ((List<?>)objectData).isEmpty())
                                objectData = AppleSongsAPI.getCharts("us");
                        }
                        else if (MyApplication.getInstance().getCurrentChartType() == null)
                            objectData = AppleSongsAPI.getCharts(countryKey, (long)MyApplication.getInstance().getApplicationContext().getResources().getInteger(R.integer.genreid),25l);

                        result.put(MUSIC_TYPE,(List<?>) objectData);

                    }
                    else if (mCall.equals("getRelatedPodcasts")) {
                        // Stays empty when the playable is neither a PodcastProgress nor a
                        // PodcastEpisode, so an empty list is stored and the section ends as
                        // NO_DATA.
                        List response = new ArrayList();
                        if (playable instanceof PodcastProgress) {
                            PodcastProgress progress = (PodcastProgress) playable;
                            // The parent podcast is looked up through the session by getmImageId;
                            // if that lookup yields null, the next line throws and the section is
                            // left out.
                            Podcast parentPodcast = Podcast.get(mSession,progress.getmImageId());
                            response = API.getRelatedPodcasts(parentPodcast.getId());
                        }
                        else if (playable instanceof PodcastEpisode)
                        {
                            PodcastEpisode pe = (PodcastEpisode)playable;
                            Podcast parentPodcast = pe.getPodcast();
                            response = API.getRelatedPodcasts(parentPodcast.getId());
                        }

                        result.put(PODCAST_TYPE, response);
                    }
                    else if (mCall.equals("getRelatedPodcastsEpisodes")) {

                        // Remains null when the playable is neither podcast type, and is then
                        // passed to getPodcastEpisodes as null.
                        Podcast podcast = null;
                        if (playable instanceof PodcastProgress) {
                            PodcastProgress progress = (PodcastProgress) playable;
                            podcast = Podcast.get(mSession,progress.getmImageId());
                        }
                        else if (playable instanceof PodcastEpisode)
                        {
                            PodcastEpisode pe = (PodcastEpisode)playable;
                            podcast = pe.getPodcast();
                        }

                        List episodesResponse = API.getPodcastEpisodes(podcast, 10);
                        result.put(PODCAST_TYPE,episodesResponse);
                    }
                    else if (mCall.equals("getRelatedPlaylist")) {
                        MusicTopsEntity songsEntity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                        List<Music> musics = songsEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(),null);
                        result.put(MUSIC_TYPE,musics);
                    }
                    else if (mCall.equals("getRadioInfo")) {

                        // The toString of the device locale, such as en_US, is sent as the locale
                        // argument.
                        Locale locale;
                        locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;

                        // The cast throws if the playable is not a Radio; the exception is caught
                        // and INFO_TYPE stays unset.
                        List infor = API.getRadioDetail((Radio) playable, AppSettingsManager.getInstance().getAppCodename(), locale.toString());

                        result.put(INFO_TYPE, infor);
                    }
                    else if (mCall.equals("getProgramsAndEvents")) {
                        Locale locale;
                        locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;

                        // Also sends the device token and the user token from LoginUtils.
                        List inforProgramsAndEvents = API.getRadioProgramsAndEvents((Radio) playable, AppSettingsManager.getInstance().getAppCodename(), locale.toString(), PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()), LoginUtils.getUserToken());

                        result.put(PROGRAMS_AND_EVENTS_TYPE, inforProgramsAndEvents);
                    }
                    else  if (mCall.equals("Suggestions")) {

                        // Looks up related radios in the local database by this station's id and
                        // country, with 5 passed as the last argument; a non-Radio playable throws
                        // at the cast and leaves the section out.
                        long id = ((Radio) playable).getId();
                        long countryId = ((Radio) playable).getCountry();

                        List<Radio> sugestions = Radio.getRelated(MyApplication.getInstance().getDaoSession(),id,countryId,5);

                        result.put(SUGESTIONS_TYPE, sugestions);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
            // The same table as the result field, which onPostExecute receives as newSliderData.
            return result;
        }

        /**
         * Runs on the main thread only when the task was not cancelled, and pairs the dataLoaded
         * field set in doInBackground with the returned data.
         */
        @Override
        protected void onPostExecute(Hashtable<Integer,List<?>> newSliderData) {
           NewSliderLoader.this.onTaskCompleted(dataLoaded, newSliderData);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Runs on the main thread before doInBackground, so mSession is set before any background
         * request reads it.
         */
        @Override
        protected void onPreExecute() {

            mSession = MyApplication.getInstance().getDaoSession();

        }

        /**
         * AsyncTask calls the overload that takes the result, and that override does not call this
         * no-argument one, so onTaskCancelled runs once per cancel; both forms lead to it.
         */
        @Override
        protected void onCancelled() {
            onTaskCancelled();
        }

        @Override
        protected void onCancelled(Hashtable<Integer, List<?>> integerListHashtable) {
            onTaskCancelled();
        }
    }

    /**
     * Set true by onTaskCancelled and false by onTaskCompleted; setCancelled lets callers reset
     * it.
     */
    private boolean cancelled;


    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(NewSliderLoaderListener newSliderLoaderListener) {
        this.listener = newSliderLoaderListener;
    }

    /**
     * cancel(true) interrupts the background thread; once doInBackground returns, onPostExecute is
     * skipped and the onCancelled path runs. Does nothing if loadData never started a task.
     */
    public void stopLoadingData() {
        if (task != null)
            task.cancel(true);
    }

}
