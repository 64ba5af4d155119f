/*
 * Drives the sliding now-playing panel by reading state from the static MediaService.sService
 * instance and painting it into a mini player, a detail view, a related-items strip, a progress
 * bar, a volume bar and a native ad that flips with the cover art. onStart paints once and then
 * registers a broadcast receiver. Each event it receives calls updateUI and, depending on the
 * action, reloads related items, restarts progress polling or restarts the ad flip; onStop removes
 * both registrations. Every wired button funnels into one onClick, which sends commands to the
 * service, the host listener, an activity or a helper. A stack of previously played radios backs
 * the previous button for radios: scan and related-item taps fill it, and it is emptied when a
 * non-radio starts. Cast state listening runs only between onResume and onPause.
 */
package com.garlano.ituner.application.fragments.player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.SquareImageView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Fragment that acts as the click listener for its own buttons. The host activity may implement
 * SlidingPanelActionListener so the panel can be opened and closed from here.
 */
public class SlidingPlayerCountryRadioFragment extends Fragment implements View.OnClickListener {

    private static final int DELAY_MILLIS = 1000;
    /**
     * Settings.System key whose content URI onStart observes, so volume changes made outside this
     * fragment move mSbVolume as well.
     */
    private static final String MUSIC_VOLUME_URI = "volume_music_speaker";

    /**
     * Delay before each ad/cover flip. Every scheduled run waits this long, so in free apps the ad
     * shows for 8 s, then the cover for 8 s, and so on.
     */
    private static final int NATIVE_TRANSITION_MS = 8000;
    /**
     * Progress polling period in ms while playing; 100 ms gives about ten refresh calls per
     * second.
     */
    private static final int REFRESH_DELAY = 100;
    /**
     * Message code for mProgressHandler. handleMessage ignores any other what value, and
     * removeMessages on this code keeps at most one refresh pending.
     */
    private static final int REFRESH_MESSAGE = 1;

    private AudioManager mAudioManager;

    private SeekBar mSbVolume;

    /**
     * Protected so a subclass can inflate a different layout. The null checks on many view fields
     * allow for layouts that lack those views.
     */
    protected int mLayoutResource = R.layout.fragment_sliding_player_cr;
    private MediaRouteButton mMediaRouteButton;

    private ImageView mIvArtwork;
    private ImageButton mIbDetailPlay;
    private TextView mTvDetailTitle;
    private TextView mTvDetailSubtitle;
    private TextView mTvMusicTitle;
    private TextView mTvMusicArtist;
    private ImageButton mIbSongFav;
    private ImageButton mIbAlarm;
    private Button mIbPrevious;
    private Button mIbScan;

    private View mSpaceTop;
    private View mSpaceBottom;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of the progress bar. While it is
     * set, refresh keeps mElapsed at the user's drag position instead of the service position.
     */
    private boolean mTouchingProgressSeekbar;
    private SeekBar mSbProgress;
    private TextView mTvEllapsed;
    private TextView mTvDuration;


    private View mRlProgressContainer;
    private LinearLayout mLlRelatedItemsContainer;

    private View mRlSongInfo;
    private ImageView mIvStation;
    private ImageButton mIbStationFav;
    /**
     * URL last sent to the blurred background. updateUI compares against it so the blur is
     * reloaded only when the chosen image changes; it starts empty, so the first non-empty URL
     * always loads.
     */
    private String mBlurredBgImageUrl  = "";
    /**
     * History of radios left by scan or by a related-item tap. Previous pops from it, scan skips
     * candidates already in it and is disabled at 50 entries, and clearPreviousIfNotRadio empties
     * it when a non-radio becomes current.
     */
    private final Stack<Radio> mPreviousRadios = new Stack<>();
    private AdvancedNativeAd mAdvancedNativeAd;
    /**
     * Posts the ad/cover flip runnables. Calling removeCallbacksAndMessages(null) on it stops the
     * alternating cycle.
     */
    private final Handler mAdsAnimationHandler = new Handler();
    private ImageButton mIbDetailClose;
    private ImageButton mIbDetailShare;
    private ImageButton mIbDetailBuy2;
    private ImageButton mIbDetailBuy;
    private View mPlayerControls;

    /**
     * Stays null when Play Services is unavailable or getSharedInstance threw. In that case cast
     * listeners are never registered and the route button is not set up.
     */
    private CastContext mCastContext;

    private View mIvDetailPlayWrapper;
    private View mIvPlayWrapper;
    private View mPlayerCenterWrapper;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private ImageButton mIbPlay;
    private ImageButton mIbFav;
    private ImageView mIvBlurredBg;
    private ImageButton mIbPro;

    /**
     * Set only when the attached context implements the interface; onClick checks it for null
     * before opening or closing the panel.
     */
    private SlidingPanelActionListener mListener;


    /**
     * Keeps the host as listener only if it implements SlidingPanelActionListener. Other hosts
     * leave mListener null, so the close and open clicks do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SlidingPanelActionListener) {
            mListener = (SlidingPanelActionListener) context;
        }
    }

    /**
     * Drops the host reference so the fragment does not keep its former activity after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    /**
     * Invoked when the panel is fully closed
     */
    public void onFullyClosed(){
        // Stops the flip cycle and turns the card back to the cover side, so no ad keeps cycling
        // while the panel is hidden.
        removeAndDestroyNativeAd();
    }

    /**
     * Invoked when the panel starts to open
     */
    public void onStartOpening() {
        // Resets the flip state and, in free apps, starts the 8 s cycle whose first step shows the
        // ad.
        showCoverAndReloadNativeAd();
    }

    /**
     * Called after a playable change. The radio history is kept only if the new playable is a
     * radio, so going back to radios after a podcast or song starts with an empty previous
     * history.
     */
    private void clearPreviousIfNotRadio() {
        Playable currentPlayable = MediaService.sService != null
                ? MediaService.sService.getCurrentPlayable()
                : null;

        if (!(currentPlayable instanceof Radio)) {
            mPreviousRadios.clear();
        }
    }

