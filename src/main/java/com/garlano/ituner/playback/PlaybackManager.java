/*
 * Connects a Playback implementation to an Android media session. MediaSessionCallback turns
 * session commands (play, pause, stop, seek, skip, search, play by media id, and the favorite
 * custom action) into calls on the current Playback and on the static MediaService instance
 * sService. Results go back to the owner through PlaybackServiceCallback. Playback status and
 * error events come back through the Playback.Callback methods, which rebuild the session metadata
 * and playback state in updatePlaybackState2 from what the service reports. Shared state is the
 * swappable mPlayback, the mPreviousRadios stack used by skip next and previous, and the service's
 * queue and queue position used in car UI mode.
 */
package com.garlano.ituner.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.AutoHelpers;
import com.garlano.ituner.wear.WearListenerService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import java.util.List;
import java.util.Stack;

import static com.garlano.ituner.media.service.MediaService.sService;

/**
 * Registers itself as the callback of every Playback it drives, so status changes and errors from
 * whichever instance is current reach updatePlaybackState2.
 */
public class PlaybackManager implements Playback.Callback {

    private static final String MEDIA_PODCASTS_ID = "__PODCASTS__";
    private static final String MEDIA_RECENTS_ID = "__RECENTS__";
    private static final String MEDIA_ROOT_ID = "__ROOT__";
    private static final String MEDIA_FAVORITES_ID = "__FAVORITES__";
    private static final String MEDIA_TOPS_ID = "__TOPS__";
    private static final String MEDIA_NEAR_ME_ID = "__NEAR_ME__";
    private static final String MEDIA_ITEM_PODCAST_PREFIX = "podcast:";
    /**
     * A media id starting with this prefix carries, after its first colon, an index into
     * MediaService's podcast episode cache; playFromMediaId parses it.
     */
    private static final String MEDIA_ITEM_PODCAST_EPISODE_PREFIX = "podcast_episode:";
    private static final String MEDIA_ID_EMPTY_ROOT = "__EMPTY_ROOT__";
    /**
     * onPlayFromMediaId reads this extras key and the next one to rebuild the service queue and
     * its position before playing.
     */
    private static final String MEDIA_ITEM_EXTRA_PARENT_ID = "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID";
    private static final String MEDIA_ITEM_EXTRA_QUEUE_POSITION = "MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION";
    private static final String TAG = "PlaybackManager";
    private final PlaybackServiceCallback mServiceCallback;
    private final MediaSessionCallback mMediaSessionCallback;
    /**
     * Radios left through the related-radio fallback of onSkipToNext. Each one is pushed on the
     * way forward and popped by onSkipToPrevious, so previous retraces the path and next skips any
     * radio already on the stack.
     */
    private final Stack<Radio> mPreviousRadios = new Stack<>();
    private final MediaSessionCompat mMediaSession;
    /**
     * This field is not final because switchToPlayback replaces it. Session callbacks read it at
     * call time, so they always act on the newest instance.
     */
    private Playback mPlayback;
    private Context mContext;

    /**
     * Constructor
     *
     * @param serviceCallback Callback to inform of events
     * @param resources       Resources instance
     * @param playback        Instance of current playback
     */

    public PlaybackManager(
            PlaybackServiceCallback serviceCallback, Resources resources,
            Playback playback, Context context, MediaSessionCompat mediaSession) {
        mServiceCallback = serviceCallback;
        mMediaSessionCallback = new MediaSessionCallback();
        mPlayback = playback;
        // Setting the callback in the constructor means status and error events trigger
        // updatePlaybackState2 from the start.
        mPlayback.setCallback(this);

        mContext = context;
        mMediaSession = mediaSession;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    public Playback getPlayback() {
        return mPlayback;
    }

    /**
     * Returns the live stack, not a copy, so changes made by callers alter skip navigation.
     */
    public Stack<Radio> getmPreviousRadios() {
        return mPreviousRadios;
    }

    /**
     * Handle a request to play music
     */
    public void handlePlayRequest() {

    }

    /**
     * Handle a request to pause music
     */
    public void handlePauseRequest() {

    }

    /**
     * Handle a request to stop music
     */
    public void handleStopRequest(String withError) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        // The state argument is not used. Metadata and state are rebuilt from the service's own
        // flags.
        updatePlaybackState2();
    }

