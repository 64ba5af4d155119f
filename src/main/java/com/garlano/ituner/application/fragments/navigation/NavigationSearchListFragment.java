/*
 * Shows search results for radio stations and podcasts in one list. Two loaders run side by side,
 * one per section. Each trims its results, puts a section header row in front and broadcasts
 * SEARCH_FINISHED. The fragment's own receiver turns that broadcast into allLoadersFinished, which
 * merges the sections into the adapter once both loaders have reported. Text typed in the optional
 * filter header either restarts both loaders, for a filterable SearchEntity, or filters the
 * adapter locally. setListShown switches between the list, a progress bar and a no-results message
 * with an add-station button.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.AdCustomStationActivity;
import com.garlano.ituner.application.activities.OnboardingActivity;
import com.garlano.ituner.application.activities.PreSearchActivity;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.SearchListener;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationListFragmentAdapter;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.MenuEntityItem;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.navigation.entities.SearchResultsEntity;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NavigationSearchListFragment extends Fragment implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PreSearchActivity.AdapterCallback {
    static final String ARGS_ENTITY = "ARGS_ENTITY";
    /**
     * The two loaders need distinct ids so the LoaderManager keeps both at once; the radio
     * callback is registered under this id.
     */
    private static final int LOADER_ID = 2;
    private static final int PODCAST_LOADER_ID = 3;

    /**
     * Current filter text, kept in the saved-state bundle so addFilterRow can put it back into the
     * search box after recreation.
     */
    private String mFilterString = "";

    private ListView mList;
    private ListView mListPodcast;

    private Button mSearchYourStation;
    private Button mSearchYourStation2;

    private ProgressBar mProgress;
    private QuickSandTextView mNoResults;
    private EditText mEtSearch;
    private ImageButton mBtnClear;

    /**
     * Set by whichever callback's onCreateLoader ran last, so it holds the radio or the podcast
     * loader. forceReload only acts once it is non-null.
     */
    private NavigationAsyncTaskLoader mLoader;
    protected NavigationListFragmentAdapter mAdapter;

    private NavigationListener mNavigationListener;
    private NavigationEntity<?> mEntity;

    /**
     * Untrimmed copies of the last non-empty loader results, without a separator row;
     * onMethodCallback passes them on to the full-results screen.
     */
    public List<NavigationEntityItem> fullRadioList;
    public List<NavigationEntityItem> fullPodcastList;
    /**
     * Trimmed section lists with their separator row in front; null means that section has no rows
     * to show. allLoadersFinished reads them.
     */
    public List<NavigationEntityItem> mSearchRadioList;
    public List<NavigationEntityItem> mSearchPodcastList;
    private Fragment newRadioFragment;

    private NavigationListFragment mFragment;
    private SearchListener mSearchListener;

    private TextView mSectionTv;

    /**
     * Set by either callback when its loader returns null data. getNoResultsString uses it to pick
     * the network-error message.
     */
    private boolean mNetworkError;
    /**
     * Set when a section ends up with no rows. setListShown shows the no-results text and the
     * add-station button only when both are true.
     */
    private boolean mPodcastNoResults = false;
    private boolean mRadioNoResults = false;

    private boolean mRadioShowList = false;
    private boolean mPodcastShowList = false;
    protected MenuItem mediaRouteMenuItem;
    protected MenuItem userimage;
    protected MenuItem usercountry;
    protected MenuItem icon_carmode;

    /**
     * Each callback clears its flag in onCreateLoader and sets it in onLoadFinished;
     * allLoadersFinished waits until both are true.
     */
    private boolean mRadioLoaderFinished = false;
    private boolean mPodcastLoaderFinished = false;

    /**
     * Inflated with mList as parent but not attached, then added as a list header. It must run
     * before mAdapter exists: the setText here fires afterTextChanged, which then finds no adapter
     * and skips both the local filter and the reload, while a SearchEntity still gets the restored
     * string.
     */
    private void addFilterRow(LayoutInflater inflate) {
        View search = inflate.inflate(R.layout.row_filter, mList, false);
        mEtSearch = (EditText) search.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(this);
        mBtnClear = (ImageButton) search.findViewById(R.id.bt_search_clear);
        mBtnClear.setOnClickListener(this);
        if (!mFilterString.equals("")) {
            mEtSearch.setText(mFilterString);
            mBtnClear.setVisibility(View.VISIBLE);
        }
        mList.addHeaderView(search);
    }

    private boolean isOnboarding() {
        return getActivity() instanceof OnboardingActivity;
    }

    /**
     * The entity goes in the arguments bundle as a Serializable, so onCreate can read it back
     * after the fragment is recreated.
     */
    public static NavigationSearchListFragment newInstance(NavigationEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ENTITY, entity);
        NavigationSearchListFragment frag = new NavigationSearchListFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Does nothing before the fragment is attached or before onCreate has read an entity. With
     * forceReload, restartLoader drops any running loader and its result. Without it, initLoader
     * reuses an existing loader with the same id, so a recreated fragment gets the cached result
     * back without a new search.
     */
    private void startLoader(boolean forceReload) {
        if (!isAdded() || mEntity == null)
            return;
        Bundle b = new Bundle();
        // A favorites entity passes its first list order as "ListType". Each callback's
        // onCreateLoader builds its own bundle and does not read these args.
        if (mEntity instanceof FavoriteEntity)
            b.putString("ListType", ((FavoriteEntity) mEntity).getListOrder()[0]);
        if (forceReload) {
            getLoaderManager().restartLoader(LOADER_ID, b, mLoaderCallbackRadio);
            getLoaderManager().restartLoader(PODCAST_LOADER_ID, b, mLoaderCallbackPodcast);
            return;
        }
        getLoaderManager().initLoader(LOADER_ID, b, mLoaderCallbackRadio);
        getLoaderManager().initLoader(PODCAST_LOADER_ID, b, mLoaderCallbackPodcast);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the programmatic ones from addFilterRow and the clear
        // button.
        mFilterString = s.toString();
        if (mBtnClear != null) {
            mBtnClear.setVisibility(mFilterString.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        // A filterable SearchEntity searches on each change by restarting both loaders. Any other
        // entity just filters the rows already in the adapter.
        if (mEntity instanceof SearchEntity && mEntity.isFilterable()) {
            ((SearchEntity) mEntity).setSearchString(s.toString());
            forceReload();

        } else if (mAdapter != null) {
            filter(mFilterString);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void cleardata() {
        mAdapter.cleardata();
    }

    /**
     * Uses the adapter's Filter, which works asynchronously off the UI thread; a null adapter
     * means the view has not been created yet.
     */
    public void filter(String newText) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(newText);
        }
    }

    /**
     * Clears the error flag first so a retry does not keep the old message. The list is hidden and
     * emptied so the progress bar shows until the new results arrive through allLoadersFinished.
     */
    public void forceReload() {
        mNetworkError = false;
        if (mLoader != null && mAdapter != null) {
            setListShown(false);
            mAdapter.clear();
            startLoader(true);
        }
    }

    /**
     * The checks run in a fixed order, and the first match wins. A near-me radio search shows its
     * own message even after a network error; after that comes the error message, then the text
     * for each entity type. A null context gives an empty string.
     */
    public String getNoResultsString(Context context) {

        if (context == null)
            return "";
        if (mEntity instanceof RadioEntity && ((RadioEntity) mEntity).isProximitySearch()) {
            return context.getString(R.string.TRANS_HOME_EMPTY_NEAR_ME);
        }
        if (mNetworkError) {
            return context.getString(R.string.TRANS_NETWORK_ERROR);
        }

        if (mEntity instanceof PodcastEntity) {
            return context.getString(R.string.TRANS_PODCASTS_EMPTY);
        }
        if (mEntity instanceof PodcastEpisodeEntity) {
            return context.getString(R.string.TRANS_PODCASTS_EPISODES_EMPTY);
        }
        if (mEntity instanceof RadioEntity) {
            return context.getString(R.string.TRANS_SEARCH_NO_RESULTS);
        }
        if (mEntity instanceof MusicTopsEntity) {
            return context.getString(R.string.TRANS_PODCASTS_TOPS_EMPTY);
        }

        return context.getString(R.string.TRANS_GENERAL_NO_RESULTS);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) activity;
        } else if (getParentFragment() instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) getParentFragment();
        }

        if (activity instanceof SearchListener) {
            mSearchListener = (SearchListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view here, told apart by id: clear button, retry on
        // the no-results text, back, close and both add-station buttons.
        int viewId = v.getId();
        if (viewId == R.id.bt_search_clear) {
            // Emptying the text fires afterTextChanged, which reloads or clears the filter and
            // hides the button too.
            mEtSearch.setText("");
            mBtnClear.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.tv_list_noresults) {
            forceReload();
        } else if (viewId == R.id.ib_back) {
            if (mNavigationListener != null)
                mNavigationListener.onBackClicked(this);
        } else if (viewId == R.id.ib_close) {
            if (mNavigationListener != null)
                mNavigationListener.onCloseClicked(this);
            // The navigation listener is told before the search entity is closed.
            if (mEntity instanceof SearchEntity) {
                ((SearchEntity) mEntity).close();
            }
        } else if (viewId == R.id.button_add_your_station || viewId == R.id.button_add_your_station2) {
            startActivity(new Intent(getContext(), AdCustomStationActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restored filter is read before the view is built, so addFilterRow can refill the
        // box.
        if (savedInstanceState != null) {
            mFilterString = savedInstanceState.getString("mFilterString");
        }
        if (getArguments() != null) {
            mEntity = (NavigationEntity) getArguments().getSerializable(ARGS_ENTITY);
        }
    }

    private final LoaderManager.LoaderCallbacks<List<NavigationEntityItem>> mLoaderCallbackRadio =
            new LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>() {
                // Empties the previous lists in place before a new search; newRadioList is null
                // only before the first successful load, and fullRadioList is set together with
                // it.
                @Override
                public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
                    mRadioLoaderFinished = false;

                    if (newRadioList != null) {
                        newRadioList.clear();
                        fullRadioList.clear();
                    }

                    Bundle b = new Bundle();
                    // The section type goes to the loader in its own bundle, so both loaders can
                    // share one entity and ask for different result types.
                    b.putString("ListTypeSearch", "RADIO");
                    mLoader = new NavigationAsyncTaskLoader(getActivity(), b, mEntity);
                    return mLoader;
                }

                List<NavigationEntityItem> newRadioList;

                @Override
                public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> data) {
                    if (data == null || mAdapter == null || data.isEmpty()) {
                        if (data == null) {

                            mNetworkError = true;
                        }
                        mRadioNoResults = true;
                        mRadioShowList = false;
                        mSearchRadioList = null;

                    } else {
                        mNetworkError = false;
                        mRadioNoResults = false;
                        mRadioShowList = true;
                        fullRadioList = new ArrayList<>(data);
                        newRadioList = new ArrayList<>(data);

                        // Section header row placed above the radio results
                        newRadioList.add(0, new NavigationEntityItem() {
                            @Override
                            public long getObjectId() {
                                return 0;
                            }

                            @Override
                            public String getObjectName() {
                                return "SEPARATOR_RADIO";
                            }

                            @Override
                            public String getSearchString() {
                                return null;
                            }

                            @Override
                            public Boolean getLoading() {
                                return null;
                            }

                            @Override
                            public void isLoading(boolean isLoading) {

                            }

                            @Override
                            public CharSequence getTitle(Context context) {

                                return getResources().getString(R.string.TRANS_DRAWER_ROW_STATIONS);
                            }

                            @Override
                            public String getImageURL(boolean home) {
                                return null;
                            }

                            @Override
                            public String getImageURL(boolean home, int sizeInDp) {
                                return null;
                            }

                            @Override
                            public CharSequence getSubTitle(Context context) {
                                return "";
                            }

                            // Reports whether the loader returned at least 10 results: 0 if so,
                            // otherwise 1. For example, 25 results give 0 and 4 results give 1.
                            @Override
                            public long getRank() {
                                return data.size() >= 10 ? 0 : 1;
                            }

                            @Override
                            public boolean isEnabled(DaoSession session) {
                                return false;
                            }

                            @Override
                            public void setEnabled(Context context, DaoSession session, boolean enabled) {

                            }
                        });
                        // The separator counts toward the cap. With 25 results the list holds 26
                        // rows and is cut to 10: the header plus 9 stations. With 4 results it
                        // holds 5 rows and stays as is.
                        if (newRadioList.size() >= 10) {
                            newRadioList = new ArrayList<>(newRadioList.subList(0, 10));
                        }
                        mSearchRadioList = newRadioList;
                    }
                    // The flag must be set before the broadcast, because the receiver checks both
                    // flags when the event arrives. This event alone does not fill the list if the
                    // podcast loader is still running.
                    mRadioLoaderFinished = true;
                    EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.SEARCH_FINISHED");

                }

                @Override
                public void onLoaderReset(Loader<List<NavigationEntityItem>> loader) {
                }
            };

    private final LoaderManager.LoaderCallbacks<List<NavigationEntityItem>> mLoaderCallbackPodcast =
            new LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>() {
                @Override
                public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
                    mPodcastLoaderFinished = false;

                    if (newPodcastList != null) {
                        newPodcastList.clear();
                        fullPodcastList.clear();
                    }

                    Bundle b = new Bundle();
                    b.putString("ListTypeSearch", "PODCAST");
                    mLoader = new NavigationAsyncTaskLoader(getActivity(), b, mEntity);
                    return mLoader;
                }

                List<NavigationEntityItem> newPodcastList;

                @Override
                public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, final List<NavigationEntityItem> data) {
                    if (data == null || mAdapter == null || data.isEmpty()) {
                        if (data == null) {

                            mNetworkError = true;
                        }
                        mPodcastNoResults = true;
                        mPodcastShowList = false;
                        mSearchPodcastList = null;

                    } else {
                        mPodcastNoResults = false;
                        mPodcastShowList = true;
                        fullPodcastList = new ArrayList<>(data);
                        // The separator and the 10-row cap work as in the radio section: the
                        // header plus at most 9 podcasts.
                        newPodcastList = new ArrayList<>(data);

                        // Section header row placed above the podcast results
                        newPodcastList.add(0, new NavigationEntityItem() {
                            @Override
                            public long getObjectId() {
                                return 0;
                            }

                            @Override
                            public String getObjectName() {
                                return "SEPARATOR_PODCAST";
                            }

                            @Override
                            public String getSearchString() {
                                return null;
                            }

                            @Override
                            public Boolean getLoading() {
                                return null;
                            }

                            @Override
                            public void isLoading(boolean isLoading) {

                            }

                            @Override
                            public CharSequence getTitle(Context context) {
                                return getResources().getString(R.string.TRANS_DRAWER_ROW_PODCASTS);
                            }

                            @Override
                            public String getImageURL(boolean home) {
                                return null;
                            }

                            @Override
                            public String getImageURL(boolean home, int sizeInDp) {
                                return null;
                            }

                            @Override
                            public CharSequence getSubTitle(Context context) {
                                return "";
                            }

                            @Override
                            public long getRank() {
                                return data.size() >= 10 ? 0 : 1;
                            }

                            @Override
                            public boolean isEnabled(DaoSession session) {
                                return false;
                            }

                            @Override
                            public void setEnabled(Context context, DaoSession session, boolean enabled) {

                            }
                        });

                        if (newPodcastList.size() >= 10) {
                            newPodcastList = new ArrayList<>(newPodcastList.subList(0, 10));
                        }

                        // In a music app the podcast section is marked empty even though data
                        // arrived, so the no-results logic treats it like an empty result.
                        if (!AppSettingsManager.getInstance().isMusicApp()) {
                            mSearchPodcastList = newPodcastList;
                        } else {
                            mPodcastNoResults = true;
                            mPodcastShowList = false;
                            mSearchPodcastList = null;
                        }

                    }
                    mPodcastLoaderFinished = true;
                    // Each loader sends this broadcast, so allLoadersFinished runs twice per
                    // search and acts only when the second one arrives.
                    EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.SEARCH_FINISHED");
                }

                @Override
                public void onLoaderReset(Loader<List<NavigationEntityItem>> loader) {
                }
            };

    /**
     * Called from the SEARCH_FINISHED broadcast. It returns until both loader flags are set, then
     * passes the non-null sections to the adapter along with the current filter text.
     */
    public void allLoadersFinished(){
        if (mRadioLoaderFinished && mPodcastLoaderFinished) {

            if (mSearchRadioList != null && mSearchPodcastList != null)
            {
                // The podcast rows are appended to a new list after the radio rows, so the merged
                // list holds both sections. Radio rows come first, each section under its own
                // separator row.
                List<NavigationEntityItem> merged = new ArrayList<>(mSearchRadioList);
                merged.addAll(mSearchPodcastList);
                mAdapter.setData(merged, mFilterString);
                // visible true with animate false shows the list and hides the progress bar and
                // the no-results views.
                setListShown(true, false);
            }
            else if (mSearchRadioList != null && mSearchPodcastList == null)
            {
                mAdapter.setData(mSearchRadioList, mFilterString);
                setListShown(true, false);
            }

            else if (mSearchRadioList == null && mSearchPodcastList != null){
                mAdapter.setData(mSearchPodcastList, mFilterString);
                setListShown(true, false);
            }

            // Both sections are null only when both no-results flags are set, so
            // setListShown(false) shows the no-results text and the add-station button instead of
            // the progress bar.
            if(mSearchRadioList == null && mSearchPodcastList == null){
                setListShown(false);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both add-station buttons are wired here; setListShown decides which of them is visible.
        View v = inflater.inflate(R.layout.fragment_search_list, container, false);
        mSearchYourStation = (Button) v.findViewById(R.id.button_add_your_station);
        mSearchYourStation.setOnClickListener(this);
        mSearchYourStation2 = (Button) v.findViewById(R.id.button_add_your_station2);
        mSearchYourStation2.setOnClickListener(this);
        mList = (ListView) v.findViewById(R.id.list_view);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);

        // The list is hidden and the loaders start before the progress and no-results views are
        // looked up. This first call therefore changes only the list and the add-station buttons.
        setListShown(false);
        startLoader(false);

        // The filter header is added before the adapter is set on the list, so the ListView wraps
        // the adapter with the header row.
        if (mEntity.isFilterable()) {
            addFilterRow(inflater);
        }

        mProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
        mNoResults = (QuickSandTextView) v.findViewById(R.id.tv_list_noresults);

        // The adapter receives this fragment, which PreSearchActivity.AdapterCallback lets it call
        // back through onMethodCallback.
        mAdapter = new NavigationListFragmentAdapter(getContext(), mEntity.getItemLayoutId(), this);
        mList.setAdapter(mAdapter);
        // The menu is rebuilt in onPrepareOptionsMenu, and onStart invalidates it on each start.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onDetach() {
        // Listeners are dropped so no callbacks reach a host that is gone.
        super.onDetach();
        mNavigationListener = null;
        mSearchListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts header rows. The filter header has no data object, so clicking
        // it gives null and the click is ignored.
        if (parent instanceof ListView) {
            ListView lv = (ListView) parent;
            Object clicked = lv.getItemAtPosition(position);
            NavigationEntityItem item = clicked instanceof NavigationEntityItem ? (NavigationEntityItem) clicked : null;

            if (item != null) {
                // With no next entity the item is a leaf. A playable item plays only while
                // MediaService is running; otherwise it is checked as a podcast and then as a menu
                // item. A podcast opens its episode list.
                NavigationEntity<? extends NavigationEntityItem> next = mEntity.getNextEntity();
                if (next == null) {
                    if (item instanceof Playable && MediaService.sService != null) {
                        MediaService.sService.open((Playable) item, "LIST", "SEARCH");

                    } else if (item instanceof Podcast) {
                        PodcastEpisodeEntity nextEntity = new PodcastEpisodeEntity();
                        nextEntity.setFilters(null, item);
                        NavigationManager.showScreen(getActivity(), nextEntity, R.id.container, true);

                    } else if (item instanceof MenuEntityItem) {
                        ((MenuEntityItem) item).onClick(getActivity());
                    }

                } else {

                    // The next screen is filtered by the current entity and the clicked item.
                    // Moving from a country list to a radios menu completes the location badge.
                    next.setFilters(mEntity, item);
                    NavigationManager.showScreen(getActivity(), next, R.id.container);

                    if (next instanceof RadiosMenuEntity && mEntity instanceof CountryEntity)
                        BadgesHelpers.setTaskCompleted(R.string.badge_location);
                }
                // The listener hears about every click on an item, whatever action was taken.
                if (mNavigationListener != null)
                    mNavigationListener.onItemClicked(this, item);
            }
        }
    }

    @Override
    public void onMethodCallback(int id) {
        if (id == 0) {
            NavigationEntity entity = new SearchResultsEntity();
            mFragment = (NavigationListFragment) NavigationManager.showFragment(getActivity(), entity, R.id.container, true, false);
            entity.setFullData(fullRadioList);
            mSearchListener.onRemoveSearch(true);
        } else if (id == 1) {
            NavigationEntity entity = new SearchResultsEntity();
            mFragment = (NavigationListFragment) NavigationManager.showFragment(getActivity(), entity, R.id.container, true, false);
            entity.setFullData(fullPodcastList);
            mSearchListener.onRemoveSearch(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null for items the current menu lacks, hence the checks; the media
        // route item is only stored.
        userimage = menu.findItem(R.id.action_preferences);
        usercountry = menu.findItem(R.id.action_country);
        icon_carmode = menu.findItem(R.id.action_carmode);
        mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (userimage != null)
            userimage.setVisible(true);
        if (usercountry != null)
            usercountry.setVisible(true);
        if (icon_carmode != null)
            icon_carmode.setVisible(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the location manager handle the result of its own permission requests, such as
        // those for near-me searches.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The filter text is written under the same key onCreate reads.
        if (mFilterString != null) {
            outState.putString("mFilterString", mFilterString);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loads are paused while the list flings and resumed when it is idle or being
        // dragged. Only Picasso requests tagged with this context are affected.
        Picasso picasso = Picasso.with(getContext());
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(getContext());
        } else {
            picasso.pauseTag(getContext());
        }
        if (mNavigationListener != null)
            mNavigationListener.onScroll(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is active only between onStart and onStop. SEARCH_FINISHED must be among
        // its actions, or allLoadersFinished would never run and the list would stay hidden.
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.SEARCH_FINISHED"
        );
        // A near-me search asks for a location update. The receiver then reloads on
        // LOCATION_UPDATED.
        if (mEntity instanceof RadioEntity && ((RadioEntity) mEntity).isProximitySearch()) {
            MytunerLocationManager.triggerLocationUpdate(this);
        }
        // Makes onPrepareOptionsMenu run again so the toolbar icons are shown for this screen.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundResource(android.R.color.white);
        super.onViewCreated(view, savedInstanceState);
    }

    public void performClick(int position) {
        // Only the upper bound is checked against the adapter count, which includes header rows. A
        // fresh row view is built just to satisfy performItemClick, which then reaches
        // onItemClick.
        if (mList != null && mList.getAdapter() != null && position < mList.getAdapter().getCount()) {
            View v = mList.getAdapter().getView(position, null, null);
            long mLastClickedId = mList.getAdapter().getItemId(position);

            mList.performItemClick(v, position, mLastClickedId);

        }
    }

    /**
     * One argument sets both flags alike. false gives the loading or no-results state, and true
     * shows the lists.
     */
    public void setListShown(boolean visible) {

        setListShown(visible, visible);
    }

    public void setListShown(boolean visible, boolean animate) {
        // noResults is true only for setListShown(false, false); noResultsList is true only when
        // both sections came back empty.
        boolean noResults = !visible && !animate;
        boolean noResultsList = mPodcastNoResults && mRadioNoResults;
        if (mList != null) {
            mList.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The second add-station button follows the list, so it shows only when results are
            // shown.
            mSearchYourStation2.setVisibility(visible ? View.VISIBLE : View.GONE);

        }

        if (mListPodcast != null) {
            mListPodcast.setVisibility(animate ? View.VISIBLE : View.GONE);

        }

        if (mProgress != null) {
            // The progress bar shows while a load is pending, that is, hidden list but not both
            // sections empty. Before any load finishes both flags are false, so
            // setListShown(false) shows progress.
            mProgress.setVisibility(noResults && !noResultsList ? View.VISIBLE : View.INVISIBLE);

        }

        if (mSearchYourStation != null) {
            // The first add-station button shows only in the final empty state, the same as the
            // no-results text.
            mSearchYourStation.setVisibility(noResults && noResultsList ? View.VISIBLE : View.INVISIBLE);
            mSearchYourStation.setOnClickListener(this);

        }

        if (mNoResults != null) {
            mNoResults.setVisibility(noResults && noResultsList ? View.VISIBLE : View.INVISIBLE);
            // The text is updated whenever both sections are empty, even while hidden. A
            // refreshable entity adds a retry line and makes the text clickable, which calls
            // forceReload through onClick.
            if (noResultsList) {
                if (mEntity != null && mEntity.isRefreshable()) {
                    mNoResults.setText(getNoResultsString(getContext()) + "\n\n\u21BB " + getActivity().getString(R.string.TRANS_LIST_RETRY));
                    mNoResults.setOnClickListener(this);
                } else {
                    mNoResults.setText(getNoResultsString(getContext()));
                    mNoResults.setOnClickListener(null);
                }
            }

        }

    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored.
            String actionbis = (intent != null ? intent.getAction() : null);
            if (actionbis == null)
                return;

            switch (actionbis) {
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                    if (mAdapter != null) {
                        // Rows are redrawn so they reflect the current playback state.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    // Location updates matter only for near-me searches, which then search again
                    // with the new position.
                    if (mEntity instanceof RadioEntity && ((RadioEntity) mEntity).isProximitySearch()) {
                        forceReload();
                    }
                    break;
                case "com.garlano.mytuner.events.SEARCH_FINISHED":
                    allLoadersFinished();
                    break;
            }
        }
    };

}
