/*
 * Shows one podcast's artwork, title and episode list on the car screen, and plays an episode when
 * its row is tapped. The podcast arrives as a serialized argument. onAttach turns it into an
 * episode entity filter, onActivityCreated binds the header and the list, and onLoadFinished links
 * the loaded episodes into a previous/next chain before filling the adapter. Holding a scroll
 * button makes ScrollHandler step the list every 100 ms by re-queuing its own message until the
 * finger lifts or the fragment stops. A play-state broadcast, registered only between onStart and
 * onStop, makes the list redraw.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarPodcastDetailFragment extends CarEntityFragment<PodcastEpisode> {

    /**
     * Key under which newInstance stores the podcast, and which onAttach and onActivityCreated
     * read back.
     */
    private static final String ARG_PODCAST_OBJ = "CarPodcastDetailFragment.ARG_PODCAST_OBJ";

    /**
     * Scroll directions, used both as Message.what for ScrollHandler and as the argument to
     * queueNextScroll.
     */
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * Milliseconds between repeated scroll steps, so holding a button for one second gives about
     * ten steps.
     */
    private static final int SCROLL_DELAY = 100;

    private ListView mLvEpisodes;
    private CarPodcastDetailsAdapter mAdapter;

    /**
     * The podcast goes into the fragment arguments, which the framework restores when it recreates
     * the fragment, so the podcast is still there after recreation.
     */
    public static CarPodcastDetailFragment newInstance(Podcast mPodcast) {
        CarPodcastDetailFragment fragment = new CarPodcastDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PODCAST_OBJ, mPodcast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_podcast, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView != null) {
            ImageButton mIbBack = (ImageButton) rootView.findViewById(R.id.ib_car_back);
            ImageButton mIbUpScroll = (ImageButton) rootView.findViewById(R.id.ib_scroll_up);
            ImageButton mIbDownScroll = (ImageButton) rootView.findViewById(R.id.ib_scroll_down);
            final ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

            if (mIbBack != null) {
                mIbBack.setOnClickListener(mOnClickListener);
            }
            if (mIbUpScroll != null) {
                mIbUpScroll.setOnTouchListener(mOnTouchListener);
            }
            if (mIbDownScroll != null) {
                mIbDownScroll.setOnTouchListener(mOnTouchListener);
            }
            Podcast podcast = null;
            Bundle args = getArguments();
            if (args != null) {
                podcast = (Podcast) args.getSerializable(ARG_PODCAST_OBJ);
                if (ivIcon != null && podcast != null) {
                    String imgUrl = podcast.getImageURL(true);
                    if (imgUrl != null) {
                        // Requests larger artwork by rewriting the size token. For example,
                        // ".../600x600bb.jpg" becomes ".../400x400bb.jpg". A URL without such a
                        // token passes through unchanged.
                        imgUrl = imgUrl.replaceAll("\\d+x\\d+bb", "400x400bb");
                    } else {
                        imgUrl = "";
                    }
                    Picasso.with(getActivity()).load(imgUrl).tag(getActivity()).into(ivIcon);
                    // The root may not be laid out yet here, so its width can still be 0. The
                    // layout listener below repeats the sizing once real sizes exist.
                    ivIcon.setMaxWidth(rootView.getWidth() / 2);
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the sizing runs
                            // once rather than on every later layout pass.
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Caps the icon at half the root's width. For example, with a root 800
                            // px wide and an icon 500 px wide, the icon's maximum width becomes
                            // 400. A narrower icon instead gets its width set to its height, which
                            // makes it square.
                            if (ivIcon.getWidth() > rootView.getWidth() / 2) {
                                ivIcon.setMaxWidth(rootView.getWidth() / 2);
                            } else {
                                ivIcon.getLayoutParams().width = ivIcon.getHeight();
                            }
                        }
                    });
                }
                if (tvTitle != null && podcast != null) {
                    tvTitle.setText(podcast.getTitle(getContext()));
                }
            }

            mLvEpisodes = (ListView) rootView.findViewById(R.id.lv_episodes);
            if (mLvEpisodes != null) {
                mAdapter = new CarPodcastDetailsAdapter(getActivity(), R.layout.car_podcast_episode_row);
                mLvEpisodes.setAdapter(mAdapter);
                mLvEpisodes.setOnItemClickListener(mOnItemClickListener);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            Podcast podcast = (Podcast) args.getSerializable(ARG_PODCAST_OBJ);
            // onAttach runs before onCreateView and onActivityCreated. This means the entity,
            // filtered on this podcast, is set on the inherited mEntity before the view exists.
            mEntity = new PodcastEpisodeEntity();
            mEntity.setFilters(null, podcast);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<PodcastEpisode>> loader, List<PodcastEpisode> episodes) {
        // If the view was never built, mAdapter is null and the loaded list is dropped.
        if (mAdapter != null && episodes != null) {
            // Chain consecutive episodes so playback can move to the next/previous one
            Playable mPrevious = null;
            // Only Playable items are linked, and any other item is skipped. For example, [A, B,
            // C] gives A.next=B, B.prev=A, B.next=C and C.prev=B, while A's previous and C's next
            // are left untouched.
            for (NavigationEntityItem pdE : episodes) {
                if (pdE instanceof Playable) {
                    if (mPrevious != null) {
                        mPrevious.setNextPlayable((Playable) pdE);
                        ((Playable) pdE).setPreviousPlayable(mPrevious);
                    }
                    mPrevious = (Playable) pdE;
                }
            }
            // Appends to whatever the adapter already holds, because nothing clears it first.
            mAdapter.addAll(episodes);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so broadcasts are received only while the fragment
        // is started.
        EventsHelper.registerReceiver(getContext(), mPlayableChangedReceiver, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mPlayableChangedReceiver);
        // Drops any queued scroll step, which also breaks ScrollHandler's self-re-queuing loop
        // once the fragment stops.
        mScrollHandler.removeCallbacksAndMessages(null);
    }

    private final BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                // Redraws every row so that anything the rows show about playback follows the
                // player.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_car_back) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both scroll buttons share this listener, and the view id selects the direction.
            int id = v.getId();
            // ACTION_DOWN cancels any pending step and starts a repeating scroll, and ACTION_UP or
            // ACTION_CANCEL cancels it. Returning false lets the button still process the touch itself.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (id == R.id.ib_scroll_up) {
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_UP);
                    } else if (id == R.id.ib_scroll_down) {
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_DOWN);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mScrollHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The message is obtained before removeMessages, so it is not yet queued and is not removed.
     * Removing the queued messages of the same direction then leaves at most one pending step per
     * direction.
     */
    private void queueNextScroll(int direction) {
        Message scrollMessage = mScrollHandler.obtainMessage(direction);
        mScrollHandler.removeMessages(direction);
        mScrollHandler.sendMessageDelayed(scrollMessage, SCROLL_DELAY);
    }

    /**
     * A negative direction targets the row just above the first visible one, and any other value
     * targets the row just below the last visible one. For example, with rows 5 to 12 visible, up
     * scrolls to 4 and down to 13.
     */
    public void scrollEpisodes(int direction) {
        if (mLvEpisodes != null) {
            int position;
            if (direction < 0) {
                position = mLvEpisodes.getFirstVisiblePosition() - 1;
            } else {
                position = mLvEpisodes.getLastVisiblePosition() + 1;
            }
            mLvEpisodes.smoothScrollToPosition(position);
        }
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object item = adapterView.getAdapter().getItem(position);
            // The tap is ignored unless the row holds a Playable and the media service instance
            // exists.
            if (item instanceof Playable && MediaService.sService != null) {
                MediaService.sService.open((Playable) item, "JLR", "CARPLAY");
            }
        }
    };

    /**
     * Each message scrolls one row and queues the next message of the same direction. This forms a
     * loop that ends only when removeCallbacksAndMessages clears the queue, on ACTION_UP,
     * ACTION_CANCEL or onStop. The handler holds a strong reference to its fragment.
     */
    static class ScrollHandler extends Handler {
        private final CarPodcastDetailFragment mCarPodcastDetailFragment;

        public ScrollHandler(CarPodcastDetailFragment carPodcastDetailFragment) {
            this.mCarPodcastDetailFragment = carPodcastDetailFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_DOWN:
                    mCarPodcastDetailFragment.scrollEpisodes(1);
                    mCarPodcastDetailFragment.queueNextScroll(SCROLL_DOWN);
                    break;
                case SCROLL_UP:
                    mCarPodcastDetailFragment.scrollEpisodes(-1);
                    mCarPodcastDetailFragment.queueNextScroll(SCROLL_UP);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created together with the fragment, so it exists before any touch event or onStop can use
     * it.
     */
    private final ScrollHandler mScrollHandler = new ScrollHandler(this);
}
