/*
 * Drives the sliding player panel from the shared MediaService.sService: broadcast events trigger
 * updateUI, which copies the current playable's text, images, favourite state, buttons and spinner
 * into the compact and detail views. For seekable playables a ProgressHandler loop ticks every 100
 * ms while playing, moving the seek bar and storing podcast positions, and
 * getInitialPlayerProgress seeks back to a stored one. A NewSliderLoader fetches related content,
 * and its callbacks rebuild the tabs and pages. Receivers are added in onStart or onResume and
 * removed in onPause, onStop or onDestroy, guarded by eventsRegistered; the panel calls need a
 * host implementing SlidingPanelActionListener.
 */
package com.garlano.ituner.application.fragments.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.BadgesActivity;
import com.garlano.ituner.application.activities.CarModeAdvert;
import com.garlano.ituner.application.activities.SettingsDialogActivity;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.BundledMusic;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

public class SlidingPlayerFragmentNew extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, View.OnCreateContextMenuListener, NewSliderLoader.NewSliderLoaderListener, SectionPageFragment.OnFragmentInteractionListener {

    /**
     * Settings.System key whose content URI is observed from onStart, so volume changes made
     * outside this panel move mSbVolume.
     */
    private static final String MUSIC_VOLUME_URI = "volume_music_speaker";
    private static final int REFRESH_MESSAGE = 1;
    /**
     * Milliseconds between progress ticks; at 100 the elapsed label and seek bar update about ten
     * times a second while playing.
     */
    private static final int REFRESH_DELAY = 100;
    private static final int RV_ITEM_TYPE_1 = 0;
    private static final int RV_ITEM_TYPE_2 = 1;

    /**
     * Delay in milliseconds between the self-reposting callbacks of
     * scheduleChangeNativeAdsVisibility.
     */
    private static final int NATIVE_TRANSITION_MS = 8000;

    protected final int mLayoutResource = com.garlano.itunerlib.R.layout.fragment_sliding_player2;
    private AudioManager mAudioManager;
    private ContextMenuRecyclerView mLlRelatedItemsContainer;
    private ImageButton mIbDetailShare;
    private ImageView mIbStationFav;
    private ImageView mIbStationMore;
    private ImageView mIbPrevious;
    private ImageView mIbScan;
    private ImageView mIbAlarm;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, refresh keeps the
     * user's drag value in mElapsed instead of reading the service position.
     */
    private boolean mTouchingProgressSeekbar;
    private TextView mTvMusicArtist;
    private TextView mTvMusicTitle;
    private MediaRouteButton mMediaRouteButton;
    private ImageButton mIbClock;
    private ImageButton mIbSongFav;
    public SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private ImageButton mIbMore;
    private View mSpaceTop;
    private View mSpaceBottom;
    private View mRlProgressContainer;
    private SeekBar mSbProgress;
    private TextView mTvDuration;
    private TextView mTvEllapsed;
    private int currentPosition;

    /**
     * Runs the progress loop: each REFRESH_MESSAGE calls refresh and then queueNextRefresh, which
     * posts the next message only while the service reports STATE_PLAYING, so the loop stops by
     * itself on pause or stop.
     */
    static class ProgressHandler extends Handler {

        /**
         * Held weakly so a pending delayed message does not keep a destroyed fragment reachable;
         * once the fragment is collected the message does nothing and the loop ends.
         */
        final WeakReference<SlidingPlayerFragmentNew> mSlidingPlayerFragment;

        ProgressHandler(SlidingPlayerFragmentNew slidingPlayerFragment) {
            mSlidingPlayerFragment = new WeakReference<>(slidingPlayerFragment);
        }

        @Override
        public void handleMessage(Message message) {
            // Any other message code is ignored.
            switch (message.what) {
                case REFRESH_MESSAGE:
                    if (mSlidingPlayerFragment.get() != null) {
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
     * Built by the field initializer, so ticks run on the looper of the thread that constructs the
     * fragment; updatePlayerProgress clears all its messages before restarting the loop.
     */
    private final ProgressHandler mProgressHandler = new ProgressHandler(this);
    /**
     * Positions in milliseconds; -1 until updatePlayerProgress first runs, then 0 whenever nothing
     * seekable is playing or paused.
     */
    private int mElapsed = -1;
    private int mDuration = -1;

    private LinearLayout mllVolume;
    private LinearLayout mllSuggestions;
    private View mRlSongInfo;
    private boolean VolumeVisible = false;
    private TextView mTvDetailTitle;
    private TextView mTvDetailSubtitle;
    private View mPlayerControls;
    private View mPlayerCenterWrapper;

    private ImageView mIvStation;
    private ImageView mIvArtwork;
    private ImageView mIvPlayWrapper;
    private ImageView mIvDetailPlayWrapper;
    private ImageView mIbZzz;
    private ImageView mIbFav;
    private ImageView mIbPro;
    private ImageView mIbPlay;
    private ImageView mIbDetailPlay;
    private ImageView mIvAnim;
    private ImageView mIvDetailAnim;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private TextView mTvNoResults;
    private ImageView mIbDetailBuy;
    private ImageView mIbDetailBuy2;
    private ImageView mIvBlurredBg;
    /**
     * URL last sent to the blurred background; updateUI compares against it so the blur
     * transformation runs again only when the image source actually changes.
     */
    private String mBlurredBgImageUrl = "";
    private ImageView mIbVolume;
    private SeekBar mSbVolume;
    public String playableImageURL;

    private ImageView mIbDetailClose;
    /**
     * History of radios left through the scan button, newest on top. Scan pushes, previous pops,
     * and it is cleared when the playable switches to something that is not a Radio; updateUI
     * disables scan once it holds 50 entries.
     */
    private final Stack<Radio> mPreviousRadios = new Stack<>();

    /**
     * Carries the native ad timer callbacks; removeAndDestroyNativeAd clears every callback and
     * message on it.
     */
    private final Handler mAdsAnimationHandler = new Handler();
    private AdvancedNativeAd mAdvancedNativeAd;

    private NavigationEntity<?> mEntity;
    private SectionPageFragment.OnFragmentInteractionListener commandListener;
    private NewSliderLoader newSliderLoader;
    /**
     * Section index to loaded list, replaced by an empty table each time loadRelatedItems starts
     * and set again by dataLoaded; Hashtable accepts no null keys or values.
     */
    private Hashtable<Integer, List<?>> results;
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    private TabLayout.Tab tab5;
    private TabLayout tabLayout;
    private Hashtable<Integer, Integer> tabMap;
    private ViewPager viewPager;
    private int sectionsize = 0;
    private boolean haspodcast = false;
    private boolean hassonghistory = false;
    private final List<NavigationEntityItem> relatedItems = new ArrayList<>();
    List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
    public int noResultsCounter = 0;
    /**
     * Guards registration so the overlapping calls from onStart and onResume register once, and
     * the unregister calls from onPause, onStop and onDestroy act only once.
     */
    private boolean eventsRegistered = false;
    /**
     * When set, the compact player controls are hidden on each onStart and onResume.
     */
    private boolean removeMiniPlayer = false;

    //region Receivers

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every non-null action first refreshes the whole UI; actions without a case below,
            // such as the image, favourite, purchase and badge events, need nothing more.
            String action = intent.getAction();
            if (action == null) return;

            updateUI();

            switch (action) {
                case "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED":
                    loadRelatedItems();
                    break;
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    // A new playable must have its stored podcast position restored again, so the
                    // marker is dropped before anything reads it.
                    mProgressRestoredFor = null;
                    loadRelatedItems();
                    clearPreviousIfNotRadio();
                    break;
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                    // Restoring runs before updatePlayerProgress rebuilds the bar from the
                    // service's current position and duration.
                    getInitialPlayerProgress();
                    updatePlayerProgress();
                    showCoverAndReloadNativeAd();
                    break;
                case "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED":
                    // Percentage of the stream buffered, or -1 when absent. With a bar max of
                    // 600000 ms and a value of 25, the secondary progress becomes 600000 * 0.25 =
                    // 150000; -1 clears it. The max is 0 for non-seekable playables, so the result
                    // is 0 there.
                    int buffering = intent.getIntExtra("com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING", -1);
                    if (buffering != -1) {
                        int length = (int) (mSbProgress.getMax() * (buffering / 100f));
                        mSbProgress.setSecondaryProgress(length);
                    } else {
                        mSbProgress.setSecondaryProgress(0);
                    }
                    break;
                case "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE":
                    String errorMessage = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE");
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        Utils.showToast(context, errorMessage);
                    }
                    loadRelatedItems();
                    break;
            }
        }
    };
    public boolean hasShowSuggestions=false;

