/*
 * Reads aloud, through Android text-to-speech, a repeating sequence of the current date and time,
 * a weather summary and news headlines, in whatever mix the caller selects. onCreate parses the
 * selection, starts background fetches for weather and headlines, and registers a receiver for the
 * readiness broadcast that each successful fetch sends. Once every selected fetch has reported,
 * the engine is created and onInit begins reading. After each utterance the progress listener
 * advances CURRENT_TITLE and HEADLINE_TITLE, plays a short tone and reads the next item, so the
 * sequence loops until onStop or onDestroy shuts the engine down.
 */
package com.garlano.ituner.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.myAlarm.NewsObject;
import com.garlano.mytuner.dataprovider.myAlarm.WeatherObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TTSManager implements TextToSpeech.OnInitListener {

    private static TTSManager sInstance;

    /**
     * Creates the shared instance on first call; later calls return the same object, so flags,
     * fetched data and indexes persist from onCreate until onDestroy clears them.
     */
    public static TTSManager getInstance() {
        if (sInstance == null) {
            sInstance = new TTSManager();
        }
        return sInstance;
    }

    /**
     * The three selection flags are set to true only in onCreate and cleared only in onDestroy.
     */
    private boolean mSelectedTTSTypeDateTimeEnable = false;
    private boolean mSelectedTTSTypeWeatherEnable = false;
    private boolean mSelectedTTSTypeHeadlinesEnable = false;
    /**
     * Set by the fetch tasks when their data arrives; the receiver checks them before starting the
     * engine.
     */
    private boolean mWeatherReady = false;
    private boolean mHeadLinesReady = false;

    public enum State {
        NotInitialized,
        Initialized,
        Running
    }

    private String selectedTTSType;

    private Context mContext;

    /**
     * Becomes Initialized after onCreate with a network or after onStop, and NotInitialized after
     * onDestroy.
     */
    private State mState = State.NotInitialized;

    private boolean isRunning() {
        return mState == State.Running;
    }
    public boolean isInitialized() {
        return mState == State.Initialized;
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case "com.garlano.mytuner.events.TTS_READY":
                    // Starts the engine only when every selected fetch has reported. With weather
                    // and headlines both selected, the first broadcast finds one flag still false
                    // and does nothing, and the second calls initTTS. With only date/time selected
                    // no branch matches, because onCreate has already started the engine.
                    if (mSelectedTTSTypeWeatherEnable && !mSelectedTTSTypeHeadlinesEnable) {
                        if (mWeatherReady) {
                            initTTS();
                        }
                    } else if (!mSelectedTTSTypeWeatherEnable && mSelectedTTSTypeHeadlinesEnable) {
                        if (mHeadLinesReady) {
                            initTTS();
                        }
                    } else if (mSelectedTTSTypeWeatherEnable && mSelectedTTSTypeHeadlinesEnable) {
                        if (mWeatherReady && mHeadLinesReady) {
                            initTTS();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Null until initTTS runs and again after onStop or onDestroy; onDone checks it to stop the
     * reading loop.
     */
    private TextToSpeech tts;

    private final ArrayList<NewsObject> mHeadLines = new ArrayList<>();

    private Double weatherLatitude;
    private Double weatherLongitude;
    /**
     * Units code sent with the weather request and used as the fallback when speaking the
     * temperature.
     */
    int mWeatherUnits;
    private WeatherObject mCurrentWeather;
    public String mWeatherUnitsName = "";
    private String deviceCountryCode = "";

    /**
     * Blocks the calling thread for about 100 ms while the tone plays on the music stream.
     */
    public static void playDividerTone() {
        final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tg.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE);
        try {
            // onDone calls this while holding the instance lock, so the lock is also held for the
            // pause.
            Thread.sleep(100);
            tg.stopTone();
            tg.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by GetTTSTask under the instance lock; HEADLINE_TITLE indexes into it.
     */
    private final List<NewsObject> newsList = new ArrayList<>();
    /**
     * CURRENT_TITLE picks the segment (date when enabled, then weather, then headlines) and
     * HEADLINE_TITLE picks the headline within newsList.
     */
    private int CURRENT_TITLE = 0;
    private int HEADLINE_TITLE = 0;

    /**
     * Reused for every speak call with the same utterance id, so onDone cannot tell utterances
     * apart by id and relies on mFinishReadHeadLines instead.
     */
    private final HashMap<String, String> map = new HashMap<>();


    Handler handler = new Handler();

    /**
     * Speaks the headline at HEADLINE_TITLE and marks it as a headline so onDone advances the
     * headline index. The caller must have checked that newsList is not empty.
     */
    private void readTitle(String inLanguage) {
        String mlanguage = inLanguage;
        int result = tts.setLanguage(new Locale(mlanguage));
        // Fall back to English once if the engine rejects the language
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("TTS_LANGUAGE_HEADLINES", "This Language is not supported");
            mlanguage = "en_US";
            result = tts.setLanguage(new Locale(mlanguage));
        }

        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "123");
        // QUEUE_ADD appends behind any utterance still playing instead of interrupting it.
        tts.speak(newsList.get(HEADLINE_TITLE).getmTitle(), TextToSpeech.QUEUE_ADD, map);

        mFinishReadHeadLines = true;
    }

    /**
     * True when the utterance just queued was a headline, and false when it was date or weather
     * text.
     */
    private boolean mFinishReadHeadLines = false;


    /**
     * Speaks date or weather text and clears the headline flag, so onDone advances CURRENT_TITLE
     * instead of HEADLINE_TITLE.
     */
    private void readTitle(String nText, String inLanguage) {
        String mlanguage = inLanguage;

        int result = tts.setLanguage(new Locale(mlanguage));
        // Fall back to English once if the engine rejects the language
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("TTS_LANGUAGE", "This Language is not supported");
            mlanguage = "en_US";
            result = tts.setLanguage(new Locale(mlanguage));
        }
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "123");
        tts.speak(nText, TextToSpeech.QUEUE_ADD, map);
        mFinishReadHeadLines = false;
    }

    public class GetWeatherTask extends AsyncTask<String, Void, WeatherObject> {

        @Override
        protected WeatherObject doInBackground(String... params) {
            // Skips the request and yields null when either coordinate is missing or the device
            // has no country code.
            if (weatherLatitude != null && weatherLongitude != null && !Objects.equals(deviceCountryCode, "")) {
                try {
                    return API.getWeatherByGeoCoordinates(
                            weatherLatitude,
                            weatherLongitude,
                            mWeatherUnitsName,
                            deviceCountryCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(WeatherObject weatherObject) {
            // On a null result neither the ready flag nor the event is set, so a selection that
            // needs weather does not get its engine started by this task.
            if (weatherObject != null) {

                if (mCurrentWeather != null) {
                    mCurrentWeather = weatherObject;
                } else {
                    mCurrentWeather = new WeatherObject();
                    mCurrentWeather = weatherObject;
                }
                mWeatherReady = true;
                EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.TTS_READY");
            }
        }
    }

    public class GetTTSTask extends AsyncTask<String, Void, List<NewsObject>> {

        @Override
        protected List<NewsObject> doInBackground(String... params) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                // The headlines country comes from preferences and is "us" when unset.
                return API.getTopNews(prefs.getString(mContext.getString(R.string.pref_key_settings_headlines_country), "us"),
                        "12", "10", "android");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<NewsObject> news) {
            if (news != null) {
                // Replaces the list under the same lock that onDone holds, so the reader never
                // sees it half refilled.
                synchronized (TTSManager.this) {
                    if (newsList != null)
                        newsList.clear();
                    newsList.addAll(news);
                }
                mHeadLinesReady = true;
                EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.TTS_READY");
            } else if (mSelectedTTSTypeHeadlinesEnable) {
                MediaServiceCommandHelper.issueStopCommand(mContext, mContext.getString(R.string.TRANS_NETWORK_ERROR));
            }
        }
    }

    public ArrayList<NewsObject> getHeadlines() {
        // Returns a copy, so callers cannot change the list being read.
        return new ArrayList<>(newsList);
    }

    /**
     * Refetches both sources, and each success resends the readiness event. After onStop has
     * nulled the engine, that event lets the receiver create it again.
     */
    public synchronized void getInfo(Context context) {
        mContext = context;
        //noinspection unchecked
        new GetWeatherTask().execute();
        //noinspection unchecked
        new GetTTSTask().execute();
    }

    /**
     * Maps the units code to a spoken suffix: 2 gives "° F", 3 gives "° C", and any other value,
     * including 0, gives "Kelvin".
     */
    public String getWeatherUnitsTemp(int getWeatherUnits) {
        String units = "Kelvin";
        if (getWeatherUnits == 2) {
            units = "\u00B0 F";
        } else if (getWeatherUnits == 3) {
            units = "\u00B0 C";
        }
        return units;
    }

    public synchronized void initTTS() {
        if (tts == null) {
            // Construction is asynchronous and reading starts only when onInit reports success.
            // While an engine exists, later calls do nothing.
            tts = new TextToSpeech(mContext, this);
        }
    }

    public synchronized void onCreate(Context context, String selectedTTSType) {
        if (Utils.isNetworkConnected(context)) {

            mContext = context;
            mState = State.Initialized;

            this.selectedTTSType = selectedTTSType;

            // For example, country "US" becomes "us"; an empty country makes GetWeatherTask skip
            // the request.
            deviceCountryCode = Locale.getDefault().getCountry().toLowerCase();

            // The selection is matched digit by digit, so "13" enables date/time and headlines but
            // not weather.
            if (this.selectedTTSType.contains("1")) {
                mSelectedTTSTypeDateTimeEnable = true;
            }
            if (this.selectedTTSType.contains("2")) {
                mSelectedTTSTypeWeatherEnable = true;

                weatherLatitude = MytunerLocationManager.getLatitude();
                weatherLongitude = MytunerLocationManager.getLongitude();

                // A stored value of 0 means no preference, so code 2 is used.
                mWeatherUnits = (Preferences.getWeatherUnits() != 0) ? Preferences.getWeatherUnits() : 2;
                mWeatherUnitsName = Utils.getWeatherUnitsName(mWeatherUnits);

                //noinspection unchecked
                new GetWeatherTask().execute();
            }
            if (this.selectedTTSType.contains("3")) {
                mSelectedTTSTypeHeadlinesEnable = true;

                //noinspection unchecked
                new GetTTSTask().execute();
            }
            // Date/time alone needs no fetch, so nothing will broadcast readiness and the engine
            // is started here.
            if (mSelectedTTSTypeDateTimeEnable && !mSelectedTTSTypeWeatherEnable && !mSelectedTTSTypeHeadlinesEnable) {
                initTTS();
            }


        } else {
            // Without a network nothing is fetched and playback is stopped with a network error.
            EventsHelper.sendEvent(context, "com.garlano.myalarm.events.NO_NETWORK");
            MediaServiceCommandHelper.issueStopCommand(context, context.getString(R.string.TRANS_NETWORK_ERROR));
        }

        // The receiver is registered in both branches, including when there is no network.
        EventsHelper.registerReceiver(context, mEventReceiver, "com.garlano.mytuner.events.TTS_READY");
    }

    /**
     * Clears every flag and index, so the next onCreate starts again from the date segment.
     */
    public synchronized void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        mWeatherReady = false;
        mHeadLinesReady = false;

        mSelectedTTSTypeHeadlinesEnable = false;
        mSelectedTTSTypeWeatherEnable = false;
        mSelectedTTSTypeDateTimeEnable = false;

        CURRENT_TITLE = 0;
        HEADLINE_TITLE = 0;
        mFinishReadHeadLines = false;

        mState = State.NotInitialized;
    }

    /**
     * Keeps the selection flags, fetched data and indexes, so an engine created later resumes from
     * the current position.
     */
    public synchronized void onStop() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        mState = State.Initialized;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Reads the item at the current position; after that, the listener chains each
            // following item.
            readAllArticles();

            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {

                    // Shares the instance lock with onStop and onDestroy; once they have nulled
                    // the engine, the loop ends here.
                    synchronized (TTSManager.this) {
                        if (tts == null) {
                            return;
                        }
                        // With all three selected the order runs 0 date, 1 weather, then at 2 each
                        // headline. After the last headline (index 9 of 10), both indexes return
                        // to 0 and the date is read again.
                        if (mSelectedTTSTypeHeadlinesEnable) {
                            if (mFinishReadHeadLines) {
                                if (HEADLINE_TITLE < newsList.size() - 1) {
                                    HEADLINE_TITLE++;
                                } else {
                                    CURRENT_TITLE = 0;
                                    HEADLINE_TITLE = 0;
                                }
                            } else {
                                CURRENT_TITLE++;
                            }
                        } else if (mSelectedTTSTypeDateTimeEnable) {
                            // Date and weather without headlines: the index toggles 0, 1, 0, so
                            // the date and the weather alternate.
                            if (mSelectedTTSTypeWeatherEnable) {
                                if (CURRENT_TITLE > 0) {
                                    CURRENT_TITLE = 0;
                                } else {
                                    CURRENT_TITLE++;
                                }
                            } else {
                                CURRENT_TITLE = 0;
                            }
                        } else {
                            // Only weather is selected here, so readAllArticles reads the weather
                            // again whatever this value is.
                            CURRENT_TITLE = 1;
                        }

                        playDividerTone();
                        readAllArticles();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }
            });

        } else {
            Log.e("TTS_LANGUAGE", "Initilization Failed!");
        }
    }

    @SuppressWarnings("deprecation")
    public void readAllArticles() {
        // The weather slot is 1 when date/time is enabled and 0 otherwise. Without headlines,
        // weather is read whenever the date is not due.
        if (mSelectedTTSTypeDateTimeEnable && CURRENT_TITLE == 0) {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm", Locale.getDefault());

            String dateText = sdf.format(currentTime);

            String mLanguage = Locale.getDefault().toString();
            int result = tts.setLanguage(new Locale(mLanguage));
            // Only the language choice differs between these branches; readTitle repeats the
            // language check itself.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS_LANGUAGE", "This Language is not supported");
                mLanguage = "en_US";
                readTitle(dateText, mLanguage);
            } else {
                readTitle(dateText, mLanguage);
            }
        } else if (mSelectedTTSTypeWeatherEnable && (!mSelectedTTSTypeHeadlinesEnable
                || CURRENT_TITLE == (mSelectedTTSTypeDateTimeEnable ? 1 : 0))) {
            // When no preference is stored, this default matches the units used for the fetch.
            int temperatureUnits = mWeatherUnits;
            if (Preferences.getWeatherUnits() != 0) {
                temperatureUnits = Preferences.getWeatherUnits();
            }
            if (mCurrentWeather != null) {
                String text = mCurrentWeather.getmName() + " "
                        + mCurrentWeather.getmWeatherMain().getmTemp() + " "
                        + getWeatherUnitsTemp(temperatureUnits) + ", "
                        + mCurrentWeather.getmWeatherCondition().get(0).getmDescription();
                String mLanguage = Locale.getDefault().toString();
                int result = tts.setLanguage(new Locale(mLanguage));
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS_LANGUAGE", "This Language is not supported");
                    mLanguage = "en_US";
                    readTitle(text, mLanguage);
                } else {
                    readTitle(text, mLanguage);
                }
            } else {
                // Missing weather is skipped: it moves on to headlines, or else returns to index 0
                // and recurses.
                if (mSelectedTTSTypeHeadlinesEnable) {
                    CURRENT_TITLE++;
                } else {
                    CURRENT_TITLE = 0;
                }
                readAllArticles();
            }
        } else if (mSelectedTTSTypeHeadlinesEnable) {
            if (newsList.size() > 0) {
                String mLanguage = Locale.getDefault().toString();
                int result = tts.setLanguage(new Locale(mLanguage));
                // The device locale decides the path. If it is unsupported the headline is read in
                // English; otherwise it is read in the headline's own language code, which
                // readTitle also falls back from.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS_LANGUAGE_HEADLINES", "This Language is not supported");
                    mLanguage = "en_US";
                    readTitle(mLanguage);
                } else {
                    readTitle(newsList.get(HEADLINE_TITLE).getmLanguageCode());
                }
            } else {
                // An empty list restarts at the first segment. If headlines are the only
                // selection, nothing is spoken, no onDone fires, and reading stops.
                CURRENT_TITLE = 0;
                if (mSelectedTTSTypeDateTimeEnable || mSelectedTTSTypeWeatherEnable) {
                    readAllArticles();
                }
            }
        }
    }

}
