/*
 * Car-screen radio search. When the keyboard's search action is pressed, the query is stored in a
 * SearchEntity, the loader restarts, and the field is disabled until onLoadFinished re-enables it.
 * Results are handed to CarPlaylistManager, linked into a previous/next chain and shown in the
 * list, or cleared behind an empty-state text when there are none. While held, the up and down
 * buttons repeat a one-row scroll every 100 ms through ScrollHandler. A play-state broadcast,
 * received only between onStart and onStop, refreshes each row's selection highlight.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.List;

public class CarSearchFragment extends CarEntityFragment<Radio> {

    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * Milliseconds between repeated scroll steps while a scroll button is held.
     */
    private static final int SCROLL_DELAY = 100;

    private EditText mEtSearch;
    private ListView mLvSearchResults;
    private CarSearchAdapter mAdapter;
    private TextView mTvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            mEtSearch = (EditText) view.findViewById(R.id.et_search);
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Any other editor action, or a non-search entity, returns false so the
                        // field handles the action normally.
                        if (mEntity instanceof SearchEntity) {
                            ((SearchEntity) mEntity).setSearchString(mEtSearch.getText().toString());
                            restartLoader();
                            // v is the search field. Disabling it blocks a second query until
                            // onLoadFinished enables it again.
                            v.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
            mLvSearchResults = (ListView) view.findViewById(R.id.lv_search_results);
            mAdapter = new CarSearchAdapter(getActivity(), R.layout.car_search_row);
            mLvSearchResults.setAdapter(mAdapter);
            mLvSearchResults.setOnItemClickListener(mOnItemClickListener);

            ImageButton mIbUpScroll = (ImageButton) view.findViewById(R.id.ib_scroll_up);
            ImageButton mIbDownScroll = (ImageButton) view.findViewById(R.id.ib_scroll_down);
            mIbUpScroll.setOnTouchListener(mOnTouchListener);
            mIbDownScroll.setOnTouchListener(mOnTouchListener);

            mTvEmpty = (TextView) view.findViewById(R.id.tv_bg_text);
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, which runs before onActivityCreated, so the editor listener always
        // finds a SearchEntity in mEntity.
        mEntity = new SearchEntity();
    }

    @Override
    public void onLoadFinished(Loader<List<Radio>> loader, List<Radio> items) {
        // The field is re-enabled for every result, including a null or empty one.
        if(mEtSearch != null) {
            mEtSearch.setEnabled(true);
        }
        // The list, which may be null, is passed on before the empty check.
        CarPlaylistManager.getInstance().setPlaylist(getContext(), items);
        // No results clears the previous ones and shows the empty-state text instead of a stale
        // list.
        if (items == null || items.isEmpty()) {
            mAdapter.clear();
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            // Chain consecutive results so playback can move to the next/previous one
            Playable mPrevious = null;
            // An item that cannot be cast to Playable throws inside the try and is skipped.
            // mPrevious then keeps the last Playable, so the next Playable links back to it. For
            // example, [A, x, B] gives A.next=B and B.prev=A.
            for (NavigationEntityItem pdE : items) {
                try {
                    if (mPrevious != null) {
                        mPrevious.setNextPlayable((Playable) pdE);
                        ((Playable) pdE).setPreviousPlayable(mPrevious);
                    }
                    mPrevious = (Playable) pdE;
                } catch (Exception ignored) {
                }

            }
            // Clearing first makes each search replace the earlier results instead of appending to
            // them.
            mAdapter.clear();
            mAdapter.addAll(items);
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(getContext(), mPlayableChangedReceiver, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mPlayableChangedReceiver);
        // Stops the repeating scroll loop, because ScrollHandler re-queues itself until its
        // messages are removed.
        mScrollHandler.removeCallbacksAndMessages(null);
    }

    private final BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                // CarSearchAdapter looks up the current playable for every row it draws, so
                // redrawing moves the highlight to the station now playing.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            // ACTION_DOWN clears pending steps and queues one, and ACTION_UP or ACTION_CANCEL stops
            // the repeat. Returning false leaves the button's own touch handling in place.
            switch (event.getAction()) {
                // Clears any pending step of either direction before starting, so pressing one
                // button after the other never runs two loops.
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
     * The message is obtained first and is not yet queued, so removeMessages clears only older
     * steps of this direction, leaving one pending.
     */
    private void queueNextScroll(int direction) {
        Message scrollMessage = mScrollHandler.obtainMessage(direction);
        mScrollHandler.removeMessages(direction);
        mScrollHandler.sendMessageDelayed(scrollMessage, SCROLL_DELAY);
    }

    /**
     * For example, with rows 3 to 9 visible, a negative direction scrolls to 2 and any other value
     * to 10.
     */
    public void scrollResults(int direction) {
        if (mLvSearchResults != null) {
            int position;
            if (direction < 0) {
                position = mLvSearchResults.getFirstVisiblePosition() - 1;
            } else {
                position = mLvSearchResults.getLastVisiblePosition() + 1;
            }
            mLvSearchResults.smoothScrollToPosition(position);
        }
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object item = adapterView.getAdapter().getItem(position);
            if (item instanceof Playable && MediaService.sService != null) {
                // The tap is ignored unless the row is a Playable and the media service instance
                // exists.
                MediaService.sService.open((Playable) item, "JLR", "CARPLAY");
            }
        }
    };

    /**
     * Each message scrolls one row and queues the next message of the same direction. The loop
     * ends only when removeCallbacksAndMessages clears the queue.
     */
    static class ScrollHandler extends Handler {
        private final CarSearchFragment mCarSearchFragment;

        public ScrollHandler(CarSearchFragment carSearchFragment) {
            this.mCarSearchFragment = carSearchFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_DOWN:
                    mCarSearchFragment.scrollResults(1);
                    mCarSearchFragment.queueNextScroll(SCROLL_DOWN);
                    break;
                case SCROLL_UP:
                    mCarSearchFragment.scrollResults(-1);
                    mCarSearchFragment.queueNextScroll(SCROLL_UP);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the fragment, so it is ready before any touch event or onStop reaches it.
     */
    private final ScrollHandler mScrollHandler = new ScrollHandler(this);
}