    /**
     * Registers the player event receiver for all listed actions plus the connectivity receiver;
     * calling it again while registered does nothing.
     */
    private void RegisterReceivers() {
        if (!eventsRegistered) {
            EventsHelper.registerReceiver(getActivity(), mEventReceiver,
                    "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED",
                    "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED",
                    "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE",
                    "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                    "com.garlano.mytuner.events.IN_APP_SUCCESSFUL",
                    "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED");
            EventsHelper.registerNetworkConnectivityListener(getActivity(), mNetworkStateReceiver);
            eventsRegistered = true;
        }
    }

    /**
     * Removes both receivers registered above and resets the flag so the next RegisterReceivers
     * call registers again.
     */
    private void UnregisterReceivers() {
        if (eventsRegistered) {
            EventsHelper.unregisterReceiver(getActivity(), mEventReceiver);
            EventsHelper.unregisterReceiver(getActivity(), mNetworkStateReceiver);
            EventsHelper.unregisterNetworkConnectivityListener(getActivity(), mNetworkStateReceiver);
            eventsRegistered = false;
        }
    }

    //endregion

    private void clearPreviousIfNotRadio() {
        // Radio-to-radio changes keep the scan history; any other playable, or none, empties it.
        Playable playable = (MediaService.sService != null) ? MediaService.sService.getCurrentPlayable() : null;
        if (!(playable instanceof Radio))
            mPreviousRadios.clear();
    }

    /**
     * Layout for a radio that has song metadata: shows the song info block, hides both spacers and
     * the progress bar, and shrinks the station image to 40% around its bottom centre.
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

        // Animates only while the image is larger than the 0.4 target, so repeated updateUI calls
        // do not restart it; the pivot is read inside the runnable posted 100 ms later.
        if (mIvStation != null && mIvStation.getScaleY() > .4f) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(.4f).scaleY(.4f).setDuration(500L).start();
                }
            }, 100);
        }
    }

    /**
     * Seeks the current podcast to its stored position, once per opened playable once it plays.
     * It seeks only when the stored time is
     * above 0 and more than one second before the end. With a duration of 600000 ms, a stored
     * 599500 is ignored and 300000 is restored.
     */
    private void getInitialPlayerProgress() {
        Playable playable = null;

        if (MediaService.sService == null)
            return;
        else playable = MediaService.sService.getCurrentPlayable();

        // Only podcast episodes and stored podcast progress entries have a position to restore.
        if (!(playable instanceof PodcastEpisode) && !(playable instanceof PodcastProgress))
            return;

        // Identity check: once the position was restored for this object, later play-state and
        // metadata events skip it until PLAYABLE_CHANGED clears the marker.
        if (playable == mProgressRestoredFor)
            return;
        savedTime = getPlayerProgress(playable);
        // Marked as done only when the service is already playing, so an event that arrives while
        // still loading leaves the marker unset and a later event tries again.
        if (MediaService.sService.isPlaying())
            mProgressRestoredFor = playable;
        if (savedTime != null &&
                savedTime > 0 && savedTime < (MediaService.sService.getDuration() - 1000)) {
            MediaService.sService.seekTo(savedTime);
        }
    }

    /**
     * Looks up the stored PodcastProgress row by the playable's mId and returns its current time
     * in milliseconds, or null for other playables or when no row exists. As a side effect it
     * calls openRadioImage, switching the layout to the full-size arrangement.
     */
    private Integer getPlayerProgress(Playable playable) {
        MyApplication app = MyApplication.getInstance();
        PodcastProgress progress=null;
        if (playable instanceof PodcastEpisode || playable instanceof PodcastProgress) {
            // flag 1: the playable shows its progress bar
            openRadioImage(playable != null && (playable.getPlayerTypeFlags() & 1) == 1);
            DaoSession appdao = app.getDaoSession();

            if (playable instanceof PodcastEpisode) {
                PodcastEpisode episode = (PodcastEpisode) playable;
                progress = PodcastProgress.get(appdao, (episode.mId));
            } else {
                PodcastProgress aux1 = (PodcastProgress) playable;
                progress = PodcastProgress.get(appdao, (aux1.mId));
            }
            if (progress != null) {
                Long aux2 = progress.getmCurrentTime();
                Log.d("PREFERENCETIMEGET", Long.toString(aux2));
                // The stored Long is narrowed to int, matching the int positions used by seekTo
                // and the seek bar.
                return aux2.intValue();

            }
        }
        return null;
    }

    /**
     * Hides and empties the tabs and pages, replaces results with an empty table, then starts a
     * fresh NewSliderLoader whose dataLoaded or dataCancelled callback rebuilds or hides the
     * section UI. With nothing playing, everything stays hidden.
     */
    private void loadRelatedItems() {
        Playable playable = (MediaService.sService != null) ? MediaService.sService.getCurrentPlayable() : null;
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.GONE);
        results=new Hashtable<Integer, List<?>>();
        ((SectionPageFragementAdapter) (viewPager.getAdapter())).clearItems();
        viewPager.setVisibility(View.GONE);

        if (playable != null) {
            newSliderLoader = new NewSliderLoader();
            newSliderLoader.setListener(this);
            newSliderLoader.loadData();
        }
    }

