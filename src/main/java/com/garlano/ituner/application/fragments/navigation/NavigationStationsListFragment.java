/*
 * Shows one level of the app's browsing tree as a scrolling list, for whichever navigation entity
 * the fragment was created with. A LoaderManager loader builds the rows from that entity in the
 * background, and onLoadFinished swaps them into the list adapter while setListShown switches
 * between the list, a spinner and an empty-message view. For radio, podcast-genre and music-chart
 * menus, an AsyncTask separately fetches a horizontal strip of top items and hands it back through
 * onTaskCompleted into a RecyclerView adapter. A broadcast receiver, registered from onStart to
 * onStop, reloads both parts on a country or location change. Row taps play, open or drill into
 * the tapped item.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationListFragmentAdapter;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.MenuEntityItem;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.PodcastGenreEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own loader callback, filter-box text watcher, button click listener, scroll
 * listener and list item listener. Every event therefore lands in this one instance and works on
 * the same mEntity and view fields.
 */
public class NavigationStationsListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>,
        TextWatcher,
        View.OnClickListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    // Constants
    private static final int LOADER_ID = 2;
    /**
     * Bundle key under which newInstance stores the entity and onCreate reads it back.
     */
    static final String ARGS_ENTITY = "ARGS_ENTITY";

    /**
     * Adapter of the main ListView, created in onCreateView. onLoadFinished, forceReload and
     * filter do nothing with the data while it is still null.
     */
    protected NavigationListFragmentAdapter mAdapter;
    /**
     * Adapter of the horizontal top strip. onTaskCompleted assigns it only after a non-empty
     * fetch, and uses this same type for radios, podcasts and charts.
     */
    protected TopsAdapter mTopsAdapter;
    protected TopsPodcastAdapter mAdapter3;
    protected TopsTopAdapter mAdapter4;
    /**
     * These four menu items are looked up again each time onPrepareOptionsMenu runs.
     */
    protected MenuItem mediaRouteMenuItem;
    protected MenuItem usercountry;
    protected MenuItem userimage;
    protected MenuItem icon_carmode;
    /**
     * Host that receives scroll, item, back and close events. It is set in onAttach and cleared in
     * onDetach, so every use checks it for null first.
     */
    private NavigationListener mNavigationListener;
    /**
     * Loader handed back by onCreateLoader. Both forceReload overloads do nothing until it exists.
     */
    private NavigationAsyncTaskLoader mLoader;
    private QuickSandTextView mNoResults;
    private ListView mList;
    private ProgressBar mProgress;
    private EditText mEtSearch;
    private ImageButton mBtnClear;
    private QuickSandTextView mTitle;
    /**
     * Screen being shown, deserialized from the arguments in onCreate. Its concrete type chooses
     * the top-strip fetch, the empty message and what a tap does.
     */
    private NavigationEntity<?> mEntity;
    private ImageButton mTopsMore;
    /**
     * True when the last load returned null rather than an empty list. It selects the
     * network-error text in getNoResultsString, and every reload resets it.
     */
    private boolean mNetworkError;
    private List<Radio> data;
    private List<Podcast> data2;
    private List<Music> data3;
    /**
     * Current text of the filter box. It is saved across recreation and passed to the adapter
     * together with each new result.
     */
    private String mFilterString = "";
    /**
     * Time of the last location update request, in milliseconds. It is static, so it is shared by
     * every instance of this fragment.
     */
    static Long permissionTime = 0L;
    /**
     * Minimum gap in milliseconds, 30 seconds, between two location requests made from onStart.
     */
    static final int timeUntilNextPermission = 30000;

    /**
     * Horizontal list of top items. It is found in onCreateView and filled by onTaskCompleted.
     */
    private RecyclerView mRvTopStations;

    /**
     * Events broadcast receiver
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;

            if (action == null) return;

            // A country or location change refetches the top strip that matches the entity type
            // and then reloads the main list. A play-state change only makes the list adapter
            // rebind its rows.
            switch (action) {
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    // The strip reloads do nothing until a first strip has been shown, because
                    // each one checks mTopsAdapter.
                    if (mEntity instanceof RadiosMenuEntity)
                        forceReloadTops();
                    else if (mEntity instanceof PodcastGenreEntity)
                        forceReloadTopsPodcast();
                    else if (mEntity instanceof MusicTopsMenuEntity)
                        forceReloadTopsCharts();
                    forceReload();
                    break;
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    //=============================================================================================
    // CONSTRUCTOR
    //=============================================================================================

    public static NavigationStationsListFragment newInstance(NavigationEntity entity) {
        // The entity travels as a Serializable in the arguments bundle, which also lets the
        // fragment rebuild it after recreation.
        Bundle b = new Bundle();
        b.putSerializable(ARGS_ENTITY, entity);

        NavigationStationsListFragment fragment = new NavigationStationsListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    //=============================================================================================
    // LIFECYCLE
    //=============================================================================================

    @Override
    public void onAttach(Context a_context) {
        super.onAttach(a_context);

        // When both the context and the parent fragment implement NavigationListener, the context
        // wins. When neither does, the listener stays null.
        if (a_context instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) a_context;
        } else if (getParentFragment() instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the filter text saved by onSaveInstanceState, so addFilterRow can put it back
        // into the search box.
        if (savedInstanceState != null) {
            mFilterString = savedInstanceState.getString("mFilterString");
        }

        if (getArguments() != null) {
            mEntity = (NavigationEntity<?>) getArguments().getSerializable(ARGS_ENTITY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A white background keeps screens stacked in the same container from showing through.
        view.setBackgroundResource(android.R.color.white);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stations_list, container, false);

        mList = (ListView) v.findViewById(R.id.list_view);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);
        // mProgress and mNoResults are not looked up yet, so this call only hides the list.
        setListShown(false);

        // initLoader reuses an existing loader with the same id. After the view is recreated, the
        // earlier result can therefore come back without a new fetch.
        startLoader(false);

        // The filter row becomes a ListView header, which shifts every data row down by one
        // position; onItemClick makes up for that shift. It is added before setAdapter, which
        // older ListView versions require for headers.
        if (mEntity.isFilterable()) addFilterRow(inflater);

        mProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
        mNoResults = (QuickSandTextView) v.findViewById(R.id.tv_list_noresults);
        mTopsMore = (ImageButton) v.findViewById(R.id.ib_tops_more);
        if (mTopsMore != null)
            mTopsMore.setOnClickListener(this);

        MyApplication.getInstance().getDaoSession();
        mRvTopStations = (RecyclerView) v.findViewById(R.id.rv_station_tops_list);
        // The strip fetch is chosen by entity type. Any other entity starts no fetch, and its
        // strip stays without an adapter.
        if (mEntity instanceof RadiosMenuEntity) {
            new RVItemsRestTask(this, getContext(), "Radio").execute();
        } else if (mEntity instanceof PodcastGenreEntity) {
            new RVItemsRestTask(this, getContext(), "Podcast").execute();
        } else if (mEntity instanceof MusicTopsMenuEntity) {
            new RVItemsRestTask(this, getContext(), "Top").execute();
        }

        mRvTopStations.setHasFixedSize(true);
        mRvTopStations.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The row layout comes from the entity, so each kind of screen decides how its rows look.
        mAdapter = new NavigationListFragmentAdapter(getActivity(), mEntity.getItemLayoutId());


        mList.setAdapter(mAdapter);
        // Needed so the host calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFilterString != null) {
            outState.putString("mFilterString", mFilterString);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and removed in onStop, so broadcasts are handled only while the fragment
        // is started.
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");

        // Only radio and podcast menus ask for location, at most once per 30 s across all
        // instances. For example, a request at time t blocks a second instance's onStart at t+10
        // s, while one at t+31 s triggers again.
        if (mEntity instanceof RadiosMenuEntity || mEntity instanceof PodcastGenreEntity) {
            if (System.currentTimeMillis() - permissionTime > timeUntilNextPermission) {
                MytunerLocationManager.triggerLocationUpdate(NavigationStationsListFragment.this);
                permissionTime = System.currentTimeMillis();
            }
        }
        // Makes the host rebuild its options menu, which runs onPrepareOptionsMenu again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();

        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    //=============================================================================================
    // INTERNAL MECHANICS
    //=============================================================================================

    private void addFilterRow(LayoutInflater inflater) {

        // Inflated with the list as parent but not attached, so the row gets list layout params
        // before it is added as a header.
        View view = inflater.inflate(R.layout.row_filter, mList, false);

        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(this);

        mBtnClear = (ImageButton) view.findViewById(R.id.bt_search_clear);
        mBtnClear.setOnClickListener(this);

        // setText here fires afterTextChanged, because the watcher is already attached. A restored
        // filter therefore refilters the adapter, or for a search entity starts a new search.
        if (!mFilterString.equals("")) {
            mEtSearch.setText(mFilterString);
            mBtnClear.setVisibility(View.VISIBLE);
        }
        mList.addHeaderView(view);
    }

    private void refreshTitle() {
        // refresh title
        if (mTitle != null) {
            mTitle.setText(mEntity.getTitle(getContext()));
        }
    }

    private void startLoader(boolean a_restart) {
        // Skipped when the fragment is not attached, since getLoaderManager needs a host, or when
        // no entity was supplied.
        if (isAdded() && mEntity != null) {

            Bundle args = new Bundle();
            // Favorites pass the first entry of their list order to the loader as ListType.
            if (mEntity instanceof FavoriteEntity)
                args.putString("ListType",
                        ((FavoriteEntity) mEntity).getListOrder()[0]);

            // restartLoader drops the previous loader and builds a new one through onCreateLoader
            // with these args. initLoader keeps an existing loader.
            if (a_restart) {
                getLoaderManager().restartLoader(LOADER_ID, args, this);
            } else {
                getLoaderManager().initLoader(LOADER_ID, args, this);
            }
        }
    }

    //=============================================================================================
    // EVENTS
    //=============================================================================================

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // Set scrolling state
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The Picasso tag is the context, the same tag the strip adapters use for their images. A
        // fling pauses those loads; going idle or touch-scrolling resumes them.
        final Picasso picasso = Picasso.with(getContext());
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            picasso.resumeTag(getContext());
        else
            picasso.pauseTag(getContext());

        // Trigger onScroll event
        if (mNavigationListener != null) mNavigationListener.onScroll(this);
    }

    //=============================================================================================
    // Performance Loader Listener
    //=============================================================================================

    @Override
    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle params) {
        // Called by the LoaderManager on init or restart. The new loader gets the current args and
        // entity, so a restart after a search-string change uses the new string.
        mLoader = new NavigationAsyncTaskLoader(getActivity(), params, mEntity);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> data) {
        // Three outcomes. A non-empty list replaces the rows, reapplies mFilterString and shows
        // the list. An empty list shows the empty message without the error flag. A null list sets
        // mNetworkError first, so the message becomes the network-error text.
        if (data != null && mAdapter != null && !data.isEmpty()) {
            mNetworkError = false;
            mAdapter.clear();
            mAdapter.setData(data, mFilterString);
            setListShown(true);
            mAdapter.notifyDataSetChanged();

        } else {
            if (data == null) mNetworkError = true;
            setListShown(false, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NavigationEntityItem>> arg0) {
    }

    //=============================================================================================
    // PUBLIC METHODS
    //=============================================================================================

    public void filter(String filter) {
        // Filtering goes through the adapter's Filter, so the list updates when that filter
        // publishes its results, not during this call.
        if (mAdapter != null) {
            mAdapter.getFilter().filter(filter);
        }
    }

    /**
     * Hides the list behind the spinner, empties the adapter and restarts the loader so
     * onCreateLoader reads the entity's current state. This is the path a search-string change and
     * the retry tap take.
     */
    public void forceReload() {

        mNetworkError = false;
        // Recarga de datos o de UI -> carga ansync
        if (mLoader != null && mAdapter != null) {
            setListShown(false);
            mAdapter.clear();

            startLoader(true);
            refreshTitle();
        }
    }

    /**
     * Same as forceReload, except the flag goes to startLoader. True restarts the loader for a
     * fresh load; false calls initLoader, which reconnects to the existing loader without fetching
     * again.
     */
    public void forceReload(boolean a_resetPosition) {

        mNetworkError = false;
        // Recarga de datos o de UI -> carga ansync
        if (mLoader != null && mAdapter != null) {
            setListShown(false);
            mAdapter.clear();
            startLoader(a_resetPosition);
            refreshTitle();
        }
    }

    /**
     * Event on click item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // With a filter header, ListView wraps the adapter and positions include the header.
        // Tapping list position 3 therefore reads adapter item 2; without a header the position is
        // used unchanged.
        if (adapterView instanceof ListView) {

            NavigationEntityItem item = null;
            ListAdapter adapter = ((ListView) adapterView).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                if (wrappedAdapter != null) {
                    item = ((NavigationListFragmentAdapter) wrappedAdapter).getItem(position - 1);
                }
            } else if (adapter instanceof NavigationListFragmentAdapter) {
                item = ((NavigationListFragmentAdapter) adapter).getItem(position);
            }

            if (item != null) {
                // Managing next entity
                NavigationEntity<? extends NavigationEntityItem> next = mEntity.getNextEntity();

                // With no next screen the item is a leaf. Playable items start playing in place,
                // podcasts open their episode list, and menu items run their own click action.
                if (next == null) {
                    if (item instanceof Playable && MediaService.sService != null) {
                        // Play the item without changing screen
                        MediaService.sService.open((Playable) item, "LIST", "STATIONS-MOSTPOPULAR");

                    } else if (item instanceof Podcast) {
                        PodcastEpisodeEntity podcast = new PodcastEpisodeEntity();
                        podcast.setFilters(null, item);
                        NavigationManager.showScreen(getActivity(), podcast, R.id.container, true);

                    } else if (item instanceof MenuEntityItem) {
                        ((MenuEntityItem) item).onClick(getActivity());
                    }

                } else {
                    Log.d("HOME_TAB",next.getTitle(getContext()));
                    // The next screen receives the current entity and the tapped item as filters
                    // before it is shown, which tells it the parent selection it should list.
                    next.setFilters(mEntity, item);

                    NavigationManager.showScreen(getActivity(), next, R.id.container);

                    // Choosing a country that leads to a radio menu marks the location badge as
                    // done.
                    if (next instanceof RadiosMenuEntity && mEntity instanceof CountryEntity) {
                        BadgesHelpers.setTaskCompleted(R.string.badge_location);
                    }
                }

                // The host is told about playable taps after any playback or navigation above has
                // started.
                if (mNavigationListener != null && item instanceof Playable)
                    mNavigationListener.onItemClicked(this, item);
            }
        }
    }

    //=============================================================================================
    // CUSTOM EMPTY VIEW METHODS
    //=============================================================================================

    public void setListShown(boolean shown) {
        // Without the second flag, a hidden list means the spinner is shown rather than the empty
        // message.
        setListShown(shown, false);
    }

    /**
     * The flags map onto the three views. shown=true shows only the list; shown=false,
     * animate=false shows only the spinner; shown=false, animate=true shows only the empty text.
     */
    public void setListShown(boolean shown, boolean animate) {

        boolean showEmpty = !shown && animate;
        boolean showProgress = !shown && !animate;

        if (mList != null) mList.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        if (mProgress != null)
            mProgress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        if (mNoResults != null) {
            mNoResults.setVisibility(showEmpty ? View.VISIBLE : View.INVISIBLE);

            if(showEmpty){
                // Refreshable entities get a retry line, and the text view becomes clickable;
                // onClick maps that tap to forceReload. Other entities clear the click listener so
                // an old retry action cannot fire.
                if(mEntity != null && mEntity.isRefreshable()){
                    String s = getNoResultsString(getContext()) + "\n\n\u21BB " + getActivity().getString(R.string.TRANS_LIST_RETRY);
                    mNoResults.setText(s);
                    mNoResults.setOnClickListener(this);
                } else {
                    mNoResults.setText(getNoResultsString(getContext()));
                    mNoResults.setOnClickListener(null);
                }
            }
        }

    }

    /**
     * The checks run in order. A proximity radio search shows its near-me message even after a
     * network error. A network error then beats every other type-specific text, and the generic
     * text is the fallback.
     */
    public String getNoResultsString(Context a_context) {
        if (a_context == null) return "";

        // Specific messages depending on entity
        if (mEntity instanceof RadioEntity && ((RadioEntity) mEntity).isProximitySearch()) {
            return a_context.getString(R.string.TRANS_HOME_EMPTY_NEAR_ME);
        } else if (mNetworkError) {
            return a_context.getString(R.string.TRANS_NETWORK_ERROR);
        } else if (mEntity instanceof PodcastEntity) {
            return a_context.getString(R.string.TRANS_PODCASTS_EMPTY);
        } else if (mEntity instanceof PodcastEpisodeEntity) {
            return a_context.getString(R.string.TRANS_PODCASTS_EPISODES_EMPTY);
        } else if (mEntity instanceof RadioEntity) {
            return a_context.getString(R.string.TRANS_SEARCH_NO_RESULTS);
        } else if (mEntity instanceof MusicTopsEntity) {
            return a_context.getString(R.string.TRANS_PODCASTS_TOPS_EMPTY);
        }

        // Generic one
        else {
            return a_context.getString(R.string.TRANS_GENERAL_NO_RESULTS);
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by view id. The clear button empties the box, and
        // afterTextChanged then refilters or re-searches. Back and close are forwarded to the
        // host, and close also lets a search entity close itself.
        int id = view.getId();
        if (id == R.id.tv_list_noresults) {
            forceReload();
        } else if (id == R.id.bt_search_clear) {
            mEtSearch.setText("");
            mBtnClear.setVisibility(View.INVISIBLE);
        } else if (id == R.id.ib_back) {
            if (mNavigationListener != null)
                mNavigationListener.onBackClicked(this);
        } else if (id == R.id.ib_close) {
            if (mNavigationListener != null)
                mNavigationListener.onCloseClicked(this);
            if (mEntity instanceof SearchEntity)
                ((SearchEntity) mEntity).close();
        } else if (id == R.id.ib_tops_more) {
            // The "more" button opens a full top list matching the entity. Radios get a
            // RadioEntity and podcasts a PodcastEntity filtered to the default country, both
            // through a MOST_POPULAR menu item. Charts get today's music tops titled with the
            // default country.
            if (mEntity instanceof RadiosMenuEntity) {
                final RadioEntity stationsEntity = new RadioEntity();
                final MenuEntityItem item = new MenuEntityItem("MOST_POPULAR",
                        getContext().getString(R.string.TRANS_MENU_ROW_STATIONS_TOP),
                        "mytuner_vec_tv_icon_tops_complete",
                        mEntity,
                        stationsEntity);
                item.onClick(getActivity());
            } else if (mEntity instanceof PodcastGenreEntity) {

                final PodcastEntity podcastsEntity = new PodcastEntity();
                podcastsEntity.setFilters(null, Preferences.getDefaultCountry());
                final MenuEntityItem item = new MenuEntityItem("MOST_POPULAR",
                        getContext().getString(R.string.TRANS_MENU_ROW_STATIONS_TOP),
                        "mytuner_vec_tv_icon_tops_complete",
                        mEntity,
                        podcastsEntity);
                item.onClick(getActivity());
            } else if (mEntity instanceof MusicTopsMenuEntity) {
                final String label = getContext().getString(R.string.TRANS_HEADER_TITLE_TODAY, Preferences.getDefaultCountry().getTitle(getContext()));
                final MusicTopsEntity musicTopsEntity = new MusicTopsEntity(MusicTopsEntity.Type.Today, label);

                MenuEntityItem topsMenuEntity = new MenuEntityItem("TOPS_MENU_SCREEN_TODAY",
                        label,
                        mEntity,
                        musicTopsEntity);
                topsMenuEntity.onClick(getActivity());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit updates mFilterString. The clear button is visible only while the text is
        // non-empty.
        mFilterString = editable.toString();

        if (mBtnClear != null) mBtnClear.setVisibility(mFilterString.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        // A filterable search entity sends the text to the server-side search by reloading the
        // loader. Other entities filter the rows already loaded.
        if (mEntity instanceof SearchEntity && mEntity.isFilterable()) {
            ((SearchEntity) mEntity).setSearchString(editable.toString());
            forceReload();
            return;
        }

        if (mAdapter != null) filter(mFilterString);
    }

    public void performClick(int i) {
        // Index i counts the filter header when present, because getAdapter returns the
        // header-wrapping adapter. It builds a throwaway row view, then runs the same path as a
        // real tap, onItemClick.
        if (mList != null && mList.getAdapter() != null && i < mList.getAdapter().getCount()) {

            View v = mList.getAdapter().getView(i, null, null);
            long id = mList.getAdapter().getItemId(i);

            mList.performItemClick(v, i, id);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The preferences, country and car-mode items are shown whenever they exist in the menu.
        // The media route item is only stored.
        userimage = menu.findItem(R.id.action_preferences);
        usercountry = menu.findItem(R.id.action_country);
        icon_carmode = menu.findItem(R.id.action_carmode);
        mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        if (userimage != null) {
            userimage.setVisible(true);
        }

        if (usercountry != null) {
            usercountry.setVisible(true);
        }

        if (icon_carmode != null)
            icon_carmode.setVisible(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the location manager, which asked for it through
        // triggerLocationUpdate(this) in onStart.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void forceReloadTops() {
        MyApplication.getInstance().getDaoSession();
        // Tops are fetched again only once a first fetch has produced a non-empty strip, because
        // mTopsAdapter is set only in onTaskCompleted.
        if (mTopsAdapter != null) {
            // cleardata also notifies the adapter, so the old strip disappears before the new
            // fetch returns.
            mTopsAdapter.cleardata();
            new RVItemsRestTask(NavigationStationsListFragment.this, getContext(), "Radio").execute();
        }
    }

    public void forceReloadTopsPodcast() {
        // Gated on the same mTopsAdapter as the radio reload, because onTaskCompleted uses
        // TopsAdapter for podcasts and charts too.
        if (mTopsAdapter != null) {
            mTopsAdapter.cleardata();
            new RVItemsRestTask(NavigationStationsListFragment.this, getContext(), "Podcast").execute();
        }
    }

    public void forceReloadTopsCharts() {
        if (mTopsAdapter != null) {
            mTopsAdapter.cleardata();
            new RVItemsRestTask(NavigationStationsListFragment.this, getContext(), "Top").execute();
        }
    }


    /**
     * Background fetch for the top strip, chosen by the call name "Radio", "Podcast" or "Top". As
     * an inner class it reads the fragment's mEntity on the worker thread, and it hands its list
     * to onTaskCompleted on the main thread.
     */
    public class RVItemsRestTask extends AsyncTask<String, Void, List<?>> {

        private final Context mContext;
        private DaoSession mSession;
        private final String mCall;
        /**
         * Fragment that receives the result. The callers in this class pass the enclosing
         * instance.
         */
        final NavigationStationsListFragment caller;

        public RVItemsRestTask(NavigationStationsListFragment caller, Context context, String call) {
            this.caller = caller;
            mContext = context;
            mCall = call;
        }

        @Override
        protected List<?> doInBackground(String... params) {
            try {
                if (mCall.equals("Podcast")) {
                    return API.getPodcasts(Preferences.getDefaultCountryCode(), null);
                } else if (mCall.equals("Radio")) {
                    // Callers in this class ask for "Radio" only on a RadiosMenuEntity screen. The
                    // country is the default one when the entity shows by country, otherwise the
                    // Country taken from the entity's filters.
                    return Radio.getTopForCountry(MyApplication.getInstance().getDaoSession(), ((RadiosMenuEntity) mEntity).getShowByCountry() ? Preferences.getDefaultCountry().getId() : mEntity.getFilters().get(Country.class), -1);
                } else if (mCall.equals("Top")) {
                    // Up to 50 chart songs for the default country. When that yields null or
                    // nothing, the "us" charts are tried instead.
                    List<Music> data = AppleSongsAPI.getCharts(Preferences.getDefaultCountryCode(), 50L);
                    if (data == null || data.isEmpty()) {
                        data = AppleSongsAPI.getCharts("us", 50L);
                    }
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, or an unknown call name, yields null. onTaskCompleted then leaves the
            // strip as it was.
            return null;
        }

        @Override
        protected void onPostExecute(List<?> result) {
            // The result is dropped if the fragment was detached while the task ran.
            if (NavigationStationsListFragment.this.isAdded()) {
                caller.onTaskCompleted(result);
            }
        }
    }

    /**
     * The first element's type picks the branch, and each branch builds a fresh TopsAdapter over
     * the whole list. A null or empty result keeps the previous adapter, which is why the reload
     * methods stay inactive after an empty first fetch.
     */
    public void onTaskCompleted(List<?> respuesta) {

        if (respuesta != null && !respuesta.isEmpty()) {
            if (respuesta.get(0) instanceof Radio) {
                if (mRvTopStations != null) {
                    mTopsAdapter = new TopsAdapter((List) respuesta);
                    mRvTopStations.setAdapter(mTopsAdapter);
                    mTopsAdapter.notifyDataSetChanged();
                }
            } else if (respuesta.get(0) instanceof Podcast) {
                if (mRvTopStations != null) {
                    mTopsAdapter = new TopsAdapter((List) respuesta);
                    mRvTopStations.setAdapter(mTopsAdapter);
                    mTopsAdapter.notifyDataSetChanged();
                }
            } else if (respuesta.get(0) instanceof Music) {
                if (mRvTopStations != null) {
                    mTopsAdapter = new TopsAdapter((List) respuesta);
                    mRvTopStations.setAdapter(mTopsAdapter);
                    mTopsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * RecyclerView adapter for a strip of podcasts. It copies the given list, and a tap opens that
     * podcast's episode screen.
     */
    class TopsPodcastAdapter extends RecyclerView.Adapter<TopsPodcastAdapter.TopsPodcastViewHolder> {

        private final List<Podcast> mItems = new ArrayList<>();

        public TopsPodcastAdapter(List<Podcast> retData) {


            if (retData != null) {
                this.mItems.addAll(retData);
            }
        }

        class TopsPodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView mTvTitle;
            ImageView mIvIcon;

            TopsPodcastViewHolder(View a_view) {
                super(a_view);

                // A row layout containing favorite_item_1 gets no bindings or listeners. Other
                // rows are tagged false and receive click and long-click handling.
                if (a_view.findViewById(R.id.favorite_item_1) == null) {

                    mTvTitle = (TextView) a_view.findViewById(R.id.tv_title);
                    mIvIcon = (ImageView) a_view.findViewById(R.id.iv_icon);

                    a_view.setTag(false);
                    a_view.setOnClickListener(this);
                    a_view.setOnLongClickListener(TopsPodcastViewHolder.this);
                }
            }

            @Override
            public void onClick(View v) {
                // The tag is set to false in the constructor, so mLine is 0 and the adapter
                // position maps straight onto mItems.
                final int mLine = (Boolean) v.getTag() ? 1 : 0;

                int position = getAdapterPosition();
                // NO_POSITION occurs while the item is being removed or the layout is pending, so
                // such taps are ignored.
                if (position == RecyclerView.NO_POSITION) return;

                position = getRealPosition(position) + mLine;

                // Guards against the list shrinking, for example after cleardata, between layout
                // and tap.
                if (position >= mItems.size()) return;

                Podcast item = mItems.get(position);
                if (item instanceof Podcast) {
                    final PodcastEpisodeEntity podcasts = new PodcastEpisodeEntity();
                    podcasts.setFilters(null, item);
                    NavigationManager.showScreen(getActivity(), podcasts, R.id.container, true);
                }
            }

            @Override
            public boolean onLongClick(View v) {

                try {
                    // Opens the view's context menu. Returning true consumes the long press, so no
                    // click follows it.
                    v.showContextMenu();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
            }
        }

        public void cleardata() {
            mItems.clear();
        }

        /**
         * Appends to the current items; the filter argument plays no part.
         */
        public void setData(List<Podcast> data, String filter) {

            this.mItems.addAll(data);
        }

        /**
         * Positions past the end give null instead of throwing.
         */
        public Podcast getItem(int a_position) {
            if (a_position < mItems.size()) {
                return mItems.get(a_position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int a_position) {
            return mItems.get(a_position).getId();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Identity mapping; positions need no offset because this adapter has no header rows.
         */
        int getRealPosition(int position) {
            return position;
        }

        @Override
        public TopsPodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // All three strip adapters inflate this same item layout.
            int viewId = R.layout.fragment_recycler_tops_item;
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false);
            return new TopsPodcastViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(TopsPodcastViewHolder holder, int position) {

            position = getRealPosition(position);
            Podcast currentItem = mItems.get(position);

            String iconurl = currentItem.getImageURL(true);
            if (iconurl != null && !iconurl.isEmpty()) {

                // When the image string names a resource in this package, the placeholder is
                // shown. Otherwise Picasso loads the URL, tagged with the context so scrolling can
                // pause it, and falls back to the placeholder on error.
                int mId = getContext().getResources().getIdentifier(iconurl, null, getContext().getPackageName());
                Drawable placeHolder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);

                if (mId != 0) {
                    holder.mIvIcon.setImageDrawable(placeHolder);
                } else {
                    Picasso.with(getContext())
                            .load(iconurl)
                            .fit()
                            .centerInside()
                            .tag(getContext())
                            .placeholder(placeHolder)
                            .error(placeHolder)
                            .into(holder.mIvIcon);
                }
            } else {
                holder.mIvIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }

            holder.mTvTitle.setText(currentItem.getTitle(getContext()));
        }

    }

    /**
     * RecyclerView adapter for a strip of chart songs. A tap plays the song through the media
     * service when that service is running.
     */
    class TopsTopAdapter extends RecyclerView.Adapter<TopsTopAdapter.TopsTopViewHolder> {

        private final List<Music> mItems = new ArrayList<>();

        public TopsTopAdapter(List<Music> retData) {


            if (retData != null) {
                this.mItems.addAll(retData);
            }
        }

        class TopsTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView mTvTitle;
            ImageView mIvIcon;

            TopsTopViewHolder(View a_view) {
                super(a_view);

                if (a_view.findViewById(R.id.favorite_item_1) == null) {

                    mTvTitle = (TextView) a_view.findViewById(R.id.tv_title);
                    mIvIcon = (ImageView) a_view.findViewById(R.id.iv_icon);

                    a_view.setTag(false);
                    a_view.setOnClickListener(this);
                    a_view.setOnLongClickListener(TopsTopViewHolder.this);
                }
            }

            @Override
            public void onClick(View v) {
                // The tag is always false for bound rows, so the offset is 0.
                final int mLine = (Boolean) v.getTag() ? 1 : 0;

                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                position = getRealPosition(position) + mLine;

                if (position >= mItems.size()) return;

                Music item = mItems.get(position);
                // Nothing happens when MediaService.sService is null, that is, when no service
                // instance is available.
                if (item instanceof Playable && MediaService.sService != null) {
                    MediaService.sService.open((Playable) item, "HOME", "STATIONS-MOSTPOPULAR");
                }
            }

            @Override
            public boolean onLongClick(View v) {

                try {
                    v.showContextMenu();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
            }
        }

        public void cleardata() {
            mItems.clear();
        }

        public void setData(List<Music> data, String filter) {

            this.mItems.addAll(data);
        }

        public Music getItem(int a_position) {
            if (a_position < mItems.size()) {
                return mItems.get(a_position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int a_position) {
            return mItems.get(a_position).getId();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        int getRealPosition(int position) {
            return position;
        }

        @Override
        public TopsTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int viewId = R.layout.fragment_recycler_tops_item;
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false);
            return new TopsTopViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(TopsTopViewHolder holder, int position) {

            position = getRealPosition(position);
            Music currentItem = mItems.get(position);

            String iconurl = currentItem.getImageURL(true);
            if (iconurl != null && !iconurl.isEmpty()) {

                // Same resource-name check and placeholder fallback as the podcast strip.
                int mId = getContext().getResources().getIdentifier(iconurl, null, getContext().getPackageName());
                Drawable placeHolder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);

                if (mId != 0) {
                    holder.mIvIcon.setImageDrawable(placeHolder);
                } else {
                    Picasso.with(getContext())
                            .load(iconurl)
                            .fit()
                            .centerInside()
                            .tag(getContext())
                            .placeholder(placeHolder)
                            .error(placeHolder)
                            .into(holder.mIvIcon);
                }
            } else {
                holder.mIvIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }

            holder.mTvTitle.setText(currentItem.getTitle(getContext()));
        }

    }

    /**
     * Adapter used by onTaskCompleted for every strip, holding radios, podcasts or songs. A tap
     * plays a playable item or opens a podcast's episodes.
     */
    class TopsAdapter extends RecyclerView.Adapter<TopsAdapter.TopsViewHolder> {

        private final List<NavigationEntityItem> mItems = new ArrayList<>();

        public TopsAdapter(List<NavigationEntityItem> retData) {


            if (retData != null) {
                this.mItems.addAll(retData);
            }
        }

        class TopsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView mTvTitle;
            ImageView mIvIcon;

            TopsViewHolder(View a_view) {
                super(a_view);

                // Rows containing favorite_item_1 are left unbound, as in the other strip holders.
                if (a_view.findViewById(R.id.favorite_item_1) == null) {

                    mTvTitle = (TextView) a_view.findViewById(R.id.tv_title);
                    mIvIcon = (ImageView) a_view.findViewById(R.id.iv_icon);

                    a_view.setTag(false);
                    a_view.setOnClickListener(this);
                    a_view.setOnLongClickListener(TopsViewHolder.this);
                }
            }

            @Override
            public void onClick(View v) {
                final int mLine = (Boolean) v.getTag() ? 1 : 0;

                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                position = getRealPosition(position) + mLine;

                if (position >= mItems.size()) return;

                NavigationEntityItem item = mItems.get(position);
                if (item instanceof Playable && MediaService.sService != null) {
                    // Radios are opened with a source label. When the activity is not the task
                    // root, the label is taken from NavigationListFragment.appUsageFrom instead of
                    // the fixed most-popular label. Other playables use the list label.
                    if (item instanceof Radio) {
                        Log.d("HOME_TAB","MOST_POPULAR");
                        MediaService.sService.open((Playable) item, "STATIONS-MOSTPOPULAR", !getActivity().isTaskRoot() ? NavigationListFragment.appUsageFrom : "STATIONS-MOSTPOPULAR");
                    } else
                        MediaService.sService.open((Playable) item, "LIST", "STATIONS-MOSTPOPULAR");
                }
                else if(item instanceof Podcast){
                    final PodcastEpisodeEntity podcasts = new PodcastEpisodeEntity();
                    podcasts.setFilters(null, item);
                    NavigationManager.showScreen(getActivity(), podcasts, R.id.container, true);
                }
            }

            @Override
            public boolean onLongClick(View v) {

                try {
                    v.showContextMenu();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return true;
            }
        }

        /**
         * Unlike the other two adapters, this one notifies the view right away, so the strip
         * empties at once.
         */
        public void cleardata() {
            mItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing, and the filter argument is not used.
         */
        public void setData(List<Radio> data, String filter) {

            this.mItems.addAll(data);
        }

        public NavigationEntityItem getItem(int a_position) {
            if (a_position < mItems.size()) {
                return mItems.get(a_position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int a_position) {
            // Uses getObjectId, which every NavigationEntityItem offers, because the list can mix
            // item kinds.
            return mItems.get(a_position).getObjectId();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        int getRealPosition(int position) {
            return position;
        }

        @Override
        public TopsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            int viewId = R.layout.fragment_recycler_tops_item;
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false);
            return new TopsViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(TopsViewHolder holder, int position) {

            position = getRealPosition(position);
            final NavigationEntityItem currentItem = mItems.get(position);

            String iconurl = currentItem.getImageURL(true);
            if (iconurl != null && !iconurl.isEmpty()) {

                // Image handling matches the other strips: a resource-name match shows the
                // placeholder, any other string is loaded by Picasso under the context tag.
                int mId = getContext().getResources().getIdentifier(iconurl, null, getContext().getPackageName());
                Drawable placeHolder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);

                if (mId != 0) {
                    holder.mIvIcon.setImageDrawable(placeHolder);
                } else {
                    Picasso.with(getContext())
                            .load(iconurl)
                            .fit()
                            .centerInside()
                            .tag(getContext())
                            .placeholder(placeHolder)
                            .error(placeHolder)
                            .into(holder.mIvIcon);
                }
            } else {
                holder.mIvIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
            }

            // The title comes from the item itself, so radios, podcasts and songs each supply
            // their own text.
            holder.mTvTitle.setText(currentItem.getTitle(getContext()));
        }

    }


}
