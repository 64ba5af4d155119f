/*
 * Drives the sliding player panel: a compact bar with play, favorite and pro buttons, and an
 * expanded detail view with artwork, scan buttons, volume, podcast progress and a list of related
 * items. All state is read from the static MediaService.sService: broadcast events run updateUI
 * and, for play state or metadata changes, rebuild the progress bar, after which ProgressHandler
 * ticks every 100 ms while playing and saves podcast positions to the database. Related items come
 * from NavigationRestTask background calls whose results onTaskCompleted merges into relatedItems
 * and sections before rebuilding the adapters. A generation counter drops results from loads made
 * for an earlier playable. Event receivers live from onResume to onPause, and the volume observer
 * and ad cycle from onStart to onStop.
 */
package com.garlano.ituner.application.fragments.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.natives.AdvancedNativeAd;
import com.garlano.ituner.analytics.Analytics;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.BadgesActivity;
import com.garlano.ituner.application.activities.SettingsDialogActivity;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.NavigationRVFragmentAdapter;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.BundledMusic;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SlidingPlayerFragment extends Fragment implements View.OnClickListener, View.OnCreateContextMenuListener {

    /**
     * Message code for progress ticks. ProgressHandler reacts only to this code, and
     * queueNextRefresh removes pending messages with it so that no more than one tick waits in the
     * queue.
     */
    private static final int REFRESH_MESSAGE = 1;
    /**
     * Delay between progress ticks, in milliseconds. At 100 the elapsed label and seek bar update
     * about ten times a second, and savePlayerProgress runs on every tick, which is why it
     * throttles its own writes.
     */
    private static final int REFRESH_DELAY = 100; // MS
    /**
     * Period of the self-rescheduling runnable in scheduleChangeNativeAdsVisibility. Each run
     * inverts the flag and posts the next run this many milliseconds later, while the app is free.
     */
    private static final int NATIVE_TRANSITION_MS = 8_000; // MS
    /**
     * System settings key whose URI onStart observes, so that mVolumeObserver can resync the
     * volume seek bar when the music volume changes outside this fragment.
     */
    private static final String MUSIC_VOLUME_URI = "volume_music_speaker";

    private static final int RV_ITEM_TYPE_1 = 0;
    private static final int RV_ITEM_TYPE_2 = 1;

    /**
     * Shared by every task and fragment instance because it is static. A song history call for a
     * Radio stores that radio here, and every other call type clears it at the start of
     * doInBackground. A SongHistory playable then fetches the history of this radio and lists it
     * under a current station header.
     */
    private static Playable lastRadio;

    protected final int mLayoutResource = R.layout.fragment_sliding_player;

    private NavigationEntity<?> mEntity;

    //UI fields
    private View mRlProgressContainer;
    private View mSpaceTop;
    private View mSpaceBottom;
    private ImageView mIvStation;
    private ImageView mIvArtwork;
    private ImageView mIvDetailAnim;
    private ImageView mIbScan;
    private ImageView mIvDetailPlayWrapper;

    private View mRlSongInfo;
    private ImageButton mIbSongFav;
    private TextView mTvDetailTitle;
    private TextView mTvEllapsed;
    private TextView mTvDuration;
    private TextView mTvDetailSubtitle;
    private ImageView mIbDetailPlay;
    private ImageView mIbVolume;
    private ImageView mIbDetailClose;
    private ImageView mIbZzz;
    private ImageView mIbFav;
    private MediaRouteButton mMediaRouteButton;
    private ImageView mIbDetailBuy;
    private ImageView mIbDetailBuy2;
    private ImageButton mIbDetailShare;
    private ImageButton mIbMore;
    private LinearLayout mllVolume;
    private ImageButton mIbClock;
    private ImageView mIbAlarm;
    private ImageView mIbPrevious;
    private ImageView mIbStationFav;
    private ImageView mIbStationMore;
    private SeekBar mSbVolume;
    private SeekBar mSbProgress;
    private View mPlayerControls;
    private View mPlayerCenterWrapper;
    private ImageView mIvBlurredBg;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private ImageView mIbPlay;
    private ImageView mIvAnim;
    private ImageView mIbPro;
    private TextView mTvMusicTitle;
    private TextView mTvMusicArtist;
    /**
     * Left null in country radio apps, because onCreateView looks it up only otherwise;
     * loadRelatedItems checks it and then loads nothing.
     */
    private ContextMenuRecyclerView mLlRelatedItemsContainer;
    private ImageView mIvPlayWrapper;
    private TextView mTvNoResults;
    private LinearLayout mllSuggestions;

    private int currentPosition;
    /**
     * Set by updateUI from the current playable. It also serves as the blurred background source
     * when the current song has no artwork of its own.
     */
    public String playableImageURL;
    /**
     * URL last loaded into the blurred background. It starts empty, so the first non-empty URL
     * loads, and later updateUI calls skip the costly blur when the URL has not changed.
     */
    private String mBlurredBgImageUrl = "";
    /**
     * Rebuilt by every onTaskCompleted around mAdapter. Row clicks and the context menu use it to
     * turn list positions, which count header rows, into indexes of the item list.
     */
    public SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    /**
     * Last position read back from the database by getInitialPlayerProgress, in milliseconds, or
     * null when the playable has no stored row.
     */
    private Integer savedTime;
    /**
     * Playable whose saved position was already applied, compared by reference. Because of it, the
     * seek happens once per opened playable. PLAYER_PLAYABLE_CHANGED resets it to null so the next
     * playable gets its own restore.
     */
    private Playable mRestoredPlayable;

    private AdvancedNativeAd mAdvancedNativeAd;
    /**
     * Handler that holds the pending ad toggle runnable. removeAndDestroyNativeAd clears all of
     * its callbacks, which ends the cycle until showCoverAndReloadNativeAd starts it again.
     */
    private final Handler mAdsAnimationHandler = new Handler();

    /**
     * Holds the fragment only weakly, so a queued tick does not keep a finished fragment in
     * memory.
     */
    private final ProgressHandler mProgressHandler = new ProgressHandler(this);
    /**
     * True from the start to the end of a drag on the progress bar. While it is set, refresh does
     * not overwrite mElapsed from the service, so the thumb follows the finger instead of jumping
     * back to the playback position.
     */
    private boolean mTouchingProgressSeekbar;
    /**
     * Both values stay -1 until updatePlayerProgress first sets them. refresh draws a position
     * only when 0 < mElapsed < mDuration, so a stream with duration 0 never shows one.
     */
    private int mElapsed = -1;
    private int mDuration = -1;

    /**
     * Host activity, when it implements SlidingPanelActionListener. It is set in onAttach, cleared
     * in onDetach, and receives every open and close request for the panel.
     */
    private SlidingPanelActionListener mListener;

    /**
     * Whether the volume controls row is shown. The volume icon click flips it together with the
     * row's visibility.
     */
    private boolean VolumeVisible = false;
    private int sectionsize = 0;
    private boolean haspodcast = false;
    private boolean hassonghistory = false;
    /**
     * Collects the results of every task started by one load. loadRelatedItems clears it, each
     * onTaskCompleted appends to it and builds a new adapter from the whole list, so the two tasks
     * for a radio end up shown together in the order they finished.
     */
    private final List<NavigationEntityItem> relatedItems = new ArrayList<>();
    private SuggestionsAdapter mAdapter;
    /**
     * Header positions matching relatedItems. Each Section starts at the index of the first item
     * of its block. For example, 3 podcasts followed by 5 suggested radios give sections at 0 and
     * 3.
     */
    final List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
    /**
     * Ensures the suggested radios block is added at most once per load, even though both radio
     * tasks reach onTaskCompleted. Once set, it also blocks the nearest-radio fallback.
     */
    public boolean hasShowSuggestions = false;
    /**
     * Number of empty result lists in the current load. The nearest-radio fallback needs more than
     * one, so for a radio both of its tasks must return nothing before it applies.
     */
    public int noResultsCounter = 0;
    /**
     * Guard that makes registration and unregistration run once each. onPause and onDestroy both
     * unregister, and the second call finds the flag already false.
     */
    private boolean eventsRegistered = false;
    /**
     * Incremented by every loadRelatedItems. Each NavigationRestTask copies it when constructed,
     * and onPostExecute discards a result once a newer load has begun, so lists for an earlier
     * playable cannot mix into the current one.
     */
    private int mLoadGeneration;

    private AudioManager mAudioManager;
    /**
     * Radios left through the scan button, newest on top, so the previous button can return to
     * them in reverse order. updateUI disables scan once 50 are stored, and
     * clearPreviousIfNotRadio empties the stack when a non-radio starts.
     */
    private final Stack<Radio> mPreviousRadios = new Stack<>();
    /**
     * Subscribes once to player, favorite, purchase and badge broadcasts and to connectivity
     * changes. It is called from onResume, so events update the UI only while the fragment is
     * resumed.
     */
    private void RegisterReceivers() {
        if (!eventsRegistered) {

            EventsHelper.registerReceiver(
                    getActivity(),
                    mEventReceiver,
                    "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED",
                    "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE",
                    "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                    "com.garlano.mytuner.events.IN_APP_SUCCESSFUL",
                    "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED"
            );

            // Connectivity is subscribed through a separate helper from the broadcast actions.
            // mNetworkStateReceiver reloads the related list when the network comes back.
            EventsHelper.registerNetworkConnectivityListener(getActivity(), mNetworkStateReceiver);

            eventsRegistered = true;
        }
    }

    /**
     * Undoes both registrations. The network receiver is removed both as a receiver and as a
     * connectivity listener, matching the two ways it can have been added.
     */
    private void UnregisterReceivers() {
        if (eventsRegistered) {
            EventsHelper.unregisterReceiver(getActivity(), mEventReceiver);
            EventsHelper.unregisterReceiver(getActivity(), mNetworkStateReceiver);
            EventsHelper.unregisterNetworkConnectivityListener(getActivity(), mNetworkStateReceiver);

            eventsRegistered = false;
        }
    }

    /**
     * Empties the radio scan history as soon as something other than a radio plays, or when the
     * service is missing. A later radio therefore starts with the previous button disabled.
     */
    private void clearPreviousIfNotRadio() {
        Playable p = (MediaService.sService != null? MediaService.sService.getCurrentPlayable() : null);
        if(!(p instanceof Radio)) {
            mPreviousRadios.clear();
        }
    }

    /**
     * Layout for a radio that reports a current song. The song info row is shown, the spacers and
     * podcast progress are hidden, and the station image shrinks to 40% to make room for the song
     * artwork.
     */
    private void closeRadioImage() {
        if (mRlSongInfo != null)
            mRlSongInfo.setVisibility(View.VISIBLE);

        if (mSpaceTop != null)
            mSpaceTop.setVisibility(View.GONE);

        if (mSpaceBottom != null)
            mSpaceBottom.setVisibility(View.GONE);

        if (mRlProgressContainer != null)
            mRlProgressContainer.setVisibility(View.GONE);

        // Animates only while the scale is above 0.4, so repeated updateUI calls do not restart a
        // shrink that is already done.
        if (mIvStation != null && mIvStation.getScaleY() > 0.4f) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pivot is read inside the delayed runnable, from the view size at that
                    // moment. Bottom centre keeps the base of the image in place while it scales.
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(0.4f).scaleY(0.4f).setDuration(500).start();
                }
            }, 100);
        }
    }

    /**
     * Resumes a podcast from its stored position, once per opened playable. The seek happens only when the saved time is
     * above 0 and more than a second before the end. With a duration of 60,000 ms, a saved 59,500
     * is ignored and 30,000 is used.
     */
    private void getInitialPlayerProgress() {
        MediaService s = MediaService.sService;
        if(s == null) return;

        Playable currentPlayable = s.getCurrentPlayable();
        if(!(currentPlayable instanceof PodcastEpisode) && !(currentPlayable instanceof PodcastProgress)) return;
        // Returning before mRestoredPlayable is set when playback is not running means that a
        // later play state event tries the restore again.
        if(currentPlayable == mRestoredPlayable || !s.isPlaying()) return;
        mRestoredPlayable = currentPlayable;

        // getPlayerProgress also switches the layout to the podcast form as a side effect.
        savedTime = getPlayerProgress(currentPlayable);
        if(savedTime != null && savedTime > 0 && savedTime < s.getDuration() - 1000) {
            s.seekTo(savedTime);
        }
    }

    /**
     * Reads the stored position in milliseconds for either podcast type, keyed by mId. Other
     * playables, or no stored row, give null. intValue keeps positions below 2^31 ms, about 24.8
     * days, unchanged.
     */
    private Integer getPlayerProgress(Playable playable) {
        if(playable instanceof PodcastEpisode || playable instanceof PodcastProgress) {
            // Bit 0 of the player type flags chooses the progress layout. Flags 3 give 3 & 1 = 1,
            // so the progress bar is shown; flags 2 give 0, so the spacers are shown instead.
            openRadioImage(playable != null && (playable.getPlayerTypeFlags() & 1) == 1);
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            PodcastProgress podcastprogress = null;
            if(playable instanceof PodcastEpisode) {
                podcastprogress = PodcastProgress.get(daoSession, ((PodcastEpisode) playable).mId);
            } else {
                podcastprogress = PodcastProgress.get(daoSession, ((PodcastProgress) playable).mId);
            }
            if(podcastprogress != null) {
                Long podcasttime = podcastprogress.getmCurrentTime();
                Log.d("PREFERENCETIMEGET",  Long.toString(podcasttime));
                return podcasttime.intValue();
            }
        }

        return null;
    }

    /**
     * Starts a new related-items load. The lists, counters and suggestion flag are reset, and the
     * generation is bumped before any task is built, so results from earlier tasks are discarded
     * when they arrive.
     */
    private void loadRelatedItems() {
        Context ctx = getContext();
        if(isAdded() && ctx != null && mLlRelatedItemsContainer != null) {
            hasShowSuggestions = false;
            noResultsCounter = 0;
            relatedItems.clear();
            sections.clear();
            // Must happen before the new tasks are constructed, because each task copies
            // mLoadGeneration in its field initializer.
            mLoadGeneration++;

            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            Playable currentPlayable = (MediaService.sService != null? MediaService.sService.getCurrentPlayable() : null);
            // When offline, the suggestions block is hidden and a network error with a retry hint
            // is shown. No task starts, so the list stays hidden until mNetworkStateReceiver calls
            // this again after the connection returns.
            if(!Utils.isNetworkConnected(getContext())) {
                mTvNoResults.setVisibility(View.VISIBLE);
                mllSuggestions.setVisibility(View.GONE);
                String txt = ctx.getString(R.string.TRANS_NETWORK_ERROR) + "\n" + ctx.getString(R.string.TRANS_LIST_RETRY);
                mTvNoResults.setText(txt);
                mTvNoResults.setOnClickListener(this);
                return;
            } else {
                mTvNoResults.setVisibility(View.GONE);
                mllSuggestions.setVisibility(View.VISIBLE);
            }

            // Chooses the calls by playable type. A radio gets its podcasts and its song history.
            // A podcast episode outside music apps, or a stored podcast progress, gets its related
            // episodes and related podcasts. SongHistory gets the history of lastRadio and Music
            // gets a playlist. A null playable starts nothing.
            if (currentPlayable instanceof Radio) {
                new NavigationRestTask(this, getActivity(), "getRadioPodcasts", currentPlayable).execute();
                new NavigationRestTask(this, getActivity(), "getSongHistory", currentPlayable).execute();
            } else {
                if (currentPlayable instanceof PodcastEpisode && !AppSettingsManager.getInstance().isMusicApp()) {
                    new NavigationRestTask(this, getActivity(), "getRelatedPodcastsEpisodes", currentPlayable, daoSession).execute();
                    new NavigationRestTask(this, getActivity(), "getRelatedPodcasts", currentPlayable).execute();
                } else {
                    if (currentPlayable instanceof SongHistory) {
                        new NavigationRestTask(this, getActivity(), "getSongHistory", currentPlayable).execute();
                    } else if (currentPlayable instanceof PodcastProgress) {
                        new NavigationRestTask(this, getActivity(), "getRelatedPodcastsEpisodes", currentPlayable, daoSession).execute();
                        new NavigationRestTask(this, getActivity(), "getRelatedPodcasts", currentPlayable, daoSession).execute();
                    } else if (currentPlayable instanceof Music) {
                        new NavigationRestTask(this, getActivity(), "getRelatedPlaylist", currentPlayable, daoSession).execute();
                    }
                }
            }
        }
    }

    /**
     * Layout for a station or podcast without a current song. The song info row is hidden, either
     * the spacers or the progress container is shown depending on the flag, and the station image
     * grows back to full size.
     */
    private void openRadioImage(boolean showPodcastProgress) {
        if(mRlSongInfo != null)
            mRlSongInfo.setVisibility(View.GONE);

        if(mSpaceTop != null)
            mSpaceTop.setVisibility(showPodcastProgress? View.GONE:View.VISIBLE);

        if(mSpaceBottom != null)
            mSpaceBottom.setVisibility(showPodcastProgress?View.GONE:View.VISIBLE );

        if(mRlProgressContainer != null)
            mRlProgressContainer.setVisibility(showPodcastProgress?View.VISIBLE:View.GONE);

        // Animates only while the image is still shrunk, so calls at full size change nothing.
        if(mIvStation != null && mIvStation.getScaleY() < 1) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(1).scaleY(1).setDuration(500).start();
                }
            }, 100);
        }
    }

    /**
     * Schedules the next progress tick only while the state is STATE_PLAYING. Removing any pending
     * message first keeps at most one tick queued, so repeated calls do not speed up the 100 ms
     * cadence.
     */
    private void queueNextRefresh() {
        MediaService s = MediaService.sService;
        if(s == null) return;

        if (s.getPlayerState() == PlaybackStateCompat.STATE_PLAYING) {
            // The message is obtained before the removal, but it is not queued yet, so
            // removeMessages cannot affect it.
            Message msg = mProgressHandler.obtainMessage(REFRESH_MESSAGE);
            mProgressHandler.removeMessages(REFRESH_MESSAGE);
            mProgressHandler.sendMessageDelayed(msg, REFRESH_DELAY);
        }
    }

    /**
     * Runs on every tick. It takes the position from the service unless the user is dragging, then
     * updates the label and bar. With mElapsed 65,400, the label shows makeTimeString of 65
     * seconds. The position is then handed to savePlayerProgress.
     */
    private void refresh() {
        MediaService s = MediaService.sService;
        if (s != null) {
            if (!mTouchingProgressSeekbar) {
                mElapsed = s.getCurrentPosition();
            }

            if (mElapsed > 0 && mElapsed < mDuration) {
                String whereText = Utils.makeTimeString(getActivity(), mElapsed / 1000);
                mTvEllapsed.setText(whereText);

                mSbProgress.setProgress(mElapsed);
            }
            savePlayerProgress();
        }
    }

    /**
     * Resolves the image string in one of two ways. If it names a resource of this package (a full
     * name, since no default type is passed), a PNG of the same name in the images folder under
     * the public podcasts directory is preferred over the bundled resource. Otherwise the string
     * is loaded as a URL.
     */
    private void refreshImage(Context ctx, String imageUrl, ImageView imageView, boolean shouldUsePlaceholder, boolean shouldBlur) {
        Drawable placeholder = AppCompatDrawableManager.get().getDrawable(ctx, R.drawable.mytuner_vec_placeholder_stations);
        if(imageUrl != null && !imageUrl.isEmpty()) {
            int imageId = getContext().getResources().getIdentifier(imageUrl,null, getContext().getPackageName());
            RequestCreator requestCreator;
            if(imageId != 0) {
                String fileName = imageUrl + ".png";
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString() +
                        "/" + "myTuner" + "/" + "images" +
                        "/" + fileName;
                File img2 = new File(dirPath);
                if(img2.exists()) {
                    requestCreator = Picasso.with(ctx).load(img2);
                } else {
                    requestCreator = Picasso.with(ctx).load(imageId);
                }
            } else {
                requestCreator = Picasso.with(ctx).load(imageUrl);
            }
            if(shouldUsePlaceholder) {
                requestCreator.error(placeholder);
                requestCreator.placeholder(placeholder);
            }

            // The blur is sized from mIvBlurredBg whatever the target view, with radius 10; only
            // the background call sets shouldBlur.
            if(shouldBlur) {
                requestCreator.transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10));
            }
            requestCreator.into(imageView);
        } else {
            // With no image string and no placeholder requested, the view keeps its current image.
            // The blurred background therefore keeps the last blur.
            if(shouldUsePlaceholder) {
                imageView.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }
        }
    }
    /**
     * Same resolution as the five-argument form, plus optional fit().centerInside(), which scales
     * the image to the view's bounds. updateUI uses it for the compact player icon.
     */
    private void refreshImage(Context ctx, String imageUrl, ImageView imageView, boolean shouldUsePlaceholder, boolean shouldBlur, boolean fit) {
        Drawable placeholder = AppCompatDrawableManager.get().getDrawable(ctx, R.drawable.mytuner_vec_placeholder_stations);
        if(imageUrl != null && !imageUrl.isEmpty()) {
            int imageId = getContext().getResources().getIdentifier(imageUrl,null, getContext().getPackageName());
            RequestCreator requestCreator;
            if(imageId != 0) {
                String fileName = imageUrl + ".png";
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString() +
                        "/" + "myTuner" + "/" + "images" +
                        "/" + fileName;
                File img2 = new File(dirPath);
                if(img2.exists()) {
                    requestCreator = Picasso.with(ctx).load(img2);
                } else {
                    requestCreator = Picasso.with(ctx).load(imageId);
                }
            } else {
                requestCreator = Picasso.with(ctx).load(imageUrl);
            }
            if(fit) {
                requestCreator.fit().centerInside();
            }
            if(shouldUsePlaceholder) {
                requestCreator.error(placeholder);
                requestCreator.placeholder(placeholder);
            }

            if(shouldBlur) {
                requestCreator.transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10));
            }
            requestCreator.into(imageView);
        } else {
            if(shouldUsePlaceholder) {
                imageView.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }
        }
    }

    /**
     * Only cancels pending ad toggle runnables. It runs on stop, when the panel finishes closing,
     * and before each restart of the cycle.
     */
    private void removeAndDestroyNativeAd() {
        mAdsAnimationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves the podcast position. A write happens only when no row exists or the position has
     * moved more than 1000 ms past the stored one. Saved 30,000 and current 30,800 gives 30,000 <
     * 29,800, false, so no write. Current 31,100 gives 30,000 < 30,100, true, so the row is
     * written. Backward seeks never lower the stored value.
     */
    private void savePlayerProgress() {
        MediaService s = MediaService.sService;
        if(s == null) return;

        Playable currentPlayable = s.getCurrentPlayable();
        //save current progress Podcast App
        PodcastProgress podcastprogress = new PodcastProgress();
        if(currentPlayable instanceof PodcastEpisode) {
            PodcastEpisode podcastepisode = (PodcastEpisode)currentPlayable;
            // The extension is the text from the last dot, used only when that dot comes after the
            // last slash. ".../ep.mp3" gives ".mp3", while ".../v1.2/ep" gives "". Episode id 42
            // with ".mp3" is stored as file name "42.mp3".
            int extStart = podcastepisode.mMediaUrl.lastIndexOf(".");
            String ext = extStart > podcastepisode.mMediaUrl.lastIndexOf("/") ? podcastepisode.mMediaUrl.substring(extStart) : "";
            String filename = podcastepisode.mId + ext;
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            PodcastProgress savedProgress = PodcastProgress.get(daoSession, podcastepisode.mId);
            if(savedProgress != null) {
                // Returning here skips the progress event too, so listeners hear about a save only
                // when a row was written.
                if(savedProgress.getmCurrentTime() < s.getCurrentPosition() - 1000) {
                    PodcastProgress.insertOrReplace(daoSession, new PodcastProgress(podcastepisode.mId, podcastepisode.mRanking, currentPlayable.getTitle(getContext()).toString(), podcastepisode.mPublishDate, s.getCurrentPosition(), s.getDuration(), currentPlayable.getObjectId(), filename));
                } else {
                    return;
                }
            } else {
                PodcastProgress.insertOrReplace(daoSession, new PodcastProgress(podcastepisode.mId, podcastepisode.mRanking, currentPlayable.getTitle(getContext()).toString(), podcastepisode.mPublishDate, s.getCurrentPosition(), s.getDuration(), currentPlayable.getObjectId(), filename));
            }
            Log.d("PREFERENCETIMESAVED" + Long.toString(podcastepisode.mId),  String.valueOf(s.getCurrentPosition()));
            updatePlayerProgressEvent();
        } else if (currentPlayable instanceof PodcastProgress) {
            DaoSession daoSession = MyApplication.getInstance().getDaoSession();
            PodcastProgress currentPodcastProgress = (PodcastProgress) currentPlayable;
            PodcastProgress savedProgress = PodcastProgress.get(daoSession, currentPodcastProgress.mId);
            if(savedProgress != null) {
                if(savedProgress.getmCurrentTime() < s.getCurrentPosition() - 1000) {
                    PodcastProgress.insertOrReplace(daoSession, new PodcastProgress(currentPodcastProgress.mId, currentPodcastProgress.mRank, currentPlayable.getTitle(getContext()).toString(), currentPodcastProgress.mPublishDate, s.getCurrentPosition(), s.getDuration(), currentPodcastProgress.mImageId, currentPodcastProgress.mFileName));
                } else {
                    return;
                }
            } else {
                PodcastProgress.insertOrReplace(daoSession, new PodcastProgress(currentPodcastProgress.mId, currentPodcastProgress.mRank, currentPlayable.getTitle(getContext()).toString(), currentPodcastProgress.mPublishDate, s.getCurrentPosition(), s.getDuration(), currentPodcastProgress.mImageId, currentPodcastProgress.mFileName));
            }
            Log.d("PREFERENCETIMESAVED" + Long.toString(currentPodcastProgress.mId),  String.valueOf(s.getCurrentPosition()));
            updatePlayerProgressEvent();
        }
    }

    /**
     * Runs only in free apps. Pending runnables are cleared, then one runnable is posted that
     * calls this method again with the flag inverted after NATIVE_TRANSITION_MS. The flag thus
     * alternates true, false, true, and only one runnable is pending at a time.
     */
    private void scheduleChangeNativeAdsVisibility(final boolean showAd) {
        if(!AppSettingsManager.getInstance().isFree()) return;

        mAdsAnimationHandler.removeCallbacksAndMessages(null);
        mAdsAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleChangeNativeAdsVisibility(!showAd);
            }
        }, NATIVE_TRANSITION_MS);
    }

    /**
     * For an ad, both images turn 180° around the Y axis and fade out over 500 ms; otherwise they
     * return to 0° and full opacity.
     */
    private void setNativeAdVisibilityState(boolean shouldShowAd) {
        mIvArtwork.animate().rotationY(shouldShowAd?180: 0).alpha(shouldShowAd?0:1).setDuration(500).start();
        mIvStation.animate().rotationY(shouldShowAd?180: 0).alpha(!shouldShowAd?1:0).setDuration(500).start();
    }

    /**
     * Restarts the toggle cycle from showAd true. It is called on play state and metadata events,
     * in onStart when an image is visible, and when the panel starts opening.
     */
    private void showCoverAndReloadNativeAd() {
        removeAndDestroyNativeAd();

        if(AppSettingsManager.getInstance().isFree()) {
            scheduleChangeNativeAdsVisibility(true);
        }
    }

    /**
     * Replaces the play icons with spinning wrappers while the service is loading. Each half is
     * checked on its own, so a layout holding only one of them still animates it. Tapping a
     * spinner goes to the stop branches of onClick.
     */
    private void startConnectingAnimation() {
        if(mIvAnim != null) {
            mIbPlay.setVisibility(View.GONE);
            mIvAnim.setVisibility(View.VISIBLE);
            mIvAnim.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
        if(mIvDetailPlayWrapper != null) {
            mIbDetailPlay.setVisibility(View.GONE);
            mIvDetailPlayWrapper.setVisibility(View.VISIBLE);
            mIvDetailPlayWrapper.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space, so the play button does not move when
     * the animation ends.
     */
    private void stopConnectingAnimation() {
        if(mIvAnim != null) {
            mIvAnim.setVisibility(View.INVISIBLE);
            mIbPlay.setVisibility(View.VISIBLE);
            mIvAnim.clearAnimation();
        }
        if(mIvDetailPlayWrapper != null) {
            mIvDetailPlayWrapper.setVisibility(View.INVISIBLE);
            mIbDetailPlay.setVisibility(View.VISIBLE);
            mIvDetailPlayWrapper.clearAnimation();
        }
    }

    /**
     * Rebuilds the progress UI. Labels, bar and listener are first reset to zero. Then, for a
     * seekable playable that is playing or paused, position and duration come from the service.
     * With duration 3,600,000 and elapsed 90,000, the labels show 90 and 3600 seconds and the bar
     * max is 3,600,000.
     */
    private void updatePlayerProgress() {
        Context ctx = getContext();
        if(ctx == null) return;

        String zeroTime = Utils.makeTimeString(ctx, 0);
        // Cancels any pending tick, so a non-seekable playable or a zero duration leaves ticking
        // stopped.
        mProgressHandler.removeCallbacksAndMessages(null);
        mElapsed = 0;
        mDuration= 0;
        mSbProgress.setOnSeekBarChangeListener(null);
        mTvEllapsed.setText(zeroTime);
        mTvDuration.setText(zeroTime);
        mSbProgress.setMax(0);
        mSbProgress.setProgress(0);
        mSbProgress.setSecondaryProgress(0);

        MediaService s = MediaService.sService;
        if(s == null) return;

        Playable currentPlayable = s.getCurrentPlayable();
        if(currentPlayable != null && currentPlayable.isSeekable()) {
            if (s.isPlaying() || s.isPaused()) {
                mElapsed = s.getCurrentPosition();
                mDuration = s.getDuration();
            }

            // A duration of 0, as reported for streams without a length, leaves the zeroed UI
            // without a listener and schedules no ticks.
            if (mDuration > 0) {
                String whereText = Utils.makeTimeString(getActivity(), mElapsed / 1000);
                String whenText = Utils.makeTimeString(getActivity(), mDuration / 1000);

                mSbProgress.setOnSeekBarChangeListener(null);
                mTvEllapsed.setText(whereText);
                mTvDuration.setText(whenText);

                mSbProgress.setMax(mDuration);
                mSbProgress.setProgress(mElapsed);
                // The listener is attached only after max and progress are set, so the user can
                // seek only once the values are ready.
                mSbProgress.setOnSeekBarChangeListener(mOnProgressSeekbarChanged);

                queueNextRefresh();
            }
        }
    }

    /**
     * Redraws the whole panel from the service and the database; every received event calls it.
     * Without a playable, the titles fall back to the welcome string and the subtitles to empty
     * text.
     */
    private void updateUI() {
        MediaService s = MediaService.sService;

        Context ctx = getContext();
        if(s == null || ctx == null) return;

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        Playable currentPlayable = s.getCurrentPlayable();

        playableImageURL = ( currentPlayable != null? currentPlayable.getImageURL(true) : null);

        if(mIvStation != null) {
            refreshImage(getContext(), playableImageURL, mIvStation, true, false);
        }

        if(mIvPlayWrapper != null) {
            refreshImage(getContext(), playableImageURL, mIvPlayWrapper, true, false, true);
        }

        CharSequence title = (currentPlayable != null? currentPlayable.getTitle(ctx) : null);

        if(mTvTitle != null) {
            mTvTitle.setText(title != null? title : getString(R.string.TRANS_WELCOME));
        }
        if(mTvDetailTitle != null) {
            mTvDetailTitle.setText(title != null? title : getString(R.string.TRANS_WELCOME));
        }

        CharSequence subTitle = (currentPlayable != null? currentPlayable.getSubTitle(ctx) : null);
        // A non-empty metadata string from the service replaces the playable's own subtitle in
        // both the compact and the detail views.
        String subTitle2 = s.getCurrentMetadataString();
        if(subTitle2 == null || subTitle2.isEmpty()) {
            if(mTvSubtitle != null) {
                mTvSubtitle.setText(subTitle != null? subTitle : "");
            }
            if(mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText(subTitle != null ? subTitle : "");

            }
        } else {
            if(mTvSubtitle != null) {
                mTvSubtitle.setText(subTitle2);
            }
            if(mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText(subTitle2);

            }
        }


        // Computed once for both star buttons. BundledMusic hides both stars instead of showing a
        // state.
        boolean isFavorite = UserSelectedEntity.isFavorite(daoSession, currentPlayable);
        if(mIbFav != null) {
            if(currentPlayable instanceof BundledMusic) {
                mIbFav.setVisibility(View.INVISIBLE);
            } else {
                mIbFav.setVisibility(View.VISIBLE);
                mIbFav.setImageResource(isFavorite ? R.drawable.mytuner_vec_star_filled : R.drawable.mytuner_vec_star);
            }
        }

        if(mIbStationFav != null) {
            if(currentPlayable instanceof BundledMusic) {
                mIbStationFav.setVisibility(View.INVISIBLE);
            } else {
                mIbStationFav.setVisibility(View.VISIBLE);
                mIbStationFav.setImageResource(isFavorite?R.drawable.mytuner_vec_star_filled:R.drawable.mytuner_vec_star);
            }
        }

        Music currentMusic = s.getCurrentMusic();
        String imageUrl2 = currentMusic != null? currentMusic.getImage() : null;
        // Song artwork is refreshed on every call. A null or empty image falls back to the
        // placeholder.
        refreshImage(getContext(), imageUrl2, mIvArtwork, true, false);

        CharSequence musicTitle = currentMusic != null? currentMusic.getTitle(ctx) : null;
        String musicArtist = currentMusic != null? currentMusic.getArtist() : null;

        // Only a radio with a current song uses the closed layout with song info. Everything else,
        // including music without a radio, uses the open layout.
        if(currentMusic != null && currentPlayable instanceof Radio)
            closeRadioImage();
        else
            openRadioImage(currentPlayable != null && (currentPlayable.getPlayerTypeFlags() & 1) == 1);

        // For radios, the scan and previous buttons depend on the history stack: scan is disabled
        // at 50 entries and previous needs a non-empty stack. For other playables, they depend on
        // whether the database has a next or previous playable. Disabled buttons are drawn at 0.4
        // alpha.
        if(mIbScan != null && mIbPrevious != null) {
            if(currentPlayable instanceof Radio) {
                boolean canHaveMore = mPreviousRadios.size() < 50;
                mIbScan.setEnabled(canHaveMore);
                mIbScan.setAlpha(canHaveMore ? 1.0f : 0.4f);

                boolean canGoPrevious1 = !mPreviousRadios.isEmpty();
                mIbPrevious.setEnabled(canGoPrevious1);
                mIbPrevious.setAlpha(canGoPrevious1 ? 1.0f : 0.4f);
            } else {
                boolean canGoNext = currentPlayable != null && currentPlayable.getNextPlayable(daoSession) != null;
                mIbScan.setEnabled(canGoNext);
                mIbScan.setAlpha(canGoNext ? 1.0f : 0.4f);

                boolean canGoPrevious2 = currentPlayable != null && currentPlayable.getPreviousPlayable(daoSession) != null;
                mIbPrevious.setEnabled(canGoPrevious2);
                mIbPrevious.setAlpha(canGoPrevious2 ? 1.0f : 0.4f);
            }
        }

        if(mIbSongFav != null) {
            boolean isSongFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), currentMusic);
            mIbSongFav.setImageResource(isSongFavorite?R.drawable.mytuner_vec_star_filled:R.drawable.mytuner_vec_star);
        }

        // The background source is the song artwork, else the playable image, else nothing. An
        // empty result leaves the last blur in place.
        if(imageUrl2 == null || imageUrl2.isEmpty()) {
            imageUrl2 = playableImageURL != null && !playableImageURL.isEmpty()?playableImageURL:"";
        }
        if(!imageUrl2.isEmpty() && !imageUrl2.equals(mBlurredBgImageUrl)) {
            mBlurredBgImageUrl = imageUrl2;
            refreshImage(getContext(), mBlurredBgImageUrl, mIvBlurredBg, false, true);
        }

        // For Music, the buy button takes the place of the share button.
        if(mIbDetailShare != null && mIbDetailBuy2 != null) {
            if(currentPlayable instanceof Music) {
                mIbDetailShare.setVisibility(View.INVISIBLE);
                mIbDetailBuy2.setVisibility(View.VISIBLE);
            } else {
                mIbDetailShare.setVisibility(View.VISIBLE);
                mIbDetailBuy2.setVisibility(View.INVISIBLE);
            }
        }

        if(s.isLoading()) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
        if(mIbPlay != null) {
            // Pause is shown while playing or loading, since pressing the button then stops
            // playback.
            mIbPlay.setImageResource(s.isPlaying() || s.isLoading() ? R.drawable.mytuner_vec_pause : R.drawable.mytuner_vec_play);
        }
        if(mIbDetailPlay != null) {
            mIbDetailPlay.setImageResource(s.isPlaying() || s.isLoading() ? R.drawable.mytuner_vec_pause : R.drawable.mytuner_vec_play);
        }

        if(mIbPro != null) {
            AppSettingsManager settingsManager = AppSettingsManager.getInstance();
            // The no-ads icon needs every condition: not the first distribution check, a free app,
            // badge tasks left, no successful invite, and neither of the other two distribution
            // checks. Any other combination shows the equalizer icon.
            if(!settingsManager.isHuaweiFreeRadio() && settingsManager.isFree() && !BadgesHelpers.allTasksFinished() && !PreferencesHelpers.didInviteSuccsessfuly(getContext()) && !settingsManager.isAmazonRadio() && !settingsManager.isSamsungRadio()) {
                mIbPro.setImageResource(R.drawable.mytuner_vec_no_ads);
            } else {
                mIbPro.setImageResource(R.drawable.mytuner_vec_equalizer);
            }
        }
    }
    /**
     * Static, so it holds no hidden reference to the fragment; the weak reference lets the
     * fragment be collected while a tick is queued. Each tick refreshes and then asks for the next
     * one, and the loop ends by itself once the service leaves STATE_PLAYING.
     */
    static class ProgressHandler extends Handler {
        final WeakReference<SlidingPlayerFragment> mSlidingPlayerFragment;

        ProgressHandler(SlidingPlayerFragment context) {
            mSlidingPlayerFragment = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MESSAGE:
                    if(mSlidingPlayerFragment.get() != null) {
                        mSlidingPlayerFragment.get().refresh();
                        mSlidingPlayerFragment.get().queueNextRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Every event first runs updateUI, then its own work. Play state and metadata changes restore
     * a saved podcast position before updatePlayerProgress reads the position from the service,
     * and they restart the ad cycle.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            updateUI();
            switch (action) {
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                    getInitialPlayerProgress();
                    updatePlayerProgress();
                    showCoverAndReloadNativeAd();
                    break;
                case "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED":
                    break;
                case "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED":
                    // Buffer percent becomes secondary progress scaled to the bar. With max
                    // 200,000 and 25%, it is 200,000 × 0.25 = 50,000. A missing extra gives -1,
                    // which clears it. With max 0 the result is 0.
                    int buffering = intent.getIntExtra("com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING", -1);
                    if(buffering != -1) {
                        mSbProgress.setSecondaryProgress((int)((mSbProgress.getMax()) * (buffering / 100.F)));
                    } else {
                        mSbProgress.setSecondaryProgress(0);
                    }
                    break;
                // A new playable forgets the restored marker so its saved position can apply. It
                // also reloads the related list and drops the radio history unless the new
                // playable is a radio.
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    mRestoredPlayable = null;
                    loadRelatedItems();
                    clearPreviousIfNotRadio();
                    break;
                case "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED":
                    break;
                case "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE":
                    // Shows a toast only for a non-empty message.
                    String errorMsg = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE");
                    if(errorMsg != null && !errorMsg.isEmpty()) {
                        Utils.showToast(context, errorMsg);
                    }
                    break;
            }
        }
    };

    /**
     * Reloads only when connected. A disconnect does nothing here; the offline message appears on
     * the next loadRelatedItems.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Utils.isNetworkConnected(context)) {
                loadRelatedItems();
            }
        }
    };

    /**
     * Sets the music stream to the bar value with no flags, then picks the icon: 0 zero, 1 to 4
     * min, 5 to 8 med, above 8 max. fromUser is not checked, so a programmatic setProgress from
     * mVolumeObserver writes back the value it just read.
     */
    private final SeekBar.OnSeekBarChangeListener mOnVolumeSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            if(mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                if (progress == 0) {
                    mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_zero);
                } else if (progress > 0 && progress <=4) {
                    mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_min);
                } else if (4 < progress && progress <=8) {
                    mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_med);
                } else if (progress > 8) {
                    mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_max);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * During a drag only mElapsed follows the thumb. The single seek is sent on release, and
     * clearing the flag afterwards lets ticks read the service position again.
     */
    private final SeekBar.OnSeekBarChangeListener mOnProgressSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser) {
                mElapsed = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mTouchingProgressSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MediaService s = MediaService.sService;
            if(s != null) {
                s.seekTo(seekBar.getProgress());
            }
            mTouchingProgressSeekbar = false;
        }
    };

    /**
     * The Handler is created with the fragment, so change callbacks run on that thread. The
     * one-argument onChange forwards to the two-argument form, so both callback paths resync the
     * bar the same way.
     */
    private final ContentObserver mVolumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if(mSbVolume != null && mAudioManager != null) {
                int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mSbVolume.setProgress(streamVolume);
            }
        }
    };

    /**
     * Looks up every view and attaches listeners only to the views it finds; the playback state
     * itself is filled later by onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(mLayoutResource, container, false);
        mRlSongInfo = rootView.findViewById(R.id.song_info_wrapper);
        mRlProgressContainer = rootView.findViewById(R.id.sp_rl_progress_container);
        // The related list is set up only outside country radio apps. There it gets a vertical
        // linear layout with dividers and zero padding, and it is registered so long presses reach
        // onCreateContextMenu.
        if(!AppSettingsManager.getInstance().isCountryRadioApp()) {
            mLlRelatedItemsContainer = (ContextMenuRecyclerView) rootView.findViewById(R.id.rv_suggestion_items);
            registerForContextMenu(mLlRelatedItemsContainer);
            mLlRelatedItemsContainer.setHasFixedSize(true);
            mLlRelatedItemsContainer.setLayoutManager(new LinearLayoutManager(getContext()));
            mLlRelatedItemsContainer.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mLlRelatedItemsContainer.setPadding(0, 0, 0, 0);
        }


        mIvStation = (ImageView) rootView.findViewById(R.id.iv_sp_station);

        mIvArtwork = (ImageView) rootView.findViewById(R.id.iv_sp_artwork);
        if(mIvArtwork != null) {
            mIvArtwork.setOnClickListener(this);
        }
        mIvDetailPlayWrapper = (ImageView) rootView.findViewById(R.id.ib_sp_detail_play_wrapper);
        if(mIvDetailPlayWrapper != null) {
            mIvDetailPlayWrapper.setOnClickListener(this);
        }
        mTvDetailTitle = (TextView) rootView.findViewById(R.id.tv_sp_detail_title);
        mTvDetailSubtitle = (TextView) rootView.findViewById(R.id.tv_sp_detail_subtitle);
        mTvEllapsed = (TextView) rootView.findViewById(R.id.tv_ellapsed);
        mTvDuration = (TextView) rootView.findViewById(R.id.tv_duration);
        mIbDetailPlay = (ImageView) rootView.findViewById(R.id.ib_sp_detail_play);
        if(mIbDetailPlay != null) {
            mIbDetailPlay.setOnClickListener(this);
        }
        mIbVolume = (ImageView) rootView.findViewById(R.id.iv_volume);
        if(mIbVolume != null) {
            mIbVolume.setOnClickListener(this);
        }
        mllVolume = (LinearLayout) rootView.findViewById(R.id.rl_volume_controls);
        mIbDetailClose = (ImageView) rootView.findViewById(R.id.ib_sp_icon_close);
        if(mIbDetailClose != null) {
            mIbDetailClose.setOnClickListener(this);
        }
        mIbZzz = (ImageView) rootView.findViewById(R.id.ib_sp_station_zzz);
        if(mIbZzz != null) {
            mIbZzz.setOnClickListener(this);
        }
        mIbDetailBuy = (ImageView) rootView.findViewById(R.id.ib_sp_song_buy);
        if(mIbDetailBuy != null) {
            mIbDetailBuy.setOnClickListener(this);
        }
        mIbDetailBuy2 = (ImageView) rootView.findViewById(R.id.ib_sp_song_buy_2);
        if(mIbDetailBuy2 != null) {
            mIbDetailBuy2.setOnClickListener(this);
        }
        mIbStationFav = (ImageView) rootView.findViewById(R.id.ib_sp_station_favs);
        if(mIbStationFav != null) {
            mIbStationFav.setOnClickListener(this);
        }

        mIbStationMore = (ImageView) rootView.findViewById(R.id.ib_sp_station_more);
        if(mIbStationMore != null) {
            mIbStationMore.setOnClickListener(this);
            // The station-more button gets a context menu built by this fragment. Its click opens
            // that menu, whose items use group 2 and act on the current playable.
            registerForContextMenu(mIbStationMore);
            mIbStationMore.setOnCreateContextMenuListener(this);
        }

        mIbAlarm = (ImageView) rootView.findViewById(R.id.ib_sp_alarm);
        if(mIbAlarm != null) {
            mIbAlarm.setOnClickListener(this);
        }

        mIbPrevious = (ImageView) rootView.findViewById(R.id.ib_sp_previous);
        if(mIbPrevious != null) {
            mIbPrevious.setOnClickListener(this);
        }

        mIbScan = (ImageView) rootView.findViewById(R.id.ib_sp_scan);
        if(mIbScan != null) {
            mIbScan.setOnClickListener(this);
        }

        mSpaceTop = rootView.findViewById(R.id.space_top);
        mSpaceBottom = rootView.findViewById(R.id.space_bottom);

        // The initial icon uses the same thresholds as the volume listener; for example, stream
        // volume 6 shows the medium icon.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(mAudioManager != null) {
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (streamVolume == 0) {
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_zero);
            } else if (streamVolume > 0 && streamVolume <=4) {
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_min);
            } else if (4 < streamVolume && streamVolume <=8) {
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_med);
            } else if (streamVolume > 8) {
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_max);
            }
        }

        mSbVolume = (SeekBar) rootView.findViewById(R.id.sb_volume);
        if(mSbVolume != null) {
            // The bar range equals the stream's maximum index, so bar values are volume steps and
            // go straight to setStreamVolume.
            mSbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setOnSeekBarChangeListener(mOnVolumeSeekbarChanged);
        }

        mSbProgress= (SeekBar) rootView.findViewById(R.id.sb_playable_progress);

        mPlayerControls = rootView.findViewById(R.id.sp_player_controls);
        mPlayerCenterWrapper = rootView.findViewById(R.id.player_center_wrapper);
        if(mPlayerCenterWrapper != null)
            mPlayerCenterWrapper.setOnClickListener(this);

        mIvPlayWrapper = (ImageView) rootView.findViewById(R.id.ib_sp_play_wrapper);
        if(mIvPlayWrapper != null) {
            mIvPlayWrapper.setOnClickListener(this);
        }

        mIvBlurredBg = (ImageView) rootView.findViewById(R.id.iv_sp_blurred_bg);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_sp_title);
        if(mTvTitle != null) {
            // Selected text views run their marquee, so long titles scroll instead of being cut
            // off.
            mTvTitle.setSelected(true);
        }
        mTvSubtitle = (TextView) rootView.findViewById(R.id.tv_sp_subtitle);
        if(mTvSubtitle != null) {
            mTvSubtitle.setSelected(true);
        }
        mIbPlay = (ImageView) rootView.findViewById(R.id.ib_icon_play);
        if(mIbPlay != null) {
            mIbPlay.setOnClickListener(this);
        }

        mIvAnim = (ImageView) rootView.findViewById(R.id.ib_sp_play_anim);
        if(mIvAnim != null) {
            mIvAnim.setOnClickListener(this);
        }

        mIbFav = (ImageView) rootView.findViewById(R.id.ib_icon_fav);
        if(mIbFav != null) {
            mIbFav.setOnClickListener(this);
        }
        mIbPro= (ImageView) rootView.findViewById(R.id.ib_icon_pro);
        if(mIbPro!= null) {
            mIbPro.setOnClickListener(this);
        }

        mTvNoResults = (TextView) rootView.findViewById(R.id.tv_suggestions_noresults);

        mllSuggestions = (LinearLayout) rootView.findViewById(R.id.ll_suggestion_items);
        return rootView;
    }

    /**
     * Brings the UI up to date from the service before any event arrives, then watches the volume
     * setting with descendant URIs included. The ad cycle starts only when the artwork or station
     * image is on screen. onStop undoes the observer and the cycle.
     */
    @Override
    public void onStart() {
        super.onStart();

        updateUI();
        updatePlayerProgress();

        Uri uri = Settings.System.getUriFor(MUSIC_VOLUME_URI);
        getActivity().getContentResolver().registerContentObserver(uri, true, mVolumeObserver);

				if(mIvArtwork.isShown() || mIvStation.isShown()) {
						showCoverAndReloadNativeAd();
				}
    }

    /**
     * Receivers are registered here and removed in onPause, so events are handled only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        RegisterReceivers();
        super.onResume();
    }

    @Override
    public void onPause() {
        UnregisterReceivers();
        super.onPause();
    }
    /**
     * The second unregistration call; after onPause the flag is already false and nothing happens.
     */
    @Override
    public void onDestroy() {
        UnregisterReceivers();
        super.onDestroy();
    }

    /**
     * Stops the volume observer and any pending ad toggle, matching what onStart started.
     */
    @Override
    public void onStop() {
        super.onStop();

        getActivity().getContentResolver().unregisterContentObserver(mVolumeObserver);
				removeAndDestroyNativeAd();
    }

    /**
     * Stores the context as the panel listener only when it implements the interface; otherwise
     * the panel methods do nothing or see a closed panel.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if(activity instanceof SlidingPanelActionListener) {
            mListener = (SlidingPanelActionListener) activity;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Dispatches on the clicked view id. Play buttons send play or stop commands, scan and
     * previous move between playables, and the spinners stop playback at once. The other ids
     * handle favorites, the pro button, volume, the sleep dialog, the alarm settings and opening
     * or closing the panel.
     */
    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        if(viewId == R.id.ib_sp_icon_close) {
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLOSE", "CLICKED_CLOSE", 0);
            CloseSlider();
        } if(viewId == R.id.iv_volume) {
            if(VolumeVisible)
            {
                mllVolume.setVisibility(View.GONE);
                VolumeVisible = false;
            }
            else
            {
                mllVolume.setVisibility(View.VISIBLE);
                VolumeVisible = true;
            }
        } else if (viewId == R.id.ib_sp_station_zzz) {
            Utils.showZZZDialog(getContext());
        } else if(viewId == R.id.player_center_wrapper) {
            OpenSlider();
        } else if(viewId == R.id.ib_icon_play) {
            String source = viewId == R.id.ib_icon_play? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_PLAY_STOP", source, 0);
            MediaServiceCommandHelper.issuePlayStopCommand(getContext(), "MINIPLAYER", "MINIPLAYER");

            MediaService s = MediaService.sService;
            if(s != null) {
                Playable currentPlayable = s.getCurrentPlayable();
            }
        } else if (viewId == R.id.ib_sp_detail_play) {
            // In this branch the test gives "DETAIL", so detail clicks are reported separately
            // from compact player clicks.
            String source = viewId == R.id.ib_icon_play? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_PLAY_STOP", source, 0);

            MediaService s = MediaService.sService;
            Playable currentPlayable = (s != null? s.getCurrentPlayable() : null);
            // Tags the command with the object id, for example "RADIODETAIL:123" for object 123,
            // or the bare prefix when nothing plays.
            String detailSource = (currentPlayable != null?  "RADIODETAIL:" + currentPlayable.getObjectId() : "RADIODETAIL:");
            MediaServiceCommandHelper.issuePlayStopCommand(getContext(), detailSource, Analytics.FROM_RADIODETAIL());
        } else if (viewId == R.id.ib_icon_fav || viewId == R.id.ib_sp_station_favs) {
            // Marks the favorites badge task and toggles and syncs the favorite. The state is then
            // read back, so the toast says added or removed according to the result, with wording
            // for radios, podcast episodes and songs.
            BadgesHelpers.setTaskCompleted(R.string.badge_favs);
            String source = viewId == R.id.ib_icon_fav ? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "TOGGLED_FAVORITE", source, 0);

            MediaService s = MediaService.sService;
            Playable currentPlayable = (s != null? s.getCurrentPlayable() : null);
            UserSelectedEntity.toggleAsFavoriteAndSync(
                    getContext(),
                    MyApplication.getInstance().getDaoSession(),
                    AppSettingsManager.getInstance().getAppCodename(),
                    currentPlayable);

            if(UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), currentPlayable)) {
                if(currentPlayable instanceof Radio) {
                    Utils.showToast(getContext(), getString(R.string.TRANS_RADIO_ADDED_FAVORITES, ((Radio)currentPlayable).getName()));
                } else if(currentPlayable instanceof PodcastEpisode) {
                    Utils.showToast(getContext(), getString(R.string.TRANS_PODCAST_ADDED_FAVORITES, ((PodcastEpisode)currentPlayable).getPodcast().getName()));
                } else if(currentPlayable instanceof Music) {
                    Utils.showToast(getContext(), getString(R.string.TRANS_SONG_ADDED_FAVORITES, ((Music)currentPlayable).getName()));
                }
            } else {
                if(currentPlayable instanceof Radio) {
                    Utils.showToast(getContext(), getString(R.string.TRANS_RADIO_REMOVED_FAVORITES, ((Radio)currentPlayable).getName()));
                } else if(currentPlayable instanceof PodcastEpisode) {
                    Utils.showToast(getContext(), getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES, ((PodcastEpisode)currentPlayable).getPodcast().getName()));
                } else if(currentPlayable instanceof Music) {
                    Utils.showToast(getContext(), getContext().getString(R.string.TRANS_SONG_REMOVED_FAVORITES, ((Music)currentPlayable).getName()));
                }
            }
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);
        } else if(viewId == R.id.ib_sp_station_more) {
            view.showContextMenu();
        } else if(viewId == R.id.ib_icon_pro) {
            AppSettingsManager settingsManager = AppSettingsManager.getInstance();
            if(settingsManager.isHuaweiFreeRadio()) {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_EQUALIZER", "", 0);
                Utils.showEqualizerDialog(getContext());
            } else if(settingsManager.isFree() && (!BadgesHelpers.allTasksFinished() || PreferencesHelpers.didInviteSuccsessfuly(getContext()) || settingsManager.isCountryRadioApp())) {
                if(!settingsManager.isAmazonRadio() && !settingsManager.isSamsungRadio()) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_NO_ADS", "", 0);
                    String proApiUrl = AppSettingsManager.getInstance().getProUrl();
                    Utils.buyPro(getActivity(),
                            proApiUrl,
                            "pro_upgrade"
                    );
                    AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);
                    AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
                } else {
                    startActivity(new Intent(getContext(), BadgesActivity.class));
                }
            } else {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_EQUALIZER", "", 0);
                Utils.showEqualizerDialog(getContext());
            }
        } else if(viewId == R.id.ib_sp_scan) {
            // Scan tries the database's next playable first. For a radio without one, it takes the
            // first of up to 5 related radios in the default country that is not in the history,
            // pushes the current radio and opens it. For example, with history [A, B], current C
            // and related [A, D], it pushes C and opens D. If every candidate is in the history,
            // nothing happens.
            MediaService s = MediaService.sService;
            if(s != null) {
                Playable currentPlayable = s.getCurrentPlayable();
                Playable next = currentPlayable != null?currentPlayable.getNextPlayable(MyApplication.getInstance().getDaoSession()) : null;
                if(next != null) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_OTHER", 0);
                    s.open(next, "PLAYER", Analytics.FROM_RADIODETAIL());
                } else if(currentPlayable instanceof Radio) {
                    Country currentCountry = Preferences.getDefaultCountry();
                    List<Radio> relatedRadios = currentCountry != null ? Radio.getRelated(MyApplication.getInstance().getDaoSession(), currentPlayable.getObjectId(), currentCountry.getId(), 5) : null;
                    if(relatedRadios != null) {
                        for(Radio radio :relatedRadios) {
                            if(!mPreviousRadios.contains(radio)) {
                                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0);
                                mPreviousRadios.push((Radio) currentPlayable);
                                s.open(radio, "PLAYER", Analytics.FROM_RADIODETAIL());
                                break;
                            }
                        }
                    }

                }
            }
        } else if(viewId == R.id.ib_sp_previous) {
            // Previous tries the database's previous playable first. For a radio without one, it
            // pops the newest history entry and opens it. The stack survives the playable change
            // because the new playable is a radio.
            MediaService s = MediaService.sService;
            if(s != null) {
                Playable currentPlayable = s.getCurrentPlayable();
                Playable previous = currentPlayable != null?currentPlayable.getPreviousPlayable(MyApplication.getInstance().getDaoSession()) : null;
                if(previous != null) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_OTHER", 0);
                    s.open(previous, "PLAYER", Analytics.FROM_RADIODETAIL());
                } else if(currentPlayable instanceof Radio) {
                    if(!mPreviousRadios.isEmpty()) {
                        AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0);
                        Radio previousRadio = mPreviousRadios.pop();
                        s.open(previousRadio, "PLAYER", Analytics.FROM_RADIODETAIL());
                    }
                }
            }
        } else if(viewId == R.id.ib_sp_alarm) {
            Intent intent = new Intent(getContext(), SettingsDialogActivity.class);
            // The extra limits the settings dialog to the alarm preference screen.
            intent.putExtra("SettingsActivity.EXTRA_PREFERENCES_RES", R.xml.preferences_alarm_only);
            startActivity(intent);
        } else if(viewId == R.id.ib_sp_play_anim) {
            // Tapping the spinner while connecting shows the play icon at once, before the service
            // reports the stop.
            stopConnectingAnimation();
            mIbPlay.setImageResource(R.drawable.mytuner_vec_play);
            MediaServiceCommandHelper.issueStopCommand(getContext(), "MINIPLAYER");
        } else if (viewId== R.id.ib_sp_detail_play_wrapper) {
            stopConnectingAnimation();
            mIbDetailPlay.setImageResource(R.drawable.mytuner_vec_play);
            MediaServiceCommandHelper.issueStopCommand(getContext(), "MINIPLAYER");
        }
    }

    /**
     * Group 3 comes from suggestion rows and acts on the adapter item at the position stored by
     * onCreateContextMenu. Group 2 comes from the station-more button and acts on the current
     * playable. Any other group returns false so other handlers can take the item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        DaoSession mDaoSession = MyApplication.getInstance().getDaoSession();
        String appCodename = AppSettingsManager.getInstance().getAppCodename();

        if (item.getGroupId() == 3) {
            int position = mAdapter.getRealPosition();

            NavigationEntityItem curUserSelectable = mAdapter != null ? mAdapter.getItem(position) : null;

            if (item.getItemId() == R.id.share_item) {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SHARE", "", 0);
                Utils.share(getContext(), curUserSelectable);
            } else if (item.getItemId() == R.id.add_favorites) {
                UserSelectable entity = curUserSelectable != null ? (UserSelectable) curUserSelectable : null;
                if (entity != null) {
                    UserSelectedEntity.createFavoriteAndSync(getContext(), mDaoSession, appCodename, entity);
                    AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);
                }
            } else if (item.getItemId() == R.id.buy_song) {
                Playable playable = curUserSelectable != null ? (Playable) curUserSelectable : null;
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "BUY_SONG", "", 0);
                Utils.buySong(getContext(), playable);
            }

            return super.onContextItemSelected(item);
        } else if (item.getGroupId() == 2) {
            Playable curUserSelectable = MediaService.sService != null ? MediaService.sService.getCurrentPlayable() : null;
            if (item.getItemId() == R.id.share_item) {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SHARE", "", 0);
                Utils.share(getContext(), curUserSelectable);
            } else if (item.getItemId() == R.id.add_favorites) {
                Playable entity = curUserSelectable != null ? curUserSelectable : null;
                if (entity != null) {
                    UserSelectedEntity.createFavoriteAndSync(getContext(), mDaoSession, appCodename, entity);
                    AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);
                }
            } else if (item.getItemId() == R.id.buy_song) {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "BUY_SONG", "", 0);
                Utils.buySong(getContext(), curUserSelectable);
            }

            return super.onContextItemSelected(item);
        }

        return false;
    }

    /**
     * Row menus come with RecyclerViewContextMenuInfo. Their list position, which counts header
     * rows, is converted to an item index and stored in the adapter for onContextItemSelected.
     * Share and favorite are always offered; buy is offered only for SongHistory or Music.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(menuInfo instanceof ContextMenuRecyclerView.RecyclerViewContextMenuInfo) {
            int position = mSectionedAdapter.sectionedPositionToPosition(((ContextMenuRecyclerView.RecyclerViewContextMenuInfo) menuInfo).position);
            NavigationEntityItem curUserSelectable = mAdapter != null && position >= 0 ? mAdapter.getItem(position) : null;
            if (mAdapter != null) {
                mAdapter.setPosition(position);
            }
            if (curUserSelectable != null) {
                menu.add(3, R.id.share_item, 0, getString(R.string.TRANS_BADGE_SHARE));
                menu.add(3, R.id.add_favorites, 0, getString(R.string.TRANS_ADD_FAVORITES));
                if (curUserSelectable instanceof SongHistory|| curUserSelectable instanceof Music) {
                    menu.add(3, R.id.buy_song, 0, "Buy Song");
                }
            }
        } else {
            NavigationEntityItem curUserSelectable = MediaService.sService != null ? MediaService.sService.getCurrentPlayable() : null;
            if (curUserSelectable != null) {
                menu.add(2, R.id.share_item, 0, getString(R.string.TRANS_BADGE_SHARE));
                menu.add(2, R.id.add_favorites, 0, getString(R.string.TRANS_ADD_FAVORITES));
                if (curUserSelectable instanceof SongHistory|| curUserSelectable instanceof Music) {
                    menu.add(2, R.id.buy_song, 0, "Buy Song");
                }
            }
        }
    }
    /**
     * At alpha 0.5 or more, the compact controls become invisible and the close button is shown.
     * Below 0.5, the controls show again and the close button is left as it is. For example, 0.7
     * hides the controls.
     */
    public void setTopControlBarAlpha(float alpha) {
        if(mPlayerControls != null) {
            if(alpha >= 0.5) {
                mPlayerControls.setVisibility(View.INVISIBLE);
                mIbDetailClose.setVisibility(View.VISIBLE);
            } else {
                mPlayerControls.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without a listener, closing and opening the panel do nothing.
     */
    public void CloseSlider() {
        if(mListener != null) {
            mListener.closePanel();
        }
    }

    public void OpenSlider() {
        if(mListener != null) {
            mListener.openPanel();
        }
    }

    /**
     * Reports the panel as closed when no listener is attached.
     */
    public boolean IsSliderOpened() {
        return mListener != null && !mListener.isPanelClosed();
    }

    /**
     * Restarts the ad cycle as the panel begins to open, then tells the host it is fully open.
     */
    public void onStartOpening() {
        showCoverAndReloadNativeAd();
        mListener.fullyOpened();
    }

    /**
     * Stops the ad cycle when the panel is closed, then tells the host.
     */
    public void onFullyClosed() {
        removeAndDestroyNativeAd();
        mListener.fullyClosed();
    }

    public void onPanelClick() {
        Log.d("ola", "clickei no ecra");
    }


    /**
     * Contract the host activity implements so this fragment can drive the panel and be told when
     * it finishes opening or closing.
     */
    public interface SlidingPanelActionListener {
        void closePanel();
        void openPanel();
        boolean isPanelClosed();
        boolean isPanelPresent();
        void fullyOpened();
        void fullyClosed();
    }

    /**
     * Broadcast after each podcast position written by savePlayerProgress.
     */
    public void updatePlayerProgressEvent() {
        EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.PODCAST_PROGRESS");
    }
    /**
     * Copies the given list when built, so later changes to relatedItems reach the screen only
     * through the next adapter built by onTaskCompleted. realPosition holds the item index picked
     * by the last long press or row click.
     */
    public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionsViewHolder> {
        private int realPosition;
        private final List<NavigationEntityItem> mItems = new ArrayList<>();

        public SuggestionsAdapter(List<NavigationEntityItem> items) {
            if (items != null) {
                mItems.addAll(items);
            }
        }

        /**
         * Returns null for indexes at or past the end, so a stale position after a rebuild yields
         * no item instead of an error.
         */
        public NavigationEntityItem getItem(int realPosition) {
            return realPosition < mItems.size() ? mItems.get(realPosition) : null;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(getRealPosition()).getObjectId();
        }

        /**
         * Uses the same resource-or-URL test as refreshImage, but without the local file check.
         * Image requests are tagged with the context and use the station placeholder while loading
         * and on error.
         */
        @Override
        public void onBindViewHolder(SuggestionsViewHolder holder, int position) {
            if(mItems == null || mItems.size() == -1 || position == -1) return;

            NavigationEntityItem item = mItems.get(position);

            String imageUrl = item.getImageURL(true);
            if(imageUrl != null && !imageUrl.isEmpty()) {
                int imageId = getContext().getResources().getIdentifier(imageUrl,null, getContext().getPackageName());
                Drawable placeholder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);
                if(imageId != 0)
                    Picasso.with(getContext()).load(imageId).fit().centerInside().tag(getContext()).placeholder(placeholder).error(placeholder).into(holder.mIvIcon);
                else
                    Picasso.with(getContext()).load(imageUrl).fit().centerInside().tag(getContext()).placeholder(placeholder).error(placeholder).into(holder.mIvIcon);
            } else {
                holder.mIvIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }

            holder.mTvTitle.setText(item.getTitle(getContext()));
        }

        @Override
        public SuggestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tops_item, parent, false);
            return new SuggestionsViewHolder(view);
        }

        class SuggestionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTvTitle;
            ImageView mIvIcon;
            ImageButton mIvRigthIcon;

            SuggestionsViewHolder(View view) {
                super(view);

                // A row containing favorite_item_1 stops here, before any lookups, so its fields
                // and listeners stay unset.
                if(view.findViewById(R.id.favorite_item_1) != null) return;


                mTvTitle = (TextView) view.findViewById(R.id.tv_title);
                mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
                mIvRigthIcon = (ImageButton) view.findViewById(R.id.ib_right_icon);
                mIvRigthIcon.setOnClickListener(this);

                view.setTag(Boolean.FALSE);

                mTvTitle.setOnClickListener(this);
                mIvRigthIcon.setOnClickListener(this);
                view.setOnCreateContextMenuListener(getActivity());
                view.setOnClickListener(this);
            }

            /**
             * Converts the layout position to an item index and stores it, then ignores headers
             * (-1) and indexes past the end. Podcast rows open the episode screen for that
             * podcast. Radio, episode and music rows start playback, and song history rows do the
             * same. The right-hand icon opens the row's context menu instead.
             */
            @Override
            public void onClick(View view) {
                int viewPosition = getLayoutPosition();
                viewPosition = mSectionedAdapter.sectionedPositionToPosition(viewPosition);
                setPosition(viewPosition);
                final int viewId = view.getId();

                if(viewPosition == -1) return;

                if(viewPosition >= mItems.size()) return;

                NavigationEntityItem item = mItems.get(viewPosition);
                if(item instanceof Podcast) {
                    Podcast podcast = (Podcast) item;

                    // Any counter value other than -1 and 0 shows the downloads dialog and stops;
                    // otherwise that dialog is dismissed before going on.
                    if(NavigationRVFragmentAdapter.DownloadRequestsCounter != -1 && NavigationRVFragmentAdapter.DownloadRequestsCounter != 0) {
                        MyApplication.getInstance().showDismissDownloadsDialog(getActivity());
                        return;
                    } else {
                        MyApplication.getInstance().dismissDismissDownloadsDialog();
                    }

                    if (viewId == R.id.ib_right_icon) {
                        view.showContextMenu();
                        return;
                    }

                    PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
                    entity.setFilters(null, podcast);
                    NavigationManager.showScreen(getActivity(), entity, R.id.container, true);
                } else if(item instanceof Radio || item instanceof PodcastEpisode ||
                        (item instanceof Music && MediaService.sService != null)) {
                    if (viewId == R.id.ib_right_icon) {
                        view.showContextMenu();
                        return;
                    }

                    if(item instanceof Radio) {
                        // Radios are tagged with their object id as the source, while other rows
                        // use "LIST".
                        MediaService.sService.open((Playable) item, "RADIODETAIL:" + item.getObjectId(), Analytics.FROM_RADIODETAIL());
                    } else {
                        MediaService.sService.open((Playable) item, "LIST", Analytics.FROM_RADIODETAIL());
                    }
                } else if(item instanceof SongHistory && MediaService.sService != null) {
                    if (viewId == R.id.ib_right_icon) {
                        view.showContextMenu();
                        return;
                    }

                    MediaService.sService.open((Playable) item, "LIST", Analytics.FROM_RADIODETAIL());
                }
            }

        }

        public int getRealPosition() {
            return realPosition;
        }

        public void setPosition(int viewPosition) {
            realPosition = viewPosition;
        }
    }

    /**
     * Makes the API request named by mCall in the background. On the main thread it passes the
     * result to caller.onTaskCompleted, but only while the fragment is added and no newer load has
     * begun. As an inner class it reads mLoadGeneration from the enclosing fragment.
     */
    public class NavigationRestTask extends AsyncTask<String, Void, List<?>> {
        private final Context mContext;
        SlidingPlayerFragment caller;
        private String mCall;
        private Playable mCurrentPlayable;
        private DaoSession mSession;
        /**
         * Copied when the task is built. onPostExecute compares it with the fragment's current
         * value to detect a newer load.
         */
        private final int mGeneration = mLoadGeneration;

        public NavigationRestTask (Context context) {
            mContext = context;
        }

        public NavigationRestTask (SlidingPlayerFragment caller, Context context, String mCall, Playable mCurrentPlayable) {
            this.caller = caller;
            mContext = context;
            this.mCall = mCall;
            this.mCurrentPlayable = mCurrentPlayable;
        }
        public NavigationRestTask (SlidingPlayerFragment caller, Context context, String mCall, Playable mCurrentPlayable, DaoSession mSession) {
            this.caller = caller;
            mContext = context;
            this.mCall = mCall;
            this.mCurrentPlayable = mCurrentPlayable;
            this.mSession = mSession;
        }

        /**
         * Any exception is logged and gives null. Every type branch in onTaskCompleted requires a
         * non-null list, so a failed call adds nothing and does not count as an empty result,
         * although the adapters are still rebuilt.
         */
        @Override
        protected List<?> doInBackground(String... strings) {
            List<?> result = new ArrayList<>();
            try {
                // Every call other than song history clears lastRadio first.
                if(!mCall.equals("getSongHistory")) {
                    lastRadio = null;
                }
                if(mCall.equals("getRadioPodcasts")) {
                    result = API.getRadioPodcasts(mCurrentPlayable.getObjectId(), AppSettingsManager.getInstance().getAppCodename());
                } else if (mCall.equals("getSongHistory")) {
                    // Stays null when the playable is not a radio and no radio was recorded, which
                    // onTaskCompleted then skips.
                    result = null;
                    if(mCurrentPlayable instanceof Radio) {
                        result = API.getSongHistory(mCurrentPlayable.getObjectId(), AppSettingsManager.getInstance().getAppCodename(), MyApplication.getInstance().getVersionName(), getContext());
                        lastRadio = mCurrentPlayable;
                    } else if (lastRadio != null) {
                        result = API.getSongHistory(lastRadio.getObjectId(), AppSettingsManager.getInstance().getAppCodename(), MyApplication.getInstance().getVersionName(), getContext());
                    }
                } else if (mCall.equals("getCharts")) {
                    String countryCode = Preferences.getDefaultCountryCode();
                    result = API.getCharts(countryCode, "most-played-on-radio", MyApplication.getInstance().getDaoSession());
                } else if (mCall.equals("getRelatedPodcasts")) {
                    result = new ArrayList<Podcast>();
                    if (mCurrentPlayable instanceof PodcastProgress) {
                        PodcastProgress currentPodcastProgress = (PodcastProgress) mCurrentPlayable;
                        // For stored progress, the podcast is found through the image id kept in
                        // the entry.
                        Podcast podcast = Podcast.get(mSession, currentPodcastProgress.getmImageId());
                        result = API.getRelatedPodcasts(podcast.getId());
                    } else if (mCurrentPlayable instanceof PodcastEpisode) {
                        result = API.getRelatedPodcasts(((PodcastEpisode) mCurrentPlayable).getPodcast().getId());
                    }
                } else if (mCall.equals("getRelatedPodcastsEpisodes")) {
                    Podcast podcast = null;
                    if( mCurrentPlayable instanceof PodcastProgress) {
                        PodcastProgress currentPodcastProgress = (PodcastProgress) mCurrentPlayable;
                        podcast = Podcast.get(mSession, currentPodcastProgress.getmImageId());
                    } else if ( mCurrentPlayable instanceof PodcastEpisode) {
                        podcast = ((PodcastEpisode) mCurrentPlayable).getPodcast();
                    }
                    // Related episodes are capped at 10 for the podcast found above.
                    result = API.getPodcastEpisodes(podcast, 10);
                } else if (mCall.equals("getRelatedPlaylist")) {
                    MusicTopsEntity musicTopsEntity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    // Music gets today's genre tops, returned directly instead of through result.
                    return musicTopsEntity.getEntityItems(getContext(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<?> list) {
            // isAdded prevents use of a detached fragment's resources. The generation test drops
            // results of a superseded load.
            if (isAdded() && mGeneration == mLoadGeneration) {
                caller.onTaskCompleted(list);;
            }
        }
    }

    /**
     * Merges one task's list into relatedItems and sections. The branch depends on the playable
     * playing at completion time and on the type of the list's first element. The list and both
     * adapters are then rebuilt from everything collected so far. For a radio, 3 podcasts, then 5
     * suggested radios, then 4 history entries give sections at 0, 3 and 8.
     */
    public void onTaskCompleted(List<?> list) {


        Playable currentPlayable = (MediaService.sService != null? MediaService.sService.getCurrentPlayable() : null);

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        if(currentPlayable instanceof Radio && list!= null) {

            if(!list.isEmpty() && list.get(0) instanceof Podcast && !AppSettingsManager.getInstance().isMusicApp()) {
                relatedItems.addAll((List<NavigationEntityItem>) list);
                haspodcast = true;
                if(list.size() != -1 && relatedItems.size() != -1) {
                    // The start is the size after appending minus the list size, which is the
                    // index of the first appended item.
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), getString(R.string.TRANS_RELATED_PODCASTS)));
                }
            }
            if(!list.isEmpty() && list.get(0) instanceof SongHistory) {
                relatedItems.addAll((List<NavigationEntityItem>) list);
                hassonghistory = true;
                if(list.size() != -1 && relatedItems.size() != -1) {
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), getString(R.string.TRANS_RECENTLY_PLAYED)));
                }
            }
            // The first non-empty result for a radio also appends up to 5 related radios from the
            // database, once per load.
            if(!list.isEmpty() && hasShowSuggestions == false) {
                List<Radio> mRelatedRadios = Radio.getRelated(daoSession, ((Radio) currentPlayable).getId(), ((Radio) currentPlayable).getCountry(), 5);
                if(mRelatedRadios != null && !mRelatedRadios.isEmpty())  {
                    relatedItems.addAll(mRelatedRadios);
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-mRelatedRadios.size(), getString(R.string.TRANS_PLAYER_SUGGESTIONS)));
                    hasShowSuggestions = true;
                }
            }
            if(list.isEmpty()) {
                ++noResultsCounter;
            }

        } else if (currentPlayable instanceof PodcastEpisode && !AppSettingsManager.getInstance().isMusicApp() && list!= null) {
            if(!list.isEmpty() && list.get(0) instanceof Podcast && list != null) {
                relatedItems.addAll((List<NavigationEntityItem>) list);

                // Bottom padding equal to the progress container height keeps the last rows from
                // lying under it.
                mLlRelatedItemsContainer.setPadding(0,0, 0, mRlProgressContainer.getHeight());
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), getString(R.string.TRANS_RELATED_PODCASTS)));
            }
            if(!list.isEmpty() && list.get(0) instanceof PodcastEpisode && list != null) {
                relatedItems.addAll((List<NavigationEntityItem>) list);
                mLlRelatedItemsContainer.setPadding(0,0, 0, mRlProgressContainer.getHeight());
                PodcastEpisode episode = (PodcastEpisode) currentPlayable;
                Podcast podcast = episode.getPodcast();
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), String.format(getString(R.string.TRANS_HEADER_TITLE_PODCASTS_EPISODES), podcast.getTitle(getContext()))));
            }
            if(list.isEmpty()) {
                ++noResultsCounter;
            }
        } else if (currentPlayable instanceof SongHistory && list!= null) {
            // A history list replaces everything. lastRadio, when known, sits at index 0 under the
            // current station header, and the history starts at 1, or at 0 without it.
            if(!list.isEmpty() && list.get(0) instanceof SongHistory && list != null) {
                sections.clear();
                relatedItems.clear();
                int position = 0;
                if(lastRadio != null) {
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, getString(R.string.TRANS_CURRENT_STATION)));
                    relatedItems.add(lastRadio);
                    position = 1;
                }
                relatedItems.addAll((List<NavigationEntityItem>) list);
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(position, getString(R.string.TRANS_RECENTLY_PLAYED)));
            }
            if(list.isEmpty()) {
                ++noResultsCounter;
            }
        } else if (currentPlayable instanceof PodcastProgress && list!= null) {
            if(!list.isEmpty() && list.get(0) instanceof Podcast && list != null) {
                relatedItems.addAll((List<NavigationEntityItem>) list);
                mLlRelatedItemsContainer.setPadding(0,0, 0, mRlProgressContainer.getHeight());
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), getString(R.string.TRANS_RELATED_PODCASTS)));
            }
            if(!list.isEmpty() && list.get(0) instanceof PodcastEpisode && list != null) {
                relatedItems.addAll((List<NavigationEntityItem>) list);
                mLlRelatedItemsContainer.setPadding(0,0, 0, mRlProgressContainer.getHeight());
                PodcastProgress progress = (PodcastProgress) currentPlayable;
                Podcast podcast = Podcast.get(daoSession, progress.getmImageId());
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(relatedItems.size()-list.size(), String.format(getString(R.string.TRANS_HEADER_TITLE_PODCASTS_EPISODES), podcast.getTitle(getContext()))));
            }
            if(list.isEmpty()) {
                ++noResultsCounter;
            }
        } else if (currentPlayable instanceof Music && list!= null) {
            // A music list also replaces everything, under one header at index 0.
            if(!list.isEmpty() && list.get(0) instanceof Music && list != null) {
                sections.clear();
                relatedItems.clear();
                relatedItems.addAll((List<NavigationEntityItem>) list);
                mLlRelatedItemsContainer.setPadding(0,0, 0, mRlProgressContainer.getHeight());
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, getString(R.string.TRANS_RECENTLY_PLAYED)));
            }
            if(list.isEmpty()) {
                ++noResultsCounter;
            }
        }
        try {
            // The fallback applies when nothing was collected, no suggestions were shown and at
            // least two results were empty. It then adds up to 5 top radios for the state nearest
            // the stored location in the default country. Exceptions are caught, so a failure
            // there leaves the list as it was.
            if(currentPlayable != null && relatedItems.isEmpty() && hasShowSuggestions == false && noResultsCounter >1) {
                Country currentCountry = Preferences.getDefaultCountry();
                Double currentLatitude = MytunerLocationManager.getLatitude();
                Double currentLongitude = MytunerLocationManager.getLongitude();
                List<Radio> nearestCityRadios = currentCountry != null? Radio.getTopForNearestState(daoSession, currentCountry.getId(), currentLatitude, currentLongitude, 5) : null;
                if(nearestCityRadios != null) {
                    relatedItems.clear();
                    relatedItems.addAll(nearestCityRadios);
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, getString(R.string.TRANS_PLAYER_SUGGESTIONS)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each completion builds new adapters from the full lists, so the screen always shows
        // everything gathered so far for the current load.
        mAdapter = new SuggestionsAdapter(relatedItems);
        // The array is sized to the section count so that toArray fills it.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(), R.layout.section, R.id.section_text, mAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        // Set the adapter to the RecyclerView

        sectionsize = sections.size();

        mLlRelatedItemsContainer.setAdapter(mSectionedAdapter);
    }

}