    @Override
    public void onError(String error) {
        // The error text is not used here. The published state is recomputed from the service like
        // any other status change.
        updatePlaybackState2();
    }

    @Override
    public void setCurrentMediaId(String mediaId) {

        Log.d(TAG, "setCurrentMediaId" + mediaId);
    }

    /**
     * Hands playback to a new instance, carrying over the current media id and stream position.
     * The new instance is started before the old one is stopped. A negative position is clamped,
     * so -1 becomes a seek to 0. A null argument is rejected before any state is read.
     */
    public void switchToPlayback(Playback playback, boolean resumePlaying) {
        if (playback == null) {
            throw new IllegalArgumentException("Playback cannot be null");
        }
        final int oldState = mPlayback.getState();
        final int pos = mPlayback.getCurrentStreamPosition();
        final String currentMediaId = mPlayback.getCurrentMediaId();
        final Playback oldPlayback = mPlayback;
        // The callback is attached before start(), so events raised while the new instance starts
        // already reach this manager.
        playback.setCallback(this);
        playback.setCurrentMediaId(currentMediaId);
        playback.seekTo(pos < 0 ? 0 : pos);
        playback.start();
        // finally swap the instance
        mPlayback = playback;

        // The switch tests the old state, and the stop call acts on the old playback instance.
        // STATE_NONE does nothing and unlisted states are only
        // logged.
        switch (oldState) {
            case PlaybackStateCompat.STATE_NONE:
                break;
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                // Only the old instance is stopped here, and only after the new one is running.
                // The owner is then told playback started, even if the old state was paused or
                // stopped.
                oldPlayback.stop(true, "");
                mServiceCallback.onPlaybackStart();
                break;
            default:
                Log.d(TAG, "Default called. Old state is " + oldState);
        }
    }