    /**
     * Layout for a playable without radio song metadata. The song info is hidden; when
     * loadMetaData is true the progress bar shows and both spacers hide, otherwise the spacers
     * show and the progress bar hides. The station image animates back to full scale.
     */
    private void openRadioImage(boolean loadMetaData) {
        if (mRlSongInfo != null)
            mRlSongInfo.setVisibility(View.GONE);

        if (mSpaceTop != null)
            mSpaceTop.setVisibility(loadMetaData ? View.GONE : View.VISIBLE);

        if (mSpaceBottom != null)
            mSpaceBottom.setVisibility(loadMetaData ? View.GONE : View.VISIBLE);

        if (mRlProgressContainer != null)
            mRlProgressContainer.setVisibility(loadMetaData ? View.VISIBLE : View.GONE);

        // Skipped when the image is already at full scale, so only a shrunk image is grown back.
        if (mIvStation != null && mIvStation.getScaleY() < 1f) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(1f).scaleY(1f).setDuration(500L).start();
                }
            }, 100);
        }

    }
    /**
     * Reloads related items when a connectivity broadcast finds the network connected;
     * notifications while disconnected are ignored.
     */
    private final BroadcastReceiver mNetworkStateReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Utils.isNetworkConnected(context)) {
                        loadRelatedItems();
                    }
                }
            };

    /**
     * Schedules one tick REFRESH_DELAY ms later, but only while the service is in STATE_PLAYING; a
     * paused or stopped player ends the loop.
     */
    private void queueNextRefresh() {
        if (MediaService.sService == null)
            return;
        if (MediaService.sService.getPlayerState() == PlaybackStateCompat.STATE_PLAYING) {
            Message msg = mProgressHandler.obtainMessage(REFRESH_MESSAGE);
            // Removing pending ticks first keeps at most one queued, even when this is reached
            // from both the loop and updatePlayerProgress.
            mProgressHandler.removeMessages(REFRESH_MESSAGE);
            mProgressHandler.sendMessageDelayed(msg, REFRESH_DELAY);
        }
    }

    /**
     * One progress tick: reads the service position unless the user is dragging, mirrors it into
     * the label and bar, and asks savePlayerProgress to store podcast positions.
     */
    private void refresh() {
        MediaService service = MediaService.sService;

        if (service != null) {
            if (!mTouchingProgressSeekbar) {
                mElapsed = service.getCurrentPosition();
            }

            // Positions at 0 or at or past the duration leave the display as it was. With mElapsed
            // 65000 and mDuration 600000 the label is formatted from 65 seconds and the bar moves
            // to 65000.
            if (mElapsed > 0 && mElapsed < mDuration) {
                String progressText = Utils.makeTimeString(getActivity(), mElapsed / 1000);
                mTvEllapsed.setText(progressText);
                mSbProgress.setProgress(mElapsed);
            }
            // Called on every tick, about every 100 ms; savePlayerProgress itself skips the write
            // unless the position is more than a second past the stored one.
            savePlayerProgress();
        }
    }

    /**
     * Applies the bar value straight to the music stream volume and picks the icon; flag 0 asks
     * AudioManager to change the volume without showing its own volume UI.
     */
    private final SeekBar.OnSeekBarChangeListener mOnVolumeSeekbarChanged =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        // Icon bands by stream index: 0 zero, 1 to 4 min, 5 to 8 med, above 8 max;
                        // a value of 6 picks the med icon. onCreateView uses the same bands.
                        if (progress == 0)
                            mIbVolume.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_player_volume_zero);
                        else if (0 < progress && progress <= 4)
                            mIbVolume.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_player_volume_min);
                        else if (4 < progress && progress <= 8)
                            mIbVolume.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_player_volume_med);
                        else if (progress > 8) {
                            mIbVolume.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_player_volume_max);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekbar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                }
            };


    /**
     * Sends the current playable's fields to the UI.
     */
    private void updateUI() {
        // Returns early with no service or when the fragment has no context.
        if (MediaService.sService == null)
            return;
        MediaService service = MediaService.sService;
        Context ctx = getContext();

        if (ctx == null)
            return;

        MyApplication app = MyApplication.getInstance();
        DaoSession appdao = app.getDaoSession();

        final Playable current = service.getCurrentPlayable();

        // Kept in the field so the blurred background fallback below can use it.
        playableImageURL = (current != null) ? current.getImageURL(true) : null;

        if (mIvStation != null) {
            refreshImage(getContext(), playableImageURL, mIvStation, true, false);
        }

        if (mIvPlayWrapper != null) {
            refreshImage(getContext(), playableImageURL, mIvPlayWrapper, true, false, true);
        }

        // Display title
        CharSequence titleString = (current != null) ? current.getTitle(ctx) : null;

        if (mTvTitle != null) {
            mTvTitle.setText((titleString != null) ? titleString : getString(com.garlano.itunerlib.R.string.TRANS_WELCOME));
        }

        if (mTvDetailTitle != null) {
            mTvDetailTitle.setText((titleString != null) ? titleString : getString(com.garlano.itunerlib.R.string.TRANS_WELCOME));
        }

        // Display subtitle
        CharSequence subtitleString = (current != null) ? current.getSubTitle(ctx) : null;
        // Live stream metadata, when non-empty, replaces the playable's own subtitle on both the
        // compact and detail subtitles.
        String nowPlayingString = service.getCurrentMetadataString();
        if (nowPlayingString != null && !nowPlayingString.isEmpty()) {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText(nowPlayingString);
            }
            if (mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText(nowPlayingString);
            }

        } else {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText((subtitleString != null) ? subtitleString : "");
            }
            if (mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText((subtitleString != null) ? subtitleString : "");
            }

        }

        // One favourite lookup feeds both star buttons; for bundled music both stars are made
        // INVISIBLE, so they keep their layout space.
        boolean isFavorite = UserSelectedEntity.isFavorite(appdao, current);
        if (mIbFav != null) {
            if (current instanceof BundledMusic) {
                mIbFav.setVisibility(View.INVISIBLE);
            } else {
                mIbFav.setVisibility(View.VISIBLE);
                mIbFav.setImageResource(isFavorite ? com.garlano.itunerlib.R.drawable.mytuner_vec_star_filled : com.garlano.itunerlib.R.drawable.mytuner_vec_star);
            }
        }

        if (mIbStationFav != null) {
            if (current instanceof BundledMusic) {
                mIbStationFav.setVisibility(View.INVISIBLE);
            } else {
                mIbStationFav.setVisibility(View.VISIBLE);
                mIbStationFav.setImageResource(isFavorite ? com.garlano.itunerlib.R.drawable.mytuner_vec_star_filled : com.garlano.itunerlib.R.drawable.mytuner_vec_star);
            }
        }

        // The service's current song, separate from the playable; its image goes to the artwork
        // view, with the placeholder when it has none.
        Music currentMusic = service.getCurrentMusic();
        String musicArtworkImage = (currentMusic != null) ? currentMusic.getImage() : null;
        refreshImage(getContext(), musicArtworkImage, mIvArtwork, true, false);

        // A radio with song info shrinks its station image; everything else gets the full-size
        // layout, with the progress bar only when bit 1 of the player type flags is set.
        if (currentMusic != null && current instanceof Radio) {
            closeRadioImage();
        } else {
            // flag 1: the playable shows its progress bar
            openRadioImage(current != null && (current.getPlayerTypeFlags() & 1) == 1);
        }

        if (mIbScan != null && mIbPrevious != null) {
            //previous and next btns
            if (current instanceof Radio) {
                // For radios, scan stays enabled until the history reaches 50 radios and previous
                // needs at least one entry; disabled buttons drop to 40% alpha.
                boolean mHasNext = mPreviousRadios.size() < 50;
                mIbScan.setEnabled(mHasNext);
                mIbScan.setAlpha(mHasNext ? 1f : .4f);
                boolean mHasPrevious = !mPreviousRadios.isEmpty();
                mIbPrevious.setEnabled(mHasPrevious);
                mIbPrevious.setAlpha(mHasPrevious ? 1f : .4f);
            } else {
                // Other playables enable the buttons only when the playable reports a next or
                // previous item from the database.
                boolean mIsNextEnabled = current != null && current.getNextPlayable(appdao) != null;
                mIbScan.setEnabled(mIsNextEnabled);
                mIbScan.setAlpha(mIsNextEnabled ? 1f : .4f);
                boolean mIsPrevEnabled = current != null && current.getPreviousPlayable(appdao) != null;
                mIbPrevious.setEnabled(mIsPrevEnabled);
                mIbPrevious.setAlpha(mIsPrevEnabled ? 1f : .4f);
            }
        }

        if (mIbSongFav != null) {
            boolean isSongFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), currentMusic);
            mIbSongFav.setImageResource(isSongFavorite ?
                    com.garlano.itunerlib.R.drawable.mytuner_vec_star_filled :
                    com.garlano.itunerlib.R.drawable.mytuner_vec_star);
        }

        // Background source: the song artwork first, then the playable image; with both empty the
        // background is left unchanged.
        String imageUrl = musicArtworkImage;
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = (playableImageURL != null && !playableImageURL.isEmpty()) ?
                    playableImageURL : "";
        }
        if (!imageUrl.isEmpty() && !imageUrl.equals(mBlurredBgImageUrl)) {
            mBlurredBgImageUrl = imageUrl;
            refreshImage(getContext(), mBlurredBgImageUrl, mIvBlurredBg, false, true);
        }

        if (mIbDetailShare != null && mIbDetailBuy2 != null) {
            if (current instanceof Music) {
                mIbDetailShare.setVisibility(View.INVISIBLE);
                mIbDetailBuy2.setVisibility(View.VISIBLE);
            } else {
                mIbDetailShare.setVisibility(View.VISIBLE);
                mIbDetailBuy2.setVisibility(View.INVISIBLE);
            }
        }

        // While loading, the spinner replaces the play button, and both play icons show pause
        // during loading as well as playing.
        if (service.isLoading()) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }

        if (mIbPlay != null) {
            mIbPlay.setImageResource(service.isPlaying() || service.isLoading() ?
                    com.garlano.itunerlib.R.drawable.mytuner_vec_pause : com.garlano.itunerlib.R.drawable.mytuner_vec_play);

        }

        if (mIbDetailPlay != null) {
            mIbDetailPlay.setImageResource(service.isPlaying() || service.isLoading() ?
                    com.garlano.itunerlib.R.drawable.mytuner_vec_pause : com.garlano.itunerlib.R.drawable.mytuner_vec_play);
        }

        if (mIbPro != null) {
            AppSettingsManager mSettings = AppSettingsManager.getInstance();
            // The equalizer icon appears for paid installs, certain distribution flags, all badge
            // tasks finished or a successful invite; everyone else sees the no-ads icon, and
            // onClick branches on a matching condition.
            boolean showEqualizer = mSettings.isHuaweiFreeRadio() || !mSettings.isFree() || BadgesHelpers.allTasksFinished() || PreferencesHelpers.didInviteSuccsessfuly(getContext()) || mSettings.isAmazonRadio() || mSettings.isSamsungRadio();
            mIbPro.setImageResource(showEqualizer ? com.garlano.itunerlib.R.drawable.mytuner_vec_equalizer : com.garlano.itunerlib.R.drawable.mytuner_vec_no_ads);
        }
    }

    /**
     * Last value read by getInitialPlayerProgress, in milliseconds, or null when no stored row
     * exists.
     */
    private Integer savedTime;
    /**
     * The playable whose stored position has already been restored.
     */
    private Playable mProgressRestoredFor;
    /**
     * Set in onAttach only when the host implements SlidingPanelActionListener and cleared in
     * onDetach; the open, close and query helpers below do nothing without it.
     */
    private SlidingPanelActionListener mListener;

    public void CloseSlider() {
        if (mListener != null)
            mListener.closePanel();
    }

    /**
     * Reports false when no listener is attached.
     */
    public boolean IsSliderOpened() {
        if (mListener != null)
            return !mListener.isPanelClosed();
        return false;
    }

    public void OpenSlider() {
        if (mListener != null)
            mListener.openPanel();
    }

    /**
     * Loads an image with Picasso into imageView. A null or empty URL sets the stations
     * placeholder only when placeholder is true and otherwise leaves the view unchanged. A value
     * that resolves to a resource prefers a PNG of the same name in the images folder under the
     * public podcasts directory, falling back to the resource; anything else loads as a URL.
     */
    private void refreshImage(Context context, String imageUrl, ImageView imageView, boolean placeholder, boolean blur) {

        Drawable errorDrawable = AppCompatDrawableManager.get().getDrawable(context, com.garlano.itunerlib.R.drawable.mytuner_vec_placeholder_stations);

        if(imageUrl==null || imageUrl.isEmpty()){
            if(placeholder) {//Only apply the default image if it's set to have an effect
                imageView.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_placeholder_stations);
            }
            return;
        }


        RequestCreator rc=null;

        // With a null type, getIdentifier needs the value in type/name form to resolve; web URLs
        // give 0 and take the URL branch.
        int imageIdDrawable = getContext().getResources().getIdentifier(imageUrl, null, getContext().getPackageName());


        if(imageIdDrawable!=0) {

            String imLoc = imageUrl+".png";
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PODCASTS).toString();
            String filePath = root + "/myTuner/images/" + imLoc;

            File imgFile = new File(filePath);

            if(imgFile.exists()) {
                rc = Picasso.with(context).load(imgFile);
            }
            else
                rc = Picasso.with(context).load(imageIdDrawable);
        }else {
            rc = Picasso.with(context).load(imageUrl);
        }


        // The same stations drawable serves as the placeholder while loading and the error image
        // on failure.
        if(placeholder) {
            rc.error(errorDrawable);
            rc.placeholder(errorDrawable);
        }

        // The blur is sized from mIvBlurredBg whatever view is targeted, with a radius of 10.
        if(blur)
            rc.transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10));

        rc.into(imageView);

    }

    /**
     * Same as the five-argument overload, with adjust additionally applying fit and centerInside
     * so the image is scaled to the view's measured size without cropping.
     */
    private void refreshImage(Context context, String imageUrl, ImageView imageView, boolean placeholder, boolean blur, boolean adjust) {

        Drawable errorDrawable = AppCompatDrawableManager.get().getDrawable(context, com.garlano.itunerlib.R.drawable.mytuner_vec_placeholder_stations);

        if(imageUrl==null || imageUrl.isEmpty()){
            if(placeholder) {//Only apply the default image if it's set to have an effect
                imageView.setImageResource(com.garlano.itunerlib.R.drawable.mytuner_vec_placeholder_stations);
            }
            return;
        }

        RequestCreator rc=null;

        int imageIdDrawable = getContext().getResources().getIdentifier(imageUrl, null, getContext().getPackageName());


        if(imageIdDrawable!=0) {
            String imLoc = imageUrl+".png";
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PODCASTS).toString();
            String filePath = root + "/myTuner/images/" + imLoc;

            File imgFile = new File(filePath);
            if(imgFile.exists()) {
                rc = Picasso.with(context).load(imgFile);
            }
            else
                rc = Picasso.with(context).load(imageIdDrawable);
        }else {
            rc = Picasso.with(context).load(imageUrl);
        }


        // Picasso's fit waits until the target view has been measured and decodes at that size.
        if(adjust)
            rc.fit().centerInside();

        if(placeholder) {
            rc.error(errorDrawable);
            rc.placeholder(errorDrawable);
        }

        if(blur)
            rc.transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10));

        rc.into(imageView);

    }

    /**
     * Listener for the playback position bar. Drag values only move mElapsed; the actual seek is
     * sent once, when the finger lifts.
     */
    private final SeekBar.OnSeekBarChangeListener mOnProgressSeekbarChanged =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                    // Programmatic updates from refresh and updatePlayerProgress arrive with
                    // fromuser false and are ignored.
                    if (fromuser) {
                        mElapsed = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekbar) {
                    mTouchingProgressSeekbar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                    // Seeks to the bar's final value in milliseconds, then releases the flag so
                    // refresh resumes reading the service position.
                    MediaService service = MediaService.sService;
                    if (service != null) {
                        service.seekTo(seekbar.getProgress());
                    }
                    mTouchingProgressSeekbar = false;
                }
            };

    /**
     * Watches the volume setting URI and copies the current music stream volume into mSbVolume;
     * that setProgress call runs mOnVolumeSeekbarChanged, which writes the same value back and
     * updates the icon.
     */
    private final ContentObserver mVolumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The single-argument callback forwards to the two-argument form with a null URI.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (mSbVolume != null && mAudioManager != null) {
                int vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mSbVolume.setProgress(vol);
            }
        }
    };

    /**
     * Stops the native ad timer by dropping every pending callback and message on
     * mAdsAnimationHandler.
     */
    private void removeAndDestroyNativeAd() {
        mAdsAnimationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the current podcast position as a PodcastProgress row keyed by mId, with position and
     * duration in milliseconds, then broadcasts PODCAST_PROGRESS. Only PodcastEpisode and
     * PodcastProgress playables are written; any other playable is ignored.
     */
    private void savePlayerProgress() {
        MediaService service = MediaService.sService;
        if (service == null) return;

        Playable playable = service.getCurrentPlayable();
        PodcastProgress progress = new PodcastProgress();

        if (playable instanceof PodcastEpisode) {
            PodcastEpisode episode = (PodcastEpisode) playable;
            String url = episode.mMediaUrl;
            // The extension is kept only when the last dot comes after the last slash: a URL
            // ending in /ep12.mp3 yields .mp3, while one whose only dot is in the host yields an
            // empty string. With mId 42 the file name becomes 42.mp3.
            int extensionStart = url.lastIndexOf(".");
            String extension = extensionStart > url.lastIndexOf("/") ? url.substring(extensionStart) : "";
            String fileName = episode.mId + extension;

            MyApplication app = MyApplication.getInstance();
            DaoSession appdao = app.getDaoSession();
            PodcastProgress aux = PodcastProgress.get(appdao, (episode.mId));
            if (aux != null) {

                // Writes only when the position is more than 1000 ms past the stored time: stored
                // 30000 with position 30800 returns without broadcasting, while 31500 is written.
                // A position behind the stored one, such as after seeking back, does not overwrite
                // it.
                if (aux.getmCurrentTime() < (service.getCurrentPosition() - 1000)) {
                    PodcastProgress.insertOrReplace(appdao, new PodcastProgress(episode.mId, episode.mRanking, playable.getTitle(this.getContext()).toString(), episode.mPublishDate, service.getCurrentPosition(), service.getDuration(), playable.getObjectId(), fileName));
                } else return;
            } else
                PodcastProgress.insertOrReplace(appdao, new PodcastProgress(episode.mId, episode.mRanking, playable.getTitle(this.getContext()).toString(), episode.mPublishDate, service.getCurrentPosition(), service.getDuration(), playable.getObjectId(), fileName));
            Log.d("PREFERENCETIMESAVED" + Long.toString(episode.mId), String.valueOf(service.getCurrentPosition()));

            updatePlayerProgressEvent();
        } else if (playable instanceof PodcastProgress) {
            MyApplication app = MyApplication.getInstance();
            DaoSession appdao = app.getDaoSession();

            PodcastProgress episode = (PodcastProgress) playable;
            // Rewrites of a stored progress playable keep its own rank, image id and file name.
            PodcastProgress aux = PodcastProgress.get(appdao, (episode.mId));
            if (aux != null) {

                if (aux.getmCurrentTime() < (service.getCurrentPosition() - 1000))
                    PodcastProgress.insertOrReplace(appdao, new PodcastProgress(episode.mId, episode.mRank, playable.getTitle(this.getContext()).toString(), episode.mPublishDate, service.getCurrentPosition(), service.getDuration(), episode.mImageId, episode.mFileName));
                else return;
            } else
                PodcastProgress.insertOrReplace(appdao, new PodcastProgress(episode.mId, episode.mRank, playable.getTitle(this.getContext()).toString(), episode.mPublishDate, service.getCurrentPosition(), service.getDuration(), episode.mImageId, episode.mFileName));
            Log.d("PREFERENCETIMESAVED" + Long.toString(episode.mId), String.valueOf(service.getCurrentPosition()));
            updatePlayerProgressEvent();
        }
    }
    private static Playable lastRadio;
     /**
      * Only runs for free installs. It drops pending callbacks, then posts one that calls this
      * method again with showAd inverted after NATIVE_TRANSITION_MS, so the chain repeats every
      * 8000 ms until removeAndDestroyNativeAd clears the handler.
      */
     private void scheduleChangeNativeAdsVisibility(final boolean showAd) {
        if (!AppSettingsManager.getInstance().isFree()) {
            return;
        }

        mAdsAnimationHandler.removeCallbacksAndMessages(null);
        mAdsAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleChangeNativeAdsVisibility(!showAd);
            }
        }, NATIVE_TRANSITION_MS);
    }

    /**
     * Turns the artwork and station images to 180 degrees and fades them out when showNativeAd is
     * true, or back to 0 degrees and full opacity otherwise, over 500 ms.
     */
    private void setNativeAdVisibilityState(boolean showNativeAd) {
        this.mIvArtwork.animate()
                .rotationY(showNativeAd ? 180 : 0)
                .alpha(showNativeAd ? 0 : 1)
                .setDuration(500)
                .start();

        this.mIvStation.animate()
                .rotationY(showNativeAd ? 180 : 0)
                .alpha(showNativeAd ? 0 : 1)
                .setDuration(500)
                .start();
    }

    /**
     * Restarts the native ad timer: the old chain is cancelled and, for free installs, a new one
     * is scheduled starting with showAd true.
     */
    private void showCoverAndReloadNativeAd() {
        removeAndDestroyNativeAd();
        if (AppSettingsManager.getInstance().isFree())
            scheduleChangeNativeAdsVisibility(true);
    }

    /**
     * Swaps each play button for its rotating spinner; the detail spinner is mIvDetailPlayWrapper.
     * mIbPlay and mIbDetailPlay are used unchecked, so they must exist whenever their spinners do.
     */
    private void startConnectingAnimation() {
        if (mIvAnim != null) {
            mIbPlay.setVisibility(View.GONE);
            mIvAnim.setVisibility(View.VISIBLE);
            mIvAnim.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
        if (mIvDetailPlayWrapper != null) {
            mIbDetailPlay.setVisibility(View.GONE);
            mIvDetailPlayWrapper.setVisibility(View.VISIBLE);
            mIvDetailPlayWrapper.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
    }

    /**
     * Reverses startConnectingAnimation; the spinners become INVISIBLE rather than GONE, so they
     * keep their layout space.
     */
    private void stopConnectingAnimation() {
        if (mIvAnim != null) {
            mIvAnim.setVisibility(View.INVISIBLE);
            mIbPlay.setVisibility(View.VISIBLE);
            mIvAnim.clearAnimation();
        }
        if (mIvDetailPlayWrapper != null) {
            mIvDetailPlayWrapper.setVisibility(View.INVISIBLE);
            mIbDetailPlay.setVisibility(View.VISIBLE);
            mIvDetailPlayWrapper.clearAnimation();
        }
    }

    /**
     * Rebuilds the progress bar from scratch: zeroes the labels, bar and positions, then, for a
     * seekable playable with a positive duration, fills them from the service and restarts the
     * tick loop.
     */
    private void updatePlayerProgress() {
        Context context = getContext();
        if (context == null) return;

        String zeroTime = Utils.makeTimeString(context, 0L);
        // Cancels any pending tick so the loop restarts only if the new playable qualifies.
        mProgressHandler.removeCallbacksAndMessages(null);
        mElapsed = 0;
        mDuration = 0;
        // The seek listener stays detached for non-seekable playables, and for seekable ones until
        // the new values are set.
        mSbProgress.setOnSeekBarChangeListener(null);
        mTvEllapsed.setText(zeroTime);
        mTvDuration.setText(zeroTime);
        mSbProgress.setMax(0);
        mSbProgress.setProgress(0);
        mSbProgress.setSecondaryProgress(0);

        MediaService service = MediaService.sService;
        if (service == null) return;

        Playable playable = service.getCurrentPlayable();
        if (playable != null && playable.isSeekable()) {
            // Position and duration are read only when playing or paused; while loading both stay
            // 0, so the bar stays empty until a later event.
            if (service.isPlaying() || service.isPaused()) {
                mElapsed = service.getCurrentPosition();
                mDuration = service.getDuration();
            }
            // With mDuration 600000 and mElapsed 90000, the labels are formatted from 90 and 600
            // seconds and the bar gets max 600000 and progress 90000.
            if (mDuration > 0) {
                String elapsedText = Utils.makeTimeString(getActivity(), mElapsed / 1000);
                String durationText = Utils.makeTimeString(getActivity(), mDuration / 1000);
                mSbProgress.setOnSeekBarChangeListener(null);
                mTvEllapsed.setText(elapsedText);
                mTvDuration.setText(durationText);
                mSbProgress.setMax(mDuration);
                mSbProgress.setProgress(mElapsed);
                mSbProgress.setOnSeekBarChangeListener(mOnProgressSeekbarChanged);
                queueNextRefresh();
            }
        }
    }

    /**
     * Callback for a cancelled load: hides and empties the tabs and pages.
     */
    @Override
    public void dataCancelled() {
        tabLayout.setVisibility(View.GONE);
        tabLayout.removeAllTabs();
        ((SectionPageFragementAdapter) viewPager.getAdapter()).clearItems();
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void dataLoaded(Hashtable<Integer, Integer> sectionStates, Hashtable<Integer, List<?>> results) {
        Playable playable = (MediaService.sService != null) ? MediaService.sService.getCurrentPlayable() : null;
        this.results = results;
        ((SectionPageFragementAdapter) viewPager.getAdapter()).clearItems();
        viewPager.setVisibility(View.VISIBLE);
        // The tab strip is shown only for radios; other playables get the pages without tabs.
        if (playable instanceof Radio) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        tabLayout.removeAllTabs();
        tab1 = null;
        tab2 = null;
        tab3 = null;
        tab4 = null;
        tab5 = null;
        for (int section = 0; section < 5; section++) {
            if (sectionStates.get(section) == NewSliderLoader.LOADED) {
                switch (section) {
                    case NewSliderLoader.PODCAST_TYPE: {
                        tab1 = tabLayout.newTab();
                        View tabView = ((LayoutInflater) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.tablayout_customn, null, false);
                        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab1);
                        tab1.setCustomView(tabView);
                        tabLayout.addTab(tab1);
                        SectionPageFragment fragment = SectionPageFragment.newInstance(NewSliderLoader.PODCAST_TYPE);
                        ((SectionPageFragementAdapter) viewPager.getAdapter()).addItem(fragment);
                        break;
                    }
                    case NewSliderLoader.MUSIC_TYPE: {
                        tab2 = tabLayout.newTab();
                        View tabView = ((LayoutInflater) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.tablayout_customn, null, false);
                        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab2);
                        tab2.setCustomView(tabView);
                        tabLayout.addTab(tab2);
                        SectionPageFragment fragment = SectionPageFragment.newInstance(NewSliderLoader.MUSIC_TYPE);
                        ((SectionPageFragementAdapter) viewPager.getAdapter()).addItem(fragment);
                        break;
                    }
                    case NewSliderLoader.PROGRAMS_AND_EVENTS_TYPE: {
                        tab3 = tabLayout.newTab();
                        // tabMap gains an entry only in this case, mapping 2 to 2.
                        tabMap.put(2, 2);
                        View tabView = ((LayoutInflater) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.tablayout_customn, null, false);
                        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab3);
                        tab3.setCustomView(tabView);
                        tabLayout.addTab(tab3);
                        SectionPageFragment fragment = SectionPageFragment.newInstance(NewSliderLoader.PROGRAMS_AND_EVENTS_TYPE);
                        ((SectionPageFragementAdapter) viewPager.getAdapter()).addItem(fragment);
                        break;
                    }
                    case NewSliderLoader.SUGESTIONS_TYPE: {
                        tab4 = tabLayout.newTab();
                        View tabView = ((LayoutInflater) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.tablayout_customn, null, false);
                        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab4);
                        tab4.setCustomView(tabView);
                        tabLayout.addTab(tab4);
                        SectionPageFragment fragment = SectionPageFragment.newInstance(NewSliderLoader.SUGESTIONS_TYPE);
                        ((SectionPageFragementAdapter) viewPager.getAdapter()).addItem(fragment);
                        break;
                    }
                    case NewSliderLoader.INFO_TYPE: {
                        tab5 = tabLayout.newTab();
                        View tabView = ((LayoutInflater) MyApplication.getInstance().getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.tablayout_customn, null, false);
                        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_tab5);
                        tab5.setCustomView(tabView);
                        tab5.setIcon(R.drawable.ic_tab5);
                        tabLayout.addTab(tab5);
                        SectionPageFragment fragment = SectionPageFragment.newInstance(NewSliderLoader.INFO_TYPE);
                        ((SectionPageFragementAdapter) viewPager.getAdapter()).addItem(fragment);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        viewPager.setVisibility(View.VISIBLE);
        // select from last to first so the first available tab ends up selected
        if (tab5 != null) tab5.select();
        if (tab4 != null) tab4.select();
        if (tab3 != null) tab3.select();
        if (tab2 != null) tab2.select();
        if (tab1 != null) tab1.select();
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
    }

    public SectionPageFragment.OnFragmentInteractionListener getCommandListener() {
        return commandListener;
    }

    public Hashtable<Integer, List<?>> getResults() {
        return results;
    }

    /**
     * Returns the list for a section, or null when that section did not load or a load is still
     * running.
     */
    @Override
    public List<?> getResultsForSection(int section) {
        return results.get(section);
    }

    public boolean isRemoveMiniPlayer() {
        return removeMiniPlayer;
    }

    /**
     * Takes the host as panel listener only if it implements the interface; other hosts leave
     * mListener null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SlidingPanelActionListener) {
            mListener = (SlidingPanelActionListener) context;
        }
    }

    /**
     * Dispatches every clickable view of the panel by id; each handled branch returns before the
     * next check.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_sp_icon_close) {
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLOSE", "CLICKED_CLOSE", 0L);
            CloseSlider();
            return;
        }
        if (id == R.id.iv_volume) {
            // The volume button toggles the volume bar, with VolumeVisible tracking which state it
            // is in.
            if (VolumeVisible) {
                mllVolume.setVisibility(View.GONE);
                VolumeVisible = false;
                return;
            }
            mllVolume.setVisibility(View.VISIBLE);
            VolumeVisible = true;
            return;
        }
        if (id == R.id.ib_sp_station_zzz) {
            Utils.showZZZDialog(getContext());
            return;
        }
        if (id == R.id.player_center_wrapper) {
            OpenSlider();
            return;
        }
        if (id == R.id.ib_icon_play) {
            String source = id == R.id.ib_icon_play ? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_PLAY_STOP", source, 0L);
            // The compact play button sends a play/stop command through the command helper with
            // MINIPLAYER as its source.
            MediaServiceCommandHelper.issuePlayStopCommand(getContext(), "MINIPLAYER", "MINIPLAYER");
            if (MediaService.sService != null) {
                MediaService.sService.getCurrentPlayable();
            }
            return;
        }
        Playable playable = null;
        if (id == R.id.ib_sp_detail_play) {
            String source = id == R.id.ib_icon_play ? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_PLAY_STOP", source, 0L);
            if (MediaService.sService != null) {
                playable = MediaService.sService.getCurrentPlayable();
            }
            // The detail play button tags the command with RADIODETAIL: plus the playable's object
            // id, or the bare prefix when nothing is playing.
            MediaServiceCommandHelper.issuePlayStopCommand(getContext(),
                    playable != null ? "RADIODETAIL:" + playable.getObjectId() : "RADIODETAIL:",
                    Analytics.FROM_RADIODETAIL());
            return;
        }
        if (id == R.id.ib_icon_fav || id == R.id.ib_sp_station_favs) {
            BadgesHelpers.setTaskCompleted(R.string.badge_favs);
            String source = id == R.id.ib_icon_fav ? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "TOGGLED_FAVORITE", source, 0L);
            if (MediaService.sService != null) {
                playable = MediaService.sService.getCurrentPlayable();
            }
            // After toggling, the favourite state is read back so the toast matches the new state;
            // messages differ for Radio, PodcastEpisode and Music, and other types get no toast.
            UserSelectedEntity.toggleAsFavoriteAndSync(getContext(), MyApplication.getInstance().getDaoSession(),
                    AppSettingsManager.getInstance().getAppCodename(), playable);
            if (UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), playable)) {
                if (playable instanceof Radio) {
                    Utils.showToast(getContext(),
                            getString(R.string.TRANS_RADIO_ADDED_FAVORITES, ((Radio) playable).getName()));
                } else if (playable instanceof PodcastEpisode) {
                    Utils.showToast(getContext(),
                            getString(R.string.TRANS_PODCAST_ADDED_FAVORITES,
                                    ((PodcastEpisode) playable).getPodcast().getName()));
                } else if (playable instanceof Music) {
                    Utils.showToast(getContext(),
                            getString(R.string.TRANS_SONG_ADDED_FAVORITES, ((Music) playable).getName()));
                }
            } else if (playable instanceof Radio) {
                Utils.showToast(getContext(),
                        getString(R.string.TRANS_RADIO_REMOVED_FAVORITES, ((Radio) playable).getName()));
            } else if (playable instanceof PodcastEpisode) {
                Utils.showToast(getContext(), getString(R.string.TRANS_PODCAST_REMOVED_FAVORITES));
            } else if (playable instanceof Music) {
                Utils.showToast(getContext(),
                        getContext().getString(R.string.TRANS_SONG_REMOVED_FAVORITES, ((Music) playable).getName()));
            }
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0L);
            return;
        }
        if (id == R.id.ib_sp_station_more) {
            // Action code 4 goes with the current playable to the command listener, which must
            // have been set through setCommandListener.
            Playable current = MediaService.sService != null ? MediaService.sService.getCurrentPlayable() : playable;
            commandListener.onFragmentInteraction(4, current, null, view, null);
            return;
        }
        if (id == R.id.ib_icon_pro) {
            AppSettingsManager settings = AppSettingsManager.getInstance();
            // Free installs outside certain distribution flags, with unfinished badges, a
            // successful invite or a country radio app, take the purchase path; everyone else gets
            // the equalizer dialog.
            if (!settings.isHuaweiFreeRadio() && settings.isFree() && (!BadgesHelpers.allTasksFinished()
                    || PreferencesHelpers.didInviteSuccsessfuly(getContext()) || settings.isCountryRadioApp())) {
                if (!settings.isAmazonRadio() && !settings.isSamsungRadio()) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_NO_ADS", "", 0L);
                    // Within the purchase path, some distribution flags open the badges screen;
                    // the rest report a no-ads click and open the advert activity only when the
                    // app name resource matches one specific name and no in-app purchase is
                    // recorded.
                    if (getResources().getString(R.string.app_name).equals("myTuner Free")
                            && !Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false)) {
                        startActivity(new Intent(getActivity(), CarModeAdvert.class));
                    }
                    return;
                }
                startActivity(new Intent(getContext(), BadgesActivity.class));
                return;
            }
            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_EQUALIZER", "", 0L);
            Utils.showEqualizerDialog(getContext());
            return;
        }
        // Scan moves forward: first to the playable's own next item, and for radios without one,
        // to a related radio in the default country that is not yet in the history.
        if (id == R.id.ib_sp_scan) {
            MediaService service = MediaService.sService;
            if (service != null) {
                Playable current = service.getCurrentPlayable();
                if (current != null) {
                    playable = current.getNextPlayable(MyApplication.getInstance().getDaoSession());
                }
                if (playable != null) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_OTHER", 0L);
                    service.open(playable, "PLAYER", Analytics.FROM_RADIODETAIL());
                    return;
                }
                if (current instanceof Radio) {
                    Country defaultCountry = Preferences.getDefaultCountry();
                    // At most 5 related radios are fetched; without a default country there is no
                    // list and nothing opens.
                    List<Radio> related = defaultCountry != null ? Radio.getRelated(MyApplication.getInstance().getDaoSession(),
                            current.getObjectId(), defaultCountry.getId(), 5) : null;
                    if (related != null) {
                        for (Radio radio : related) {
                            // The first related radio absent from the history is opened, and the
                            // radio being left is pushed so previous can return to it.
                            if (!mPreviousRadios.contains(radio)) {
                                AnalyticsManager.getInstance()
                                        .reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0L);
                                mPreviousRadios.push((Radio) current);
                                service.open(radio, "PLAYER", Analytics.FROM_RADIODETAIL());
                                return;
                            }
                        }
                        if (!related.isEmpty()) {
                            AnalyticsManager.getInstance()
                                    .reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0L);
                            // When every related radio is already in the history, the oldest entry
                            // at the bottom is taken out and replayed. With history [A, B],
                            // current C and related {A, B}, A opens and the history becomes [B,
                            // C].
                            Radio oldestRadio = mPreviousRadios.get(0);
                            if (oldestRadio != null) {
                                mPreviousRadios.removeElementAt(0);
                                mPreviousRadios.push((Radio) current);
                                service.open(oldestRadio, "PLAYER", Analytics.FROM_RADIODETAIL());
                            }
                        }
                    }
                }
            }
            return;
        }
        // Previous first tries the playable's own previous item, then pops the radio history, then
        // seeds it from related radios.
        if (id == R.id.ib_sp_previous) {
            MediaService service = MediaService.sService;
            if (service != null) {
                Playable current = service.getCurrentPlayable();
                if (current != null) {
                    playable = current.getPreviousPlayable(MyApplication.getInstance().getDaoSession());
                }
                if (playable != null) {
                    AnalyticsManager.getInstance()
                            .reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_OTHER", 0L);
                    service.open(playable, "PLAYER", Analytics.FROM_RADIODETAIL());
                } else if (current instanceof Radio && !mPreviousRadios.isEmpty()) {
                    AnalyticsManager.getInstance()
                            .reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0L);
                    service.open(mPreviousRadios.pop(), "PLAYER", Analytics.FROM_RADIODETAIL());
                } else if (current instanceof Radio && mPreviousRadios.isEmpty()) {
                    // If nothing was opened above and the history is empty, it is
                    // seeded with the current radio and then the related radios. The last related
                    // radio is popped and played, so the current radio stays below the others as the
                    // way back.
                    Country defaultCountry = Preferences.getDefaultCountry();
                    List<Radio> related = Radio.getRelated(MyApplication.getInstance().getDaoSession(),
                            current.getObjectId(), defaultCountry.getId(), 5);
                    // With current C and related R1 to R5, the stack becomes [C, R1, R2, R3, R4,
                    // R5], R5 is popped and opened, and [C, R1, R2, R3, R4] remains.
                    mPreviousRadios.push((Radio) current);
                    if (related != null) {
                        for (Radio radio : related) {
                            mPreviousRadios.push(radio);
                        }
                        Radio radio = mPreviousRadios.pop();
                        AnalyticsManager.getInstance()
                                .reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0L);
                        service.open(radio, "PLAYER", Analytics.FROM_RADIODETAIL());
                    }
                }
            }
            return;
        }
        // Opens the settings dialog limited to the alarm preferences.
        if (id == R.id.ib_sp_alarm) {
            Intent intent = new Intent(getContext(), SettingsDialogActivity.class);
            intent.putExtra("SettingsActivity.EXTRA_PREFERENCES_RES", R.xml.preferences_alarm_only);
            startActivity(intent);
            return;
        }
        // Tapping a spinner stops playback and shows the play icon at once, before any service
        // event arrives.
        if (id == R.id.ib_sp_play_anim) {
            stopConnectingAnimation();
            mIbPlay.setImageResource(R.drawable.mytuner_vec_play);
            MediaServiceCommandHelper.issueStopCommand(getContext(), "MINIPLAYER");
            return;
        }
        if (id == R.id.ib_sp_detail_play_wrapper) {
            stopConnectingAnimation();
            mIbDetailPlay.setImageResource(R.drawable.mytuner_vec_play);
            MediaServiceCommandHelper.issueStopCommand(getContext(), "MINIPLAYER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutResource, container, false);
        mRlSongInfo = view.findViewById(R.id.song_info_wrapper);
        mRlProgressContainer = view.findViewById(R.id.sp_rl_progress_container);
        mIvStation = (ImageView) view.findViewById(R.id.iv_sp_station);
        mIvArtwork = (ImageView) view.findViewById(R.id.iv_sp_artwork);
        if (mIvArtwork != null) mIvArtwork.setOnClickListener(this);
        mIvDetailPlayWrapper = (ImageView) view.findViewById(R.id.ib_sp_detail_play_wrapper);
        if (mIvDetailPlayWrapper != null) mIvDetailPlayWrapper.setOnClickListener(this);
        mTvDetailTitle = (TextView) view.findViewById(R.id.tv_sp_detail_title);
        mTvDetailSubtitle = (TextView) view.findViewById(R.id.tv_sp_detail_subtitle);
        mTvEllapsed = (TextView) view.findViewById(R.id.tv_ellapsed);
        mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
        mIbDetailPlay = (ImageView) view.findViewById(R.id.ib_sp_detail_play);
        if (mIbDetailPlay != null) mIbDetailPlay.setOnClickListener(this);
        mIbVolume = (ImageView) view.findViewById(R.id.iv_volume);
        if (mIbVolume != null) mIbVolume.setOnClickListener(this);
        mllVolume = (LinearLayout) view.findViewById(R.id.rl_volume_controls);
        mIbDetailClose = (ImageView) view.findViewById(R.id.ib_sp_icon_close);
        if (mIbDetailClose != null) mIbDetailClose.setOnClickListener(this);
        mIbZzz = (ImageView) view.findViewById(R.id.ib_sp_station_zzz);
        if (mIbZzz != null) mIbZzz.setOnClickListener(this);
        mIbDetailBuy = (ImageView) view.findViewById(R.id.ib_sp_song_buy);
        if (mIbDetailBuy != null) mIbDetailBuy.setOnClickListener(this);
        mIbDetailBuy2 = (ImageView) view.findViewById(R.id.ib_sp_song_buy_2);
        if (mIbDetailBuy2 != null) mIbDetailBuy2.setOnClickListener(this);
        mIbStationFav = (ImageView) view.findViewById(R.id.ib_sp_station_favs);
        if (mIbStationFav != null) mIbStationFav.setOnClickListener(this);
        mIbStationMore = (ImageView) view.findViewById(R.id.ib_sp_station_more);
        if (mIbStationMore != null) mIbStationMore.setOnClickListener(this);
        mIbAlarm = (ImageView) view.findViewById(R.id.ib_sp_alarm);
        if (mIbAlarm != null) mIbAlarm.setOnClickListener(this);
        mIbPrevious = (ImageView) view.findViewById(R.id.ib_sp_previous);
        if (mIbPrevious != null) mIbPrevious.setOnClickListener(this);
        mIbScan = (ImageView) view.findViewById(R.id.ib_sp_scan);
        if (mIbScan != null) mIbScan.setOnClickListener(this);
        mSpaceTop = view.findViewById(R.id.space_top);
        mSpaceBottom = view.findViewById(R.id.space_bottom);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0)
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_zero);
            else if (0 < volume && volume <= 4)
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_min);
            else if (4 < volume && volume <= 8)
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_med);
            else if (volume > 8)
                mIbVolume.setImageResource(R.drawable.mytuner_vec_player_volume_max);
        }
        mSbVolume = (SeekBar) view.findViewById(R.id.sb_volume);
        if (mSbVolume != null) {
            // The volume bar spans the stream's own index range, so its values are the same
            // indices the icon bands use.
            mSbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setOnSeekBarChangeListener(mOnVolumeSeekbarChanged);
        }
        mSbProgress = (SeekBar) view.findViewById(R.id.sb_playable_progress);
        mPlayerControls = view.findViewById(R.id.sp_player_controls);
        mPlayerCenterWrapper = view.findViewById(R.id.player_center_wrapper);
        if (mPlayerCenterWrapper != null) mPlayerCenterWrapper.setOnClickListener(this);
        mIvPlayWrapper = (ImageView) view.findViewById(R.id.ib_sp_play_wrapper);
        if (mIvPlayWrapper != null) mIvPlayWrapper.setOnClickListener(this);
        mIvBlurredBg = (ImageView) view.findViewById(R.id.iv_sp_blurred_bg);
        mTvTitle = (TextView) view.findViewById(R.id.tv_sp_title);
        if (mTvTitle != null) mTvTitle.setSelected(true);
        mTvSubtitle = (TextView) view.findViewById(R.id.tv_sp_subtitle);
        if (mTvSubtitle != null) mTvSubtitle.setSelected(true);
        mIbPlay = (ImageView) view.findViewById(R.id.ib_icon_play);
        if (mIbPlay != null) mIbPlay.setOnClickListener(this);
        mIvAnim = (ImageView) view.findViewById(R.id.ib_sp_play_anim);
        if (mIvAnim != null) mIvAnim.setOnClickListener(this);
        mIbFav = (ImageView) view.findViewById(R.id.ib_icon_fav);
        if (mIbFav != null) mIbFav.setOnClickListener(this);
        mIbPro = (ImageView) view.findViewById(R.id.ib_icon_pro);
        if (mIbPro != null) mIbPro.setOnClickListener(this);
        mTvNoResults = (TextView) view.findViewById(R.id.tv_suggestions_noresults);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Pages are child fragments of this fragment, managed by its child fragment manager.
        SectionPageFragementAdapter adapter = new SectionPageFragementAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // Created here, so tabMap exists only once the view has been built.
        tabMap = new Hashtable<>();
        return view;
    }

    @Override
    public void onDestroy() {
        // The flag makes this a no-op when onPause or onStop has already unregistered.
        UnregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Forwards section page interactions unchanged to the listener set through setCommandListener.
     */
    @Override
    public void onFragmentInteraction(int action, Object item, SectionPageFragment fragment, View view, Radio radio) {
        commandListener.onFragmentInteraction(action, item, fragment, view, radio);
    }

    /**
     * Called when the panel has closed: stops the ad timer, restores the closed colours, hides the
     * close button, clears the drag view and notifies the host. mListener is used without a null
     * check, so the host must implement SlidingPanelActionListener.
     */
    public void onFullyClosed() {
        removeAndDestroyNativeAd();
        getView().findViewById(R.id.backClose).setBackgroundColor(getResources().getColor(R.color.white_overlay));
        getView().findViewById(R.id.ib_sp_icon_close).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.sp_player_controls)
                .setBackgroundColor(getResources().getColor(R.color.tablet_player_bg));
        mListener.setSlidingDragView(null);
        mListener.fullyClosed();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab strip in step with swipes; selecting the tab that is already selected goes
     * through onTabReselected and back to the same page.
     */
    @Override
    public void onPageSelected(int position) {
        tabLayout.getTabAt(position).select();
    }

    public void onPanelClick() {
        Log.d("ola", "clickei no ecra");
    }

    @Override
    public void onPause() {
        // Events stop arriving while paused; onResume registers again.
        UnregisterReceivers();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registers again after a pause; the flag keeps this from doubling the registration made
        // in onStart.
        RegisterReceivers();
        super.onResume();
        if (removeMiniPlayer) {
            getView().findViewById(R.id.sp_player_controls).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUI();
        updatePlayerProgress();
        loadRelatedItems();
        RegisterReceivers();
        Uri volumeUri = Settings.System.getUriFor(MUSIC_VOLUME_URI);
        getActivity().getContentResolver().registerContentObserver(volumeUri, true, mVolumeObserver);
        // The ad timer starts only when the artwork or station view and all its ancestors are
        // visible.
        if (mIvArtwork.isShown() || mIvStation.isShown()) {
            showCoverAndReloadNativeAd();
        }
        if (removeMiniPlayer) {
            getView().findViewById(R.id.sp_player_controls).setVisibility(View.GONE);
        }
    }

    /**
     * Called when the panel starts opening: restarts the ad timer, applies the open colours, shows
     * the close button, hands the drag view to the host and reports the opening to the host and to
     * analytics. Like onFullyClosed it needs mListener.
     */
    public void onStartOpening() {
        showCoverAndReloadNativeAd();
        getView().findViewById(R.id.backClose).setBackgroundColor(getResources().getColor(R.color.mytuner_main_color));
        getView().findViewById(R.id.ib_sp_icon_close).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.sp_player_controls)
                .setBackgroundColor(getResources().getColor(R.color.mytuner_main_color));
        mListener.setSlidingDragView(getView().findViewById(R.id.dragView));
        mListener.fullyOpened();
        NewFirebaseAnalyticsManager.getInstance().registerEvent("PLAYING_IN_BACKGROUND");
    }

    @Override
    public void onStop() {
        UnregisterReceivers();
        super.onStop();
        getActivity().getContentResolver().unregisterContentObserver(mVolumeObserver);
        removeAndDestroyNativeAd();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    public void setCommandListener(SectionPageFragment.OnFragmentInteractionListener commandListener) {
        this.commandListener = commandListener;
    }

    public void setRemoveMiniPlayer(boolean removeMiniPlayer) {
        this.removeMiniPlayer = removeMiniPlayer;
    }

    public void setResults(Hashtable<Integer, List<?>> results) {
        this.results = results;
    }

    /**
     * Switches between compact controls and close button by the given alpha: at 0.5 or above, e.g.
     * 0.7, the controls hide and the close button shows; below 0.5 the controls show and the close
     * button keeps its current state.
     */
    public void setTopControlBarAlpha(float alpha) {
        if (mPlayerControls != null) {
            if (alpha >= 0.5) {
                mPlayerControls.setVisibility(View.INVISIBLE);
                mIbDetailClose.setVisibility(View.VISIBLE);
                return;
            }
            mPlayerControls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Broadcast after each stored podcast position write.
     */
    public void updatePlayerProgressEvent() {
        EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.PODCAST_PROGRESS");
    }

    /**
     * Host callbacks for the sliding panel; onAttach picks the implementation up from the context.
     */
    public interface SlidingPanelActionListener {
        void closePanel();

        void fullyClosed();

        void fullyOpened();

        boolean isPanelClosed();

        boolean isPanelPresent();

        void openPanel();

        void setSlidingDragView(View dragView);
    }
}