    /**
     * Layout for a radio with a known track. Song info is shown, the spacers and progress row are
     * hidden, and the station image shrinks to 40% around its bottom centre.
     */
    private void closeRadioImage() {
        if (mRlSongInfo != null) {
            mRlSongInfo.setVisibility(View.VISIBLE);
        }

        if (mSpaceTop != null) {
            mSpaceTop.setVisibility(View.GONE);
        }

        if (mSpaceBottom != null) {
            mSpaceBottom.setVisibility(View.GONE);
        }

        if (mRlProgressContainer != null) {
            mRlProgressContainer.setVisibility(View.GONE);
        }

        // The scale test means repeated calls start no new animation once the image is already at
        // 0.4. The pivot is read inside the delayed runnable, so it uses the view's size at the
        // moment the runnable runs.
        if (mIvStation != null && mIvStation.getScaleY() > 0.4f) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(0.4f).scaleY(0.4f).setDuration(500).start();
                }
            }, 100);
        }
    }

    /**
     * Fills the related strip with up to five tiles chosen by a fallback chain. For a radio it
     * uses its podcasts from the API, or else up to five related radios of its country from the
     * database. For a podcast episode it uses related podcasts; for music, the shuffled
     * most-played-on-radio chart of its country. If the list is still empty, top radios of the
     * nearest state in the default country are used.
     */
    private void loadRelatedItems() {
        final Context context = getContext();

        // Returns early when the fragment is detached, because tiles need a context for views and
        // image loads, and also when the layout has no related strip.
        if (!isAdded() || context == null) {
            return;
        }

        if (mLlRelatedItemsContainer == null) {
            return;
        }

        /*
         * Entities
         */
        final List<NavigationEntityItem> entities = new ArrayList<>();

        /*
         * DB
         */
        final DaoSession session = MyApplication.getInstance().getDaoSession();


        /*
         * Current Playable
         */
        final Playable currentPlayable = MediaService.sService != null
                ? MediaService.sService.getCurrentPlayable()
                : null;

        if (currentPlayable instanceof Radio) {

            List<Podcast> podcasts = API.getRadioPodcasts(currentPlayable.getObjectId(), AppSettingsManager.getInstance().getAppCodename());
            if (podcasts != null) {
                entities.clear();
                entities.addAll(podcasts);
            }

            // The database fallback runs only when the API returned null or an empty list. Its
            // limit of 5 matches the number of tiles.
            if (entities.isEmpty()) {
                List<Radio> radios = Radio.getRelated(session, ((Radio) currentPlayable).getId(), ((Radio) currentPlayable).getCountry(), 5);
                if (radios != null) {
                    entities.clear();
                    entities.addAll(radios);
                }
            }

        } else if (currentPlayable instanceof PodcastEpisode) {

            List<Podcast> podcasts = API.getRelatedPodcasts(((PodcastEpisode) currentPlayable).getPodcast().getId());
            if (podcasts != null) {
                entities.clear();
                entities.addAll(podcasts);
            }

        } else if (currentPlayable instanceof Music) {

            List<Music> music = API.getCharts(
                    (((Music) currentPlayable).getCountryCode()),
                    "most-played-on-radio",
                    MyApplication.getInstance().getDaoSession());

            if (music != null) {
                entities.clear();
                entities.addAll(music);
                // Because only the first five entries are shown, shuffling makes each reload show
                // a different five chart entries rather than always the top ones.
                Collections.shuffle(entities);
            }
        }

        // Last resort for any playable that still has no results; with no playable at all, the
        // strip stays empty. Exceptions from the country or location lookup are printed, and the
        // list is left as it was.
        if (currentPlayable != null) {
            if (entities.isEmpty()) {
                try {
                    Country country = Preferences.getDefaultCountry();
                    Double latitude = MytunerLocationManager.getLatitude();
                    Double longitude = MytunerLocationManager.getLongitude();

                    List<Radio> nearest = country != null
                            ? Radio.getTopForNearestState(session, country.getId(), latitude, longitude, 5)
                            : null;

                    if (nearest != null) {
                        entities.clear();
                        entities.addAll(nearest);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Drawable placeholderDrawable = AppCompatDrawableManager
                .get()
                .getDrawable(context, R.drawable.mytuner_vec_placeholder_stations);

        // Exactly five children are always added, each with weight 1, so a tile keeps one fifth of
        // the width even when there are fewer results. For example, three results give three tiles
        // followed by two blank views.
        int maxItemsVisible = 5;
        int spacingAroundCountryTags = Utils.dpToPx(context, 2);
        // Cleared first because this runs on every playable change and related-update event, and
        // tiles would otherwise pile up.
        mLlRelatedItemsContainer.removeAllViews();

        for (int index = 0; index < maxItemsVisible; index++) {

            if (index < entities.size()) {
                final NavigationEntityItem item = entities.get(index);
                SquareImageView iv = new SquareImageView(context);

                iv.setDimensionToUse(0);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBackgroundColor(Color.WHITE);
                iv.setClickable(true);
                // A tap pushes the radio that was current when the strip was built (the captured
                // currentPlayable) onto the history. It then opens a playable item in the service
                // or navigates to a podcast screen for a Podcast item.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "PLAYED_RELATED_STATION", "", 0);
                        if (currentPlayable instanceof Radio) {
                            //Add radio that was playing to stack
                            Radio current = (Radio) currentPlayable;
                            mPreviousRadios.push(current);
                        }

                        if (item instanceof Playable) {
                            if (MediaService.sService != null) {
                                MediaService.sService.open((Playable) item, "PLAYER", Analytics.FROM_RADIODETAIL());
                            }
                        } else if (item instanceof Podcast) {

                            PodcastEpisodeEntity podcast = new PodcastEpisodeEntity();
                            podcast.setFilters(null, item);
                            NavigationManager.showScreen(getActivity(), podcast, R.id.container, true);
                        }
                    }
                });

                LinearLayout.LayoutParams parasm = new LinearLayout.LayoutParams(0, 0, 1);
                parasm.bottomMargin = 1;
                parasm.topMargin = 1;
                parasm.leftMargin = 1;
                parasm.rightMargin = 1;
                // setMargins overwrites the four 1 px values set just above, leaving 2 dp on the
                // left and right and 0 on the top and bottom.
                parasm.setMargins(spacingAroundCountryTags, 0, spacingAroundCountryTags, 0);
                mLlRelatedItemsContainer.addView(iv, parasm);

                // An item with no image URL gets the station placeholder directly; Picasso also
                // shows the placeholder while loading and on error.
                String url = item.getImageURL(true);
                if (url != null && !url.isEmpty()) {
                    Picasso.with(context)
                            .load(url)
                            .placeholder(placeholderDrawable)
                            .error(placeholderDrawable)
                            .into(iv);
                } else {
                    iv.setImageDrawable(placeholderDrawable);
                }

            } else {
                View view = new View(context);
                LinearLayout.LayoutParams parasm = new LinearLayout.LayoutParams(0, 0, 1);
                mLlRelatedItemsContainer.addView(view, parasm);
            }
        }
    }

    /**
     * Opposite of closeRadioImage: hides song info and brings the station image back to full
     * scale. When isForAudio is true the progress row is shown and the spacers hidden; when false
     * the spacers show and progress is hidden.
     */
    private void openRadioImage(boolean isForAudio) {
        if (mRlSongInfo != null) {
            mRlSongInfo.setVisibility(View.GONE);
        }

        if (mSpaceTop != null) {
            mSpaceTop.setVisibility(isForAudio ? View.GONE : View.VISIBLE);
        }

        if (mSpaceBottom != null) {
            mSpaceBottom.setVisibility(isForAudio ? View.GONE : View.VISIBLE);
        }


        if (mRlProgressContainer != null) {
            mRlProgressContainer.setVisibility(isForAudio ? View.VISIBLE : View.GONE);
        }

        // Animates only while the image is shrunk, so repeated updateUI calls do not restart the
        // grow animation.
        if (mIvStation != null && mIvStation.getScaleY() < 1.0f) {
            mIvStation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIvStation.setPivotX(mIvStation.getWidth() / 2);
                    mIvStation.setPivotY(mIvStation.getHeight());
                    mIvStation.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
                }
            }, 100);
        }
    }

    /**
     * Schedules the next progress tick 100 ms ahead, but only while the service reports
     * STATE_PLAYING. Pausing or stopping therefore ends the polling loop until
     * updatePlayerProgress starts it again.
     */
    private void queueNextRefresh() {
        if (MediaService.sService == null) {
            return;
        }

        if (MediaService.sService.getPlayerState() == PlaybackStateCompat.STATE_PLAYING) {

            Message message = mProgressHandler.obtainMessage(REFRESH_MESSAGE);
            // Removing pending ticks first keeps a single outstanding message, even when both the
            // handler loop and updatePlayerProgress queue a refresh.
            mProgressHandler.removeMessages(REFRESH_MESSAGE);
            mProgressHandler.sendMessageDelayed(message, REFRESH_DELAY);
        }
    }

    /**
     * Updates the elapsed text and bar from the service position, except during a drag, when
     * mElapsed keeps the value written by the seek listener. Positions not strictly between 0 and
     * mDuration are skipped: for example 0 before playback starts, or any position once elapsed
     * reaches the duration.
     */
    private void refresh() {
        MediaService service = MediaService.sService;
        if (service == null) {
            return;
        }

        if (!mTouchingProgressSeekbar) {
            mElapsed = service.getCurrentPosition();
        }

        if (mElapsed <= 0 || mElapsed >= mDuration) {
            return;
        }

        // Integer division by 1000 drops the remainder before formatting; for example, 65432
        // becomes 65.
        String elapsedTimeString = Utils.makeTimeString(getActivity(), mElapsed / 1000);
        mTvEllapsed.setText(elapsedTimeString);
        mSbProgress.setProgress(mElapsed);
    }

    /**
     * Cancels any pending flip and animates back to the cover side. Used when the panel closes, in
     * onStop, and at the start of every cycle restart.
     */
    private void removeAndDestroyNativeAd() {
        mAdsAnimationHandler.removeCallbacksAndMessages(null);
        setNativeAdVisibilityState(false);
    }

    /**
     * Self-rescheduling toggle: each run applies show and then schedules the opposite value,
     * giving ad, cover, ad and so on at 8 s steps. Apps that are not free return before anything
     * is posted. Clearing the handler first keeps only one chain alive.
     */
    private void scheduleChangeNativeAdsVisibility(final boolean show) {
        AppSettingsManager settings = AppSettingsManager.getInstance();
        if (!settings.isFree()) {
            return;
        }

        mAdsAnimationHandler.removeCallbacksAndMessages(null);
        mAdsAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setNativeAdVisibilityState(show);
                scheduleChangeNativeAdsVisibility(!show);
            }
        }, NATIVE_TRANSITION_MS);
    }

    /**
     * Flips three views around the Y axis over half a second. Showing rotates the ad to 0 and
     * fades it in while the artwork and station image rotate to 180 and fade out; hiding reverses
     * this. Every show starts a fresh ad load.
     */
    private void setNativeAdVisibilityState(boolean show) {
        mAdvancedNativeAd.animate().rotationY(show ? 0.0f : -180.0f).alpha(show ? 1.0f : 0.0f).setDuration(500).start();
        mIvArtwork.animate().rotationY(show ? 180.0f : 0.0f).alpha(show ? 0.0f : 1.0f).setDuration(500).start();
        mIvStation.animate().rotationY(!show ? 0.0f : 180.0f).alpha(!show ? 1.0f : 0.0f).setDuration(500).start();

        if (show) {
            mAdvancedNativeAd.startLoading(new AdvancedNativeAd.Listener() {
                @Override
                public void onAdLoaded() {
                    // A native ad view is reported only if the ad still has some opacity when
                    // loading finishes. If the cycle has already faded it to 0, nothing is logged.
                    if (mAdvancedNativeAd.getAlpha() > 0) {
                        AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "NATIVE", "ADMOB", 0);
                    }
                }
            });
        }
    }

    /**
     * Restarts the flip cycle from the cover side. Called from onStart, from onStartOpening and on
     * play-state or metadata events.
     */
    private void showCoverAndReloadNativeAd() {
        removeAndDestroyNativeAd();

        AppSettingsManager settings = AppSettingsManager.getInstance();
        if (settings.isFree()) {
            scheduleChangeNativeAdsVisibility(true);
        }
    }

    /**
     * Shows the cast introductory overlay over the route button. setSingleTime asks the Cast
     * framework to display it only once.
     */
    private void showFtu() {
        if (mMediaRouteButton != null) {
            IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(getActivity(), mMediaRouteButton)
                    .setTitleText(R.string.TRANS_TOUCH_TOCAST);
            builder.setSingleTime();
            builder.build().show();
        }
    }

    /**
     * Spins both play-button wrappers with an infinite rotation while the service is loading;
     * stopConnectingAnimation clears it. Starting it again replaces the running animation.
     */
    private void startConnectingAnimation() {
        if (mIvPlayWrapper != null) {
            mIvPlayWrapper.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
        if (mIvDetailPlayWrapper != null) {
            mIvDetailPlayWrapper.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation));
        }
    }

    private void stopConnectingAnimation() {
        if (mIvPlayWrapper != null) {
            mIvPlayWrapper.clearAnimation();
        }
        if (mIvDetailPlayWrapper != null) {
            mIvDetailPlayWrapper.clearAnimation();
        }
    }

    /**
     * Resets the progress row to zero, then fills it only for a seekable playable that is playing
     * or paused and has a positive duration, and starts the 100 ms refresh loop. The seek listener
     * is reattached only when the bar is live, so a drag on a non-seekable playable never reaches
     * seekTo.
     */
    private void updatePlayerProgress() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String zeroTime = Utils.makeTimeString(context, 0);

        /*
         * We reset progress
         */
        mProgressHandler.removeCallbacksAndMessages(null);
        mElapsed = mDuration = 0;
        mSbProgress.setOnSeekBarChangeListener(null);
        mTvEllapsed.setText(zeroTime);
        mTvDuration.setText(zeroTime);
        mSbProgress.setMax(0);
        mSbProgress.setProgress(0);
        mSbProgress.setSecondaryProgress(0);

        /*
         * We set the current progress
         */
        MediaService service = MediaService.sService;
        if (service == null) {
            return;
        }

        Playable playable = service.getCurrentPlayable();
        if (playable == null) {
            return;
        }

        /*
         * Show progress only of the episode or music is seekable
         */
        if (playable.isSeekable()) {

            // A stopped service leaves elapsed and duration at 0, so the duration check below
            // returns and keeps the bar empty.
            if (service.isPlaying() || service.isPaused()) {
                mElapsed = service.getCurrentPosition();
                mDuration = service.getDuration();
            }

            if (mDuration <= 0) {
                return;
            }

            String elapsedTimeString = Utils.makeTimeString(getActivity(), mElapsed / 1000);
            String totalTimeString = Utils.makeTimeString(getActivity(), mDuration / 1000);

            mSbProgress.setOnSeekBarChangeListener(null);
            mTvEllapsed.setText(elapsedTimeString);
            mTvDuration.setText(totalTimeString);
            // The maximum is the duration, so progress and elapsed share units. The receiver
            // scales buffered secondary progress against this maximum.
            mSbProgress.setMax(mDuration);
            mSbProgress.setProgress(mElapsed);
            mSbProgress.setOnSeekBarChangeListener(mOnProgressSeekbarChanged);

            queueNextRefresh();
        }

    }

    /**
     * Repaints the panel from the service: station image and titles, subtitle, favourite stars,
     * track artwork and text, radio image layout, scan and previous buttons, blurred background,
     * share or buy button, loading spin, play icons and the pro button. It runs in onStart and for
     * every received event, so each step must be safe to repeat.
     */
    private void updateUI() {
        MediaService service = MediaService.sService;
        Context context = getContext();

        if (service == null || context == null) {
            return;
        }

        DaoSession session = MyApplication.getInstance().getDaoSession();

        /*
         * Playable
         */
        Playable playable = service.getCurrentPlayable();

        String playableImageURL = playable != null ? playable.getImageURL(true) : null;

        /*
         * Playable Frame
         */
        Drawable placeholderDrawable = AppCompatDrawableManager
                .get()
                .getDrawable(context, R.drawable.mytuner_vec_placeholder_stations);

        if (playableImageURL != null && !playableImageURL.isEmpty()) {
            Picasso.with(context)
                    .load(playableImageURL)
                    .placeholder(placeholderDrawable)
                    .into(mIvStation);

        } else {
            mIvStation.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
        }

        /*
         * Playable Strings
         */
        CharSequence playableTitle = playable != null
                ? playable.getTitle(context)
                : null;

        if (mTvTitle != null) {
            // With no playable, both titles show a welcome line built from the app name.
            mTvTitle.setText(playableTitle != null ? playableTitle : String.format("Welcome to %s!", getString(R.string.app_name)));
        }

        if (mTvDetailTitle != null) {
            mTvDetailTitle.setText(playableTitle != null ? playableTitle : String.format("Welcome to %s!", getString(R.string.app_name)));
        }


        CharSequence playableSubTitle = playable != null
                ? playable.getSubTitle(context)
                : null;

        String currentMetadataString = service.getCurrentMetadataString();
        // Non-empty stream metadata takes priority over the playable subtitle in both subtitle
        // views.
        if (currentMetadataString != null && !currentMetadataString.isEmpty()) {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText(currentMetadataString);
            }
            if (mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText(currentMetadataString);
            }

        } else {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText(playableSubTitle != null ? playableSubTitle : "");
            }

            if (mTvDetailSubtitle != null) {
                mTvDetailSubtitle.setText(playableSubTitle != null ? playableSubTitle : "");
            }
        }

        /*
         * Playable Favorite
         */
        boolean isFavorite = UserSelectedEntity.isFavorite(session, playable);
        if (mIbFav != null) {
            mIbFav.setImageResource(isFavorite
                    ? R.drawable.mytuner_vec_star_filled
                    : R.drawable.mytuner_vec_star);
        }

        if (mIbStationFav != null) {
            mIbStationFav.setImageResource(isFavorite
                    ? R.drawable.mytuner_vec_star_filled
                    : R.drawable.mytuner_vec_star);
        }


        /*
         * Track
         */
        Music track = service.getCurrentMusic();

        /*
         * Image
         */
        String trackImageURL = track != null
                ? track.getImage()
                : null;

        // A missing track image leaves whatever artwork was loaded before.
        if (trackImageURL != null && !trackImageURL.isEmpty()) {
            Picasso.with(context).load(trackImageURL).placeholder(placeholderDrawable).error(placeholderDrawable).into(mIvArtwork);
        }

        /*
         * Track Title
         */
        CharSequence title = track != null
                ? track.getTitle(context)
                : null;

        String artist = track != null
                ? track.getArtist()
                : null;

        if (mTvMusicTitle != null && title != null) {
            // Layouts without a separate artist view get the title and artist joined by a bullet
            // on one line.
            if (mTvMusicArtist == null && artist != null) {
                mTvMusicTitle.setText(String.format("%s \u2022 %s", title, artist));
            } else {
                mTvMusicTitle.setText(title);
            }
        }

        if (mTvMusicArtist != null && artist != null) {
            mTvMusicArtist.setText(artist);
        }

        // A radio with a known track shrinks the station image and shows song info; anything else
        // enlarges it. Bit 1 of getPlayerTypeFlags picks the layout with the progress row.
        if (track != null && playable instanceof Radio) {
            closeRadioImage();

        } else {
            openRadioImage(playable != null && ((playable.getPlayerTypeFlags() & 1) == 1));
        }

        /*
         * Scan and previous buttons
         */
        if (mIbScan != null && mIbPrevious != null) {
            // For radios, scan stays enabled until the history holds 50 radios, and previous needs
            // a non-empty history. For other playables, each button is enabled only when the
            // playable has a next or previous entry. Disabled buttons drop to 40% alpha.
            if (playable instanceof  Radio) {
                mIbScan.setText(getString(R.string.TRANS_PLAYER_SCAN));
                mIbScan.setEnabled(mPreviousRadios.size() < 50);
                mIbScan.setAlpha(mIbScan.isEnabled() ? 1.0f : 0.4f);

                mIbPrevious.setEnabled(!mPreviousRadios.isEmpty());
                mIbPrevious.setAlpha(!mIbPrevious.isEnabled() ? 0.4f : 1.0f);

            } else {
                mIbScan.setText(getString(R.string.TRANS_PLAYER_NEXT));
                mIbScan.setEnabled(playable != null && playable.getNextPlayable(session) != null);
                mIbScan.setAlpha(mIbScan.isEnabled() ? 1.0f : 0.4f);

                mIbPrevious.setEnabled(playable != null && playable.getPreviousPlayable(session) != null);
                mIbPrevious.setAlpha(!mIbPrevious.isEnabled() ? 0.4f : 1.0f);
            }
        }

        /*
         * Track Favorite
         */
        if (mIbSongFav != null) {
            // Looked up with the current track, which is null when no song is known.
            boolean isTrackFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), track);
            mIbSongFav.setImageResource(isTrackFavorite ? R.drawable.mytuner_vec_star_filled : R.drawable.mytuner_vec_star);
        }

        /*
         * Update Background
         */
        String bgFadeImageUrl = trackImageURL != null && !trackImageURL.isEmpty()
                ? trackImageURL
                : playableImageURL != null && !playableImageURL.isEmpty()
                ? playableImageURL
                : "";

        if (!bgFadeImageUrl.isEmpty() && !bgFadeImageUrl.equals(mBlurredBgImageUrl)) {
            mBlurredBgImageUrl = bgFadeImageUrl;
            Picasso.with(context)
                    .load(mBlurredBgImageUrl)
                    .transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10))
                    .into(mIvBlurredBg);
        }

        // Music shows the second buy button in place of share, and other playables show share.
        // INVISIBLE keeps the hidden button's space in the layout.
        if (mIbDetailShare != null && mIbDetailBuy2 != null) {
            if (playable instanceof Music) {
                mIbDetailShare.setVisibility(View.INVISIBLE);
                mIbDetailBuy2.setVisibility(View.VISIBLE);

            } else {
                mIbDetailShare.setVisibility(View.VISIBLE);
                mIbDetailBuy2.setVisibility(View.INVISIBLE);
            }
        }

        /*
         * Loading or not loading?
         */
        if (service.isLoading()) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }

        /*
         * Playback controls
         */
        if (mIbPlay != null) {
            // Loading counts as playing here, so the button shows pause while connecting.
            mIbPlay.setImageResource(service.isPlaying() || service.isLoading()
                    ? R.drawable.mytuner_vec_pause
                    : R.drawable.mytuner_vec_play);
        }

        /*
         * Playback detail panel
         */
        if (mIbDetailPlay != null) {
            mIbDetailPlay.setImageResource(service.isPlaying() || service.isLoading()
                    ? R.drawable.mytuner_vec_pause
                    : R.drawable.mytuner_vec_play);
        }


        if (mIbPro != null) {

            int proiconResId = R.drawable.mytuner_vec_equalizer;
            AppSettingsManager settings = AppSettingsManager.getInstance();
            // Free builds show the no-ads icon until all badge tasks and a successful invite are
            // done, unless isAmazonRadio or isSamsungRadio is set. Otherwise the equalizer icon is
            // shown.
            if (settings.isFree() && !BadgesHelpers.allTasksFinished() && !PreferencesHelpers.didInviteSuccsessfuly(getContext()) && !settings.isAmazonRadio() && !settings.isSamsungRadio()) {
                proiconResId = R.drawable.mytuner_vec_no_ads;
            }

            mIbPro.setImageResource(proiconResId);
        }
    }

    /**
     * Single dispatcher for the clickable views wired in onCreateView, keyed by view id. Most
     * branches log an analytics event, then act through the service, the listener, an activity or
     * a Utils helper.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.ib_sp_icon_close) {
            AnalyticsManager.getInstance().reportEvent(
                    "PLAYER_DETAIL",
                    "CLOSE",
                    "CLICKED_CLOSE",
                    0);

            if (mListener != null) {
                mListener.closePanel();
            }

        } else if (id == R.id.player_center_wrapper) {

            if (mListener != null) {
                mListener.openPanel();
            }

        } else if ((id == R.id.ib_icon_play) || (id == R.id.ib_sp_detail_play)) {
            // The mini-player and detail play buttons share this branch. The id only selects the
            // analytics label and the source passed with the play/stop command.
            String valueFrom = id == R.id.ib_icon_play ? "PLAYER" : "DETAIL";

            AnalyticsManager.getInstance().reportEvent(
                    "PLAYER_DETAIL",
                    "CLICKED_PLAY_STOP",
                    valueFrom, 0);

            MediaServiceCommandHelper.issuePlayStopCommand(
                    getContext(),
                    "PLAYER",
                    id == R.id.ib_icon_play ? "MINIPLAYER" : Analytics.FROM_RADIODETAIL());

        } else if (id == R.id.ib_sp_song_buy
                || id == R.id.ib_sp_song_buy_2
                || id == R.id.iv_sp_artwork) {

            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "BUY_SONG", "", 0);
            Utils.buySong(getContext(), MediaService.sService);

        } else if (v.getId() == R.id.ib_sp_station_share) {

            AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SHARE", "", 0);
            Utils.share(getContext(), MediaService.sService);

        } else if (id == R.id.ib_icon_fav || id == R.id.ib_sp_station_favs) {
            // Marks the favs badge task done before toggling. When no service is running,
            // toggleAsFavoriteAndSync receives a null playable.
            BadgesHelpers.setTaskCompleted(R.string.badge_favs);

            String valueFrom = id == R.id.ib_icon_fav ? "PLAYER" : "DETAIL";
            AnalyticsManager.getInstance().reportEvent(
                    "PLAYER_DETAIL",
                    "TOGGLED_FAVORITE",
                    valueFrom, 0);

            final Playable playable = MediaService.sService != null
                    ? MediaService.sService.getCurrentPlayable()
                    : null;
            UserSelectedEntity.toggleAsFavoriteAndSync(
                    getContext(),
                    MyApplication.getInstance().getDaoSession(),
                    AppSettingsManager.getInstance().getAppCodename(),
                    playable);

            AnalyticsManager.getInstance().reportEvent(
                    AnalyticsManager.Network.Firebase,
                    "ADDED_FAVORITE", "", "", 0);

        } else if (id == R.id.ib_sp_song_fav) {
            BadgesHelpers.setTaskCompleted(R.string.badge_favs);

            AnalyticsManager.getInstance().reportEvent(
                    "PLAYER_DETAIL",
                    "TOGGLED_FAVORITE",
                    "DETAIL_SONG_FROM_RADIO",
                    0);

            // The song favourite toggles the current track rather than the station.
            final Playable music = MediaService.sService != null
                    ? MediaService.sService.getCurrentMusic()
                    : null;
            UserSelectedEntity.toggleAsFavoriteAndSync(
                    getContext(),
                    MyApplication.getInstance().getDaoSession(),
                    AppSettingsManager.getInstance().getAppCodename(),
                    music);

            AnalyticsManager.getInstance().reportEvent(
                    AnalyticsManager.Network.Firebase,
                    "ADDED_FAVORITE", "", "", 0);

        } else if (id == R.id.ib_icon_pro) {

            AppSettingsManager settings = AppSettingsManager.getInstance();
            // The equalizer opens for paid apps, or for free apps that have finished every badge
            // task and a successful invite and are not the country radio app. Otherwise,
            // isAmazonRadio or isSamsungRadio leads to the badges screen, and the rest start the
            // pro purchase and report checkout steps 1 and 2.
            if (!settings.isFree() || (BadgesHelpers.allTasksFinished() && PreferencesHelpers.didInviteSuccsessfuly(getContext()) && !settings.isCountryRadioApp())) {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_EQUALIZER", "", 0);
                Utils.showEqualizerDialog(getContext());

            } else if (settings.isAmazonRadio() || settings.isSamsungRadio()) {
                startActivity(new Intent(getContext(), BadgesActivity.class));

            } else {
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLICKED_NO_ADS", "", 0);
                String proID = AppSettingsManager.getInstance().getProUrl();
                Utils.buyPro(getActivity(), proID, "pro_upgrade");
                AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);
                AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
            }

        } else if (id == R.id.ib_sp_scan) {

            // Scan first asks the playable for its own next entry; only a radio with no next entry
            // falls back to related radios.
            MediaService service = MediaService.sService;
            if (service != null) {
                Playable playable = service.getCurrentPlayable();
                Playable nextPlayable = playable != null
                        ? playable.getNextPlayable(MyApplication.getInstance().getDaoSession())
                        : null;

                if (nextPlayable != null) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_OTHER", 0);
                    service.open(nextPlayable, "PLAYER", Analytics.FROM_RADIODETAIL());

                } else if (playable instanceof Radio) {
                    Country countryRadio = Preferences.getDefaultCountry();
                    // The candidates are five radios related to the current one in the default
                    // country. The first one not already in the history is opened, and the current
                    // radio is pushed before switching. If all five are in the history, or no
                    // default country is found, nothing happens.
                    List<Radio> candidates = countryRadio != null
                            ? Radio.getRelated(MyApplication.getInstance().getDaoSession(), playable.getObjectId(), countryRadio.getId(), 5)
                            : null;

                    if (candidates != null) {
                        for (Radio remoteCandidate : candidates) {
                            if (!mPreviousRadios.contains(remoteCandidate)) {
                                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "NEXT_RADIO", 0);
                                mPreviousRadios.push((Radio) playable);
                                service.open(remoteCandidate, "PLAYER", Analytics.FROM_RADIODETAIL());
                                return;
                            }
                        }
                    }
                }
            }

        } else if (id == R.id.ib_sp_previous) {

            // Previous mirrors scan: the playable's own previous entry wins, otherwise a radio
            // pops the last one from history. The current radio is not pushed when popping, so
            // repeated presses walk back through the history.
            MediaService service = MediaService.sService;
            if (service != null) {
                Playable playable = service.getCurrentPlayable();
                Playable previousPlayable = playable != null
                        ? playable.getPreviousPlayable(MyApplication.getInstance().getDaoSession())
                        : null;

                if (previousPlayable != null) {
                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_OTHER", 0);
                    service.open(previousPlayable, "PLAYER", Analytics.FROM_RADIODETAIL());

                } else if ((playable instanceof Radio) && !mPreviousRadios.isEmpty()) {

                    AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "SCAN_BUTTONS", "PREVIOUS_RADIO", 0);
                    service.open(mPreviousRadios.pop(), "PLAYER", Analytics.FROM_RADIODETAIL());
                }
            }

        } else if (id == R.id.ib_sp_alarm) {

            // Opens the settings dialog showing only the alarm preferences, passing their XML
            // resource as an extra.
            Intent intent = new Intent(getContext(), SettingsDialogActivity.class);
            intent.putExtra("SettingsActivity.EXTRA_PREFERENCES_RES", R.xml.preferences_alarm_only);
            startActivity(intent);
        }
    }

    /**
     * Finds views in the inflated layout and sets this fragment as their click listener; views
     * missing from mLayoutResource stay null. Also prepares Cast when Play Services is available
     * and binds the volume bar to STREAM_MUSIC.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(mLayoutResource, container, false);

        mRlSongInfo = root.findViewById(R.id.song_info_wrapper);
        mRlProgressContainer = root.findViewById(R.id.sp_rl_progress_container);
        mLlRelatedItemsContainer = (LinearLayout) root.findViewById(R.id.sp_ll_sp_related_items);
        mAdvancedNativeAd = (AdvancedNativeAd) root.findViewById(R.id.rl_native_container);
        mIvStation = (ImageView) root.findViewById(R.id.iv_sp_station);
        mIvArtwork = (ImageView) root.findViewById(R.id.iv_sp_artwork);
        if (mIvArtwork != null) {
            mIvArtwork.setOnClickListener(this);
        }

        mIvDetailPlayWrapper = root.findViewById(R.id.ib_sp_detail_play_wrapper);
        mTvDetailTitle = (TextView) root.findViewById(R.id.tv_sp_detail_title);
        mTvDetailSubtitle = (TextView) root.findViewById(R.id.tv_sp_detail_subtitle);
        mTvMusicTitle = (TextView) root.findViewById(R.id.tv_sp_detail_song_title);
        mTvMusicArtist = (TextView) root.findViewById(R.id.tv_sp_detail_song_artist);

        mTvEllapsed = (TextView) root.findViewById(R.id.tv_ellapsed);
        mTvDuration = (TextView) root.findViewById(R.id.tv_duration);

        mIbDetailPlay = (ImageButton) root.findViewById(R.id.ib_sp_detail_play);
        if (mIbDetailPlay != null) {
            mIbDetailPlay.setOnClickListener(this);
        }
        mIbDetailClose = (ImageButton) root.findViewById(R.id.ib_sp_icon_close);
        if (mIbDetailClose != null) {
            mIbDetailClose.setOnClickListener(this);
        }
        mIbDetailBuy = (ImageButton) root.findViewById(R.id.ib_sp_song_buy);
        if (mIbDetailBuy != null) {
            mIbDetailBuy.setOnClickListener(this);
        }

        mIbDetailBuy2 = (ImageButton) root.findViewById(R.id.ib_sp_song_buy_2);
        if (mIbDetailBuy2 != null) {
            mIbDetailBuy2.setOnClickListener(this);
        }
        mIbDetailShare = (ImageButton) root.findViewById(R.id.ib_sp_station_share);
        if (mIbDetailShare != null) {
            mIbDetailShare.setOnClickListener(this);
        }
        mIbStationFav = (ImageButton) root.findViewById(R.id.ib_sp_station_favs);
        if (mIbStationFav != null) {
            mIbStationFav.setOnClickListener(this);
        }
        mIbSongFav = (ImageButton) root.findViewById(R.id.ib_sp_song_fav);
        if (mIbSongFav != null) {
            mIbSongFav.setOnClickListener(this);
        }
        mIbAlarm = (ImageButton) root.findViewById(R.id.ib_sp_alarm);
        if (mIbAlarm != null) {
            mIbAlarm.setOnClickListener(this);
        }

        mIbPrevious = (Button) root.findViewById(R.id.ib_sp_previous);
        if (mIbPrevious != null) {
            mIbPrevious.setOnClickListener(this);
        }

        mIbScan = (Button) root.findViewById(R.id.ib_sp_scan);
        if (mIbScan != null) {
            mIbScan.setOnClickListener(this);
        }

        mSpaceTop = root.findViewById(R.id.space_top);
        mSpaceBottom = root.findViewById(R.id.space_bottom);

        // Cast is initialised only when Play Services reports SUCCESS. If getSharedInstance throws
        // anyway, or the services are not available, the Play Services error dialog is shown
        // instead.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());

        if (status == ConnectionResult.SUCCESS) {
            try {
                mCastContext = CastContext.getSharedInstance(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), status, 0);
                if (errorDialog != null)
                    errorDialog.show();
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), status, 0).show();
        }
        mMediaRouteButton = (MediaRouteButton) root.findViewById(R.id.ib_sp_chromecast);
        // The route button is configured only when a CastContext was obtained.
        if ((mMediaRouteButton != null) && (mCastContext != null)) {

            CastButtonFactory.setUpMediaRouteButton(getContext(), mMediaRouteButton);
        }

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mSbVolume = (SeekBar) root.findViewById(R.id.sb_volume);
        if (mSbVolume != null) {

            // The volume bar's range and value come directly from the music stream. For example, a
            // maximum of 15 and a current volume of 7 give a 15-step bar at 7.
            mSbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setOnSeekBarChangeListener(mOnVolumeSeekbarChanged);
        }

        mSbProgress = (SeekBar) root.findViewById(R.id.sb_playable_progress);
        mPlayerControls = root.findViewById(R.id.sp_player_controls);
        mPlayerCenterWrapper = root.findViewById(R.id.player_center_wrapper);
        if (mPlayerCenterWrapper != null) {
            mPlayerCenterWrapper.setOnClickListener(this);
        }

        mIvPlayWrapper = root.findViewById(R.id.ib_sp_play_wrapper);
        mIvBlurredBg = (ImageView) root.findViewById(R.id.iv_sp_blurred_bg);
        mTvTitle = (TextView) root.findViewById(R.id.tv_sp_title);
        // The selected state lets a marquee-ellipsized title scroll.
        if (mTvTitle != null) {
            mTvTitle.setSelected(true);
        }
        mTvSubtitle = (TextView) root.findViewById(R.id.tv_sp_subtitle);
        if (mTvSubtitle != null) {
            mTvSubtitle.setSelected(true);
        }
        mIbPlay = (ImageButton) root.findViewById(R.id.ib_icon_play);
        if (mIbPlay != null) {
            mIbPlay.setOnClickListener(SlidingPlayerCountryRadioFragment.this);
        }
        mIbFav = (ImageButton) root.findViewById(R.id.ib_icon_fav);
        if (mIbFav != null) {
            mIbFav.setOnClickListener(SlidingPlayerCountryRadioFragment.this);
        }

        mIbPro = (ImageButton) root.findViewById(R.id.ib_icon_pro);
        if (mIbPro != null) {
            mIbPro.setOnClickListener(SlidingPlayerCountryRadioFragment.this);
        }

        return root;
    }

    /**
     * The cast listener is registered only between onResume and onPause, so the overlay is not
     * scheduled while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
        }
    }

    /**
     * Paints the current state before registering for events, then listens for player, favourite,
     * purchase and badge broadcasts until onStop. The volume observer keeps the bar in step with
     * system volume changes.
     */
    @Override
    public void onStart() {
        super.onStart();

        updateUI();
        updatePlayerProgress();
        loadRelatedItems();

        EventsHelper.registerReceiver(
                getActivity(), mEventReceiver,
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

        Uri uri = Settings.System.getUriFor(MUSIC_VOLUME_URI);
        getActivity().getContentResolver().registerContentObserver(uri, true, mVolumeObserver);

        // Restarts the ad flip cycle only if one of the three card views is currently on screen.
        if (mIvArtwork.isShown() || mIvStation.isShown() || mAdvancedNativeAd.isShown()) {
            showCoverAndReloadNativeAd();
        }
    }

    /**
     * Mirrors onStart: removes the receiver and volume observer and stops the ad cycle.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventsHelper.unregisterReceiver(getActivity(), mEventReceiver);
        getActivity().getContentResolver().unregisterContentObserver(mVolumeObserver);

        removeAndDestroyNativeAd();
    }

    /**
     * Set the alpha of the icons visible in the top
     */
    public void setTopControlBarAlpha(float alpha) {
        // Below 0.5 the top controls are fully visible. From 0.5 to 1, opacity falls linearly as 2
        // - 2a, so 0.75 gives 0.5 and 1 gives 0, at which point they become INVISIBLE and stop
        // taking touches.
        if (mPlayerControls != null) {
            if (alpha >= 0.5) {
                float alphaValue = -2 * alpha + 2;
                mPlayerControls.setVisibility(alphaValue <= 0 ? View.INVISIBLE : View.VISIBLE);
                mPlayerControls.setAlpha(alphaValue);
            } else {
                mPlayerControls.setVisibility(View.VISIBLE);
                mPlayerControls.setAlpha(1);
            }
        }
    }

    /**
     * Every action with a name first repaints via updateUI, and the switch then adds per-event
     * work. Image changes, favourite updates, purchases and badge events rely on the repaint
     * alone.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            updateUI();
            switch (action) {

                case "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED":
                    loadRelatedItems();
                    break;

                case "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED":
                    break;

                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    // Related items are rebuilt for the new playable, and the radio history is
                    // dropped if the new playable is not a radio.
                    loadRelatedItems();
                    clearPreviousIfNotRadio();
                    break;

                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                    // Play-state and metadata changes restart progress polling and restart the ad
                    // flip from the cover side.
                    updatePlayerProgress();
                    showCoverAndReloadNativeAd();
                    break;

                case "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE": {
                    String message = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE");
                    if (message != null && !message.isEmpty()) {
                        Utils.showToast(context, message);
                    }
                    break;
                }

                case "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED": {
                    // The buffer percentage becomes secondary progress on the bar's scale; for
                    // example, 40% with a maximum of 180000 gives 72000. A missing extra (-1)
                    // clears it.
                    int percentage = intent.getIntExtra("com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING", -1);
                    if (percentage != -1) {
                        mSbProgress.setSecondaryProgress((int) (mSbProgress.getMax() * (percentage / 100f)));
                    } else {
                        mSbProgress.setSecondaryProgress(0);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Every progress change, including setProgress from the volume observer, writes the same value
     * to STREAM_MUSIC with no flags, so no system volume UI is requested.
     */
    private final SeekBar.OnSeekBarChangeListener mOnVolumeSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Drag changes only update mElapsed, and the seek is sent once on release. Meanwhile
     * mTouchingProgressSeekbar stops refresh from overwriting the drag position.
     */
    private final SeekBar.OnSeekBarChangeListener mOnProgressSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mElapsed = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mTouchingProgressSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MediaService service = MediaService.sService;
            if (service != null) {
                service.seekTo(seekBar.getProgress());
            }
            mTouchingProgressSeekbar = false;
        }
    };

    /**
     * Progress state in the bar's units, shared by refresh, updatePlayerProgress and the seek
     * listener. It is -1 until the first updatePlayerProgress resets both values to 0.
     */
    private int mElapsed = -1;
    private int mDuration = -1;

    /**
     * Implemented by the host activity to control the sliding panel; onClick calls openPanel and
     * closePanel.
     */
    public interface SlidingPanelActionListener {
        void openPanel();
        void closePanel();

        boolean isPanelPresent();
        boolean isPanelClosed();
    }

    /**
     * Static handler that holds the fragment only weakly, so queued refresh messages do not keep a
     * released fragment reachable. Each REFRESH_MESSAGE updates the bar and queues the next tick
     * while playing.
     */
    static class ProgressHandler extends Handler {

        final WeakReference<SlidingPlayerCountryRadioFragment> mSlidingPlayerFragment;

        ProgressHandler(SlidingPlayerCountryRadioFragment localSlidingPlayerFragment) {
            mSlidingPlayerFragment = new WeakReference<>(localSlidingPlayerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_MESSAGE) {

                if (mSlidingPlayerFragment.get() != null) {
                    mSlidingPlayerFragment.get().refresh();
                    mSlidingPlayerFragment.get().queueNextRefresh();
                }
            }
        }
    }

    /**
     * Created by the field initialiser, so it is bound to the looper of the thread constructing
     * the fragment, and refresh messages run there.
     */
    private final ProgressHandler mProgressHandler = new ProgressHandler(this);

    /**
     * The one-argument onChange forwards to the two-argument form, so either callback reads the
     * current music volume into the bar.
     */
    private final ContentObserver mVolumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (mSbVolume != null && mAudioManager != null) {
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mSbVolume.setProgress(volume);
            }
        }
    };

    private final CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newState) {
            // Every cast state other than "no devices" schedules the introductory overlay on the
            // cast button one second later, unless the fragment has left its activity by then.
            if (newState != CastState.NO_DEVICES_AVAILABLE) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaRouteButton != null && getActivity() != null) {
                            Log.d(
                                    "BaseActivity", "Cast Icon is visible");
                            showFtu();
                        }
                    }
                }, 1000);
            }
        }
    };
}