    /**
     * Session-level command handler returned by getMediaSessionCallback. Each handler reads
     * sService at call time, and most do nothing while the service is absent.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            Log.d("MP", "Playback Manager OnPlay");
            // When something is already loaded, it is reopened through a service command tagged
            // EXTERNAL_BUTTON. With nothing loaded, a radio starts only in car UI mode, taken from
            // the default country's top list.
            if (sService != null) {
                if (sService.getCurrentPlayable() != null) {
                    Playable current = sService.getCurrentPlayable();

                    MediaServiceCommandHelper.issueOpenFromID(mContext.getApplicationContext(), current, current.getPlayableType(), "EXTERNAL_BUTTON");
                } else {
                    if (AutoHelpers.isCarUiMode(mContext)) {
                        Country lastCountry = Preferences.getDefaultCountry();

                        if (lastCountry != null) {
                            List<Radio> list = Radio.getTopForCountry(MyApplication.getInstance().getDaoSession(), lastCountry.getId(), 1);

                            if(list != null) {

                                // The body ends with break, so at most the first radio in the list
                                // is opened. An empty list opens nothing.
                                for (Radio r : list) {
                                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0);

                                    mPlayback.open(r, "PLAYER");
                                    mServiceCallback.onPlaybackStart();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
        }

        @Override
        public void onSeekTo(long position) {
            // Playback.seekTo takes an int, so the long position from the session is narrowed by
            // the cast.
            mPlayback.seekTo((int) position);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {

            // Without extras, the parent id stays null and the position stays -1. With extras but
            // no position key, Bundle.getLong returns 0.
            if (sService != null) {
                String parentID = null;
                long position = -1L;
                if (extras != null) {
                    parentID = extras.getString(MEDIA_ITEM_EXTRA_PARENT_ID);
                    position = extras.getLong(MEDIA_ITEM_EXTRA_QUEUE_POSITION);
                }

                sService.setmCurrentQueuePosition(position);
                // The queue is rebuilt from the parent id before playing, so later skip next and
                // previous in car mode step through this queue.
                sService.setmCurrentQueue(sService.getQueue(mContext, parentID));

                playFromMediaId(mediaId);
            }
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {

            // TextUtils.isEmpty is true for both null and "", so a blank voice query reopens the
            // last radio instead of searching.
            if(TextUtils.isEmpty(query)) {
                MediaServiceCommandHelper.issueOpenLastRadioCommand(mContext);
                return;
            }

            Country lastCountry = Preferences.getDefaultCountry();


            // The search is limited to the default country, so with no default country the request
            // is dropped.
            if(lastCountry == null)
                return;

            List<Radio> list = Radio.searchForString(MyApplication.getInstance().getDaoSession(), query, lastCountry.getId());

            Radio r = null;

            // Only the first search result is used. A null or empty result list leaves r null, and
            // nothing is played.
            if(list != null && !list.isEmpty())
                r = list.get(0);

            // Even with a match, nothing opens unless the service exists.
            if((sService != null) && r != null) {

                mPlayback.open(r, "ANDROID_AUTO");
                mServiceCallback.onPlaybackStart();
            }
        }


        @Override
        public void onSkipToNext() {
            // Copying sService into a local keeps every check and call below on the same instance.
            MediaService service = sService;
            // In car mode with a queue, next moves within the queue. The position must be at least
            // 0 and below size - 1. For example, with 5 items, positions 0 to 3 advance to 1 to 4.
            // At position 4, or at -1, nothing happens: there is no wrap, and no fall-through to
            // the other branch.
            if (AutoHelpers.isCarUiMode(mContext) && service != null && service.getmCurrentQueue() != null) {

                if (service.getmCurrentQueue() != null
                        && !service.getmCurrentQueue().isEmpty()
                        && service.getmCurrentQueuePosition() >= 0
                        && service.getmCurrentQueuePosition() < (service.getmCurrentQueue().size() - 1)) {

                    // Podemos asumir que estamos en cola, así que el objeto Playable.
                    service.setmCurrentQueuePosition(service.getmCurrentQueuePosition() + 1);
                    String mediaId = service.getmCurrentQueue().get((int) service.getmCurrentQueuePosition()).getDescription().getMediaId();
                    playFromMediaId(mediaId);
                }
            } else {
                // Outside queue mode, the current playable supplies its own next item from the
                // database. If it has none and it is a Radio, the fallback below is tried.
                if (service != null) {
                    Playable currentPlaying = service.getCurrentPlayable();
                    Playable next = null;

                    if (currentPlaying != null) {
                        next = currentPlaying.getNextPlayable(MyApplication.getInstance().getDaoSession());
                    }

                    if (next != null) {
                        AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_OTHER", 0);
                        mPlayback.open(next, "PLAYER");
                        mServiceCallback.onPlaybackStart();
                    } else {
                        // No next playable: try a related radio not played before

                        if (currentPlaying instanceof Radio) {
                            Country lastCountry = Preferences.getDefaultCountry();

                            List<Radio> list = lastCountry != null
                                    ? Radio.getRelated(MyApplication.getInstance().getDaoSession(), currentPlaying.getObjectId(), lastCountry.getId(), 5)
                                    : null;

                            Radio r;

                            if (list != null) {
                                // Takes the first related radio not already on mPreviousRadios,
                                // compared with contains. The current radio is pushed before
                                // opening the new one, so previous can return to it. If every
                                // related radio is on the stack, nothing changes.
                                for (Radio rr : list) {
                                    if (!mPreviousRadios.contains(rr)) {
                                        AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0);
                                        r = rr;
                                        mPreviousRadios.push((Radio) currentPlaying);
                                        mPlayback.open(r, "PLAYER");
                                        mServiceCallback.onPlaybackStart();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSkipToPrevious() {

            MediaService service = sService;

            if (AutoHelpers.isCarUiMode(mContext) && service != null && service.getmCurrentQueue() != null) {

                // Queue-mode previous needs a position above 0 and below the queue size. For
                // example, with 5 items, position 3 becomes 2, and position 0 does nothing.
                if (service.getmCurrentQueue() != null
                        && !service.getmCurrentQueue().isEmpty()
                        && service.getmCurrentQueuePosition() > 0
                        && service.getmCurrentQueuePosition() < service.getmCurrentQueue().size()) {

                    // Podemos asumir que estamos en cola, así que el objeto Playable.
                    service.setmCurrentQueuePosition(service.getmCurrentQueuePosition() - 1);

                    String mediaId = service.getmCurrentQueue().get((int) service.getmCurrentQueuePosition()).getDescription().getMediaId();

                    playFromMediaId(mediaId);
                }
            } else {
                // Outside queue mode, the playable's own previous item comes first. Only when it
                // has none is the radio stack consulted.
                if (service != null) {
                    Playable currentPlaying = service.getCurrentPlayable();
                    Playable previous = null;

                    if (currentPlaying != null) {
                        previous = currentPlaying.getPreviousPlayable(MyApplication.getInstance().getDaoSession());
                    }


                    if (previous != null) {
                        AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_OTHER", 0);
                        mPlayback.open(previous, "PLAYER");
                        mServiceCallback.onPlaybackStart();
                    } else {
                        // Pop removes the radio, so repeated presses walk back through the chain
                        // built by onSkipToNext until the stack is empty.
                        if (currentPlaying instanceof Radio && !mPreviousRadios.isEmpty()) {
                            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0);
                            Radio r = mPreviousRadios.pop();
                            mPlayback.open(r, "PLAYER");
                            mServiceCallback.onPlaybackStart();
                        }
                    }
                }
            }
        }

        @Override
        public void onStop() {
            // Casting is stopped unconditionally. The local stop and the owner notification happen
            // only when something is loaded.
            mPlayback.stopCasting(true);

            if (sService != null && sService.getCurrentPlayable() != null) {
                mPlayback.stop(false, "");

                mServiceCallback.onPlaybackStop();
            }
        }

        @Override
        public void onPause() {
            if (sService != null && sService.getCurrentPlayable() != null) {
                // Pause is used only when the item allows it and is actually playing. Any other
                // case, such as a non-pausable item or one that is not playing, is stopped
                // instead. The owner gets onPlaybackStop either way.
                if (sService.getCurrentPlayable().isPausable() && sService.isPlaying()) {
                    mPlayback.pause();
                } else {
                    mPlayback.stop(false, "");
                }
                mServiceCallback.onPlaybackStop();
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Only logs the key. super.onMediaButtonEvent maps the key event to the transport
            // handlers above, such as onPlay and onPause.
            KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            Log.d("MP", "PlaybackManager.MediaButtonEvent: " + ke.toString());
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {

            // A switch on a null String throws NullPointerException, so null actions are dropped
            // first. The handled action string is the one attached as a custom action in
            // updatePlaybackState2.
            if (action == null) return;

            switch (action) {
                case "com.garlano.ituner.favorite":
                    toggleCurrentPlayableAsFavorite();
                    break;
            }
        }

        /**
         * Accepts two id forms. For a podcast episode id, the text after the first colon is the
         * cache index: "podcast_episode:3" gives index 3. An out-of-range index leaves the episode
         * null, and nothing plays. Any other id is parsed as a numeric radio id. The queue-report
         * flag is set to true only for episodes, which makes updatePlaybackState2 publish the
         * active queue item.
         */
        private void playFromMediaId(String mediaId) {

            if (sService != null) {

                if (mediaId.startsWith(MEDIA_ITEM_PODCAST_EPISODE_PREFIX)) {
                    sService.setmQueueReportPosition(true);
                    String podcastEpisodeStringPosition = mediaId.substring(mediaId.indexOf(":") + 1);
                    // Integer.parseInt throws NumberFormatException if the text after the colon is
                    // not a decimal integer.
                    int podcastEpisodePosition = Integer.parseInt(podcastEpisodeStringPosition);

                    PodcastEpisode podcastEpisode = null;
                    // Holds the cache's monitor across the bounds check and the get, so the index
                    // stays valid against code that locks the same list.
                    synchronized (MediaService.getsPodcastEpisodesCache()) {
                        if (podcastEpisodePosition >= 0 && podcastEpisodePosition < MediaService.getsPodcastEpisodesCache().size()) {
                            podcastEpisode = (PodcastEpisode) MediaService.getsPodcastEpisodesCache().get(podcastEpisodePosition);
                        }
                    }
                    if (podcastEpisode != null) {
                        mPlayback.open(podcastEpisode, "");
                        mServiceCallback.onPlaybackStart();
                    }
                } else {
                    sService.setmQueueReportPosition(false);
                    // Long.parseLong requires the whole id to be numeric. The looked-up radio is
                    // passed straight to open.
                    Radio r = Radio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(mediaId));

                    mPlayback.open(r, "");
                    mServiceCallback.onPlaybackStart();
                }
            }
        }
    }

    /**
     * Toggles the favorite flag of the loaded item and syncs it, records an analytics event, and
     * pushes metadata to the watch. The star icon in the session state only changes on the next
     * updatePlaybackState2 call, because the icon is chosen there.
     */
    public void toggleCurrentPlayableAsFavorite() {

        if ((sService != null) && (sService.getCurrentPlayable() != null)) {

            UserSelectedEntity.toggleAsFavoriteAndSync(mContext, MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), sService.getCurrentPlayable());

            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);

            WearListenerService.syncMetadata(mContext);
        }
    }

    private void setCustomAction(PlaybackStateCompat.Builder stateBuilder) {
    }

    /**
     * Publishes the session metadata, then the playback state, from one snapshot of the service's
     * fields taken at the top. Metadata is set even when the service is absent. The playback state
     * is only built and sent when the service exists.
     */
    public void updatePlaybackState2() {

        if (mMediaSession == null) {
            return;
        }

        // A single read of sService keeps all the reads below consistent, even if the static field
        // changes meanwhile.
        MediaService service = sService;

        Playable currentPlayable = null;

        String currentMetadataString;
        int duration;
        Bitmap currentImage;
        Music currentRadio;

        if (service != null) {
            currentPlayable = service.getCurrentPlayable();
        }

        if (service != null) {
            currentRadio = service.getCurrentMusic();
        } else {
            currentRadio = null;
        }

        if (service != null) {
            currentMetadataString = service.getCurrentMetadataString();
        } else {
            currentMetadataString = null;
        }

        if (service != null) {
            duration = service.getDuration();
        } else {
            duration = 0;
        }

        if (service != null) {
            currentImage = service.getCurrentImage();
        } else {
            currentImage = null;
        }

        MediaMetadataCompat metadata;
        // Set actual metadata
        if (currentRadio != null && currentPlayable != null && currentMetadataString != null && !currentMetadataString.isEmpty()) {

            // Used when the service has a current Music, a current playable, and a non-empty
            // metadata string. The title comes from the playable, the media id and art URI come
            // from the Music object, and the metadata string fills the subtitle, artist, album and
            // description fields. No duration is put in this branch.
            metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(currentRadio.getId()))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, currentRadio.getImageURL(false))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentPlayable.getTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayable.getTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, currentMetadataString)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, currentMetadataString)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (currentImage == null ? BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher) : currentImage))
                    .build();

        } else if (currentPlayable != null) {
            // With no metadata string, the playable's own subtitle fills those fields, and the
            // service duration is added. In both branches, the launcher icon is decoded as album
            // art when the service has no image.
            metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(currentPlayable.getObjectId()))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, currentPlayable.getImageURL(false))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentPlayable.getTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentPlayable.getTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, currentPlayable.getSubTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, currentPlayable.getSubTitle(mContext).toString())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (currentImage == null ? BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher) : currentImage))
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .build();
        } else {
            // With nothing loaded, only a welcome title is published. For country radio apps, the
            // display title is formatted with app_name, while the title uses the app codename.
            metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, AppSettingsManager.getInstance().isCountryRadioApp() ? mContext.getString(R.string.TRANS_WELCOME_COUNTRY_RADIOS, mContext.getString(R.string.app_name)) : mContext.getString(R.string.TRANS_WELCOME))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, AppSettingsManager.getInstance().isCountryRadioApp() ? mContext.getString(R.string.TRANS_WELCOME_COUNTRY_RADIOS, AppSettingsManager.getInstance().getAppCodename()) : mContext.getString(R.string.TRANS_WELCOME))
                    .build();
        }
        mMediaSession.setMetadata(metadata);

        // Cálculo del estado de reproducción
        int state = PlaybackStateCompat.STATE_NONE;

        if (service != null) {

            // The checks run in order, and the first match wins. A pause caused by transient focus
            // loss is still reported as PLAYING, and only this branch registers start of playing.
            // Loading maps to BUFFERING. If no flag matches, the state stays STATE_NONE.
            if (service.isPlaying() || service.isPausedByTransientLossOfFocus()) {
                state = PlaybackStateCompat.STATE_PLAYING;

                MyApplication.getInstance().registerStartPlaying();
            } else if (service.isPaused()) {
                state = PlaybackStateCompat.STATE_PAUSED;
                MyApplication.getInstance().registerStopPlaying();
            } else if (service.isStoped()) {
                MyApplication.getInstance().registerStopPlaying();
                state = PlaybackStateCompat.STATE_STOPPED;
            } else if (service.isLoading()) {
                state = PlaybackStateCompat.STATE_BUFFERING;

                MyApplication.getInstance().registerStopPlaying();
            } else {
                MyApplication.getInstance().registerStopPlaying();
            }
        } else {
            MyApplication.getInstance().registerStopPlaying();
        }

        // Cálculo de acciones disponibles
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

        // The service's action set replaces the default entirely; it is not merged with it.
        if (service != null) {
            actions = service.getAvailableActions();
        }

        // The favorite icon shows a filled star when the current playable is already a favorite,
        // so the action reflects the toggle state.
        int iconForFavorite = R.drawable.mytuner_vec_star;

        if (UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), currentPlayable)) {
            iconForFavorite = R.drawable.mytuner_vec_star_filled;
        }

        // -1 is reported as the position only when there is no service.
        long currentPosition = -1;

        if (service != null) {
            currentPosition = service.getCurrentPosition();
        }

        // Establecemos playbackstate
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        if (service != null) {

            // Set only for items started as podcast episodes through playFromMediaId, which turns
            // this flag on.
            if (service.ismQueueReportPosition()) {
                stateBuilder.setActiveQueueItemId(service.getmCurrentQueuePosition());
            }

            stateBuilder.setActions(actions);
            // Acción personalizada de favoritos cuando hay un playable actual

            if (service.getCurrentPlayable() != null) {
                // The action string must match the one checked in onCustomAction. The label is the
                // favorites header text, and the icon is the star chosen above.
                String favorite = service.getString(R.string.TRANS_HOME_HEADER_FAVORITES);
                PlaybackStateCompat.CustomAction customAction = new PlaybackStateCompat.CustomAction.Builder("com.garlano.ituner.favorite", favorite, iconForFavorite)
                        .build();
                stateBuilder.addCustomAction(customAction);
            }

            // A speed of 1 and an elapsedRealtime timestamp let session clients extrapolate the
            // position while playing.
            stateBuilder.setState(state, currentPosition, 1, SystemClock.elapsedRealtime());

            mServiceCallback.onPlaybackStateUpdated(stateBuilder.build());

            // A notification is requested for playing, paused and buffering, but not for none or
            // stopped.
            if (state != PlaybackStateCompat.STATE_NONE && state != PlaybackStateCompat.STATE_STOPPED) {
                    mServiceCallback.onNotificationRequired();
            }
        }
    }

    /**
     * Implemented by the owner of this manager. onPlaybackStart follows each open or switch,
     * onPlaybackStop follows stop or pause, and onPlaybackStateUpdated receives every state built
     * in updatePlaybackState2.
     */
    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);
    }
}
