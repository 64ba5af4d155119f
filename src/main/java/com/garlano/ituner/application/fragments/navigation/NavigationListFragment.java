/*
 * Shows one level of a navigation hierarchy as a list, with the NavigationEntity from the fragment
 * arguments deciding the layout, the list widget and what a tap does. onCreateView builds either a
 * ListView with NavigationListFragmentAdapter or a RecyclerView with NavigationRVFragmentAdapter,
 * then starts loader LOADER_ID through startLoader. onLoadFinished hands the items to whichever
 * adapter exists, and setListShown switches between the list, the progress bar and a no-results
 * message. Text in the filter header either narrows the adapter's loaded items or, for a
 * filterable SearchEntity, reruns the loader with a new search string. Between onStart and onStop
 * a broadcast receiver repaints or reloads the list on player, location, country and
 * podcast-download events, and taps play a Playable, open a podcast, run a menu item or push the
 * entity's next entity.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garlano.ituner.application.activities.BaseActivity;
import com.garlano.ituner.application.activities.OnboardingActivity;
import com.garlano.ituner.application.activities.PreSearchActivity;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationListFragmentAdapter;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.NavigationRVFragmentAdapter;
import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.DownloadPodcastEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.GenreEntity;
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
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.ThinDownloadManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is its own loader callback, text watcher, click listener, scroll listener and
 * ListView item-click listener, so every view it wires up is given `this`.
 */
public class NavigationListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>,
        TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Key under which newInstance stores the entity and onCreate reads it back.
     */
    static final String ARGS_ENTITY = "ARGS_ENTITY";
    /**
     * One id for the single loader, so restartLoader replaces the running load instead of adding a
     * second one.
     */
    private static final int LOADER_ID = 2;
    /**
     * Captures the generic type List<NavigationEntityItem> at runtime, which a plain class literal
     * cannot express because of type erasure.
     */
    private static final Type LIST_TYPE = new TypeToken<List<NavigationEntityItem>>() {
    }.getType();

    /**
     * Static, so the value is shared by every instance; it is only assigned while still empty, so
     * the first source that sets it stays. It is passed to MediaService.open as the usage source.
     */
    public static String appUsageFrom = "";
    /********************** Runtime Permissions *********************/
    private static final int READ_WRITE_REQUEST = 3;
    private static final String LIST = "list";
    /**
     * Minimum gap in milliseconds between storage-permission requests; 30000 ms is 30 seconds.
     */
    final static int timeUntilNextPermission = 30000;
    /**
     * Static, so the gap spans all instances; starting at 0 means the first check always passes,
     * since the current time minus 0 is far above 30000.
     */
    static Long permissionTime = 0L;
    /****************************************************************/
    public List<NavigationEntityItem> mData;
    /**
     * onCreateView creates exactly one of mAdapter and mRVAdapter, depending on the entity type,
     * and leaves the other null; most methods branch on which one is non-null.
     */
    protected NavigationListFragmentAdapter mAdapter;
    protected MenuItem usercountry;
    protected MenuItem userimage;
    protected MenuItem icon_carmode;
    protected MenuItem mediaRouteMenuItem;
    /**
     * Used for podcast episodes, radios and music tops, which all use a RecyclerView.
     */
    protected NavigationRVFragmentAdapter mRVAdapter;
    private NavigationListener mNavigationListener;
    private RecyclerView mRecyclerView;
    private int mResource;
    private NavigationEntity<?> mEntity;
    /**
     * Current filter text; it starts empty, is restored from saved state in onCreate and is handed
     * to the adapter with each new result.
     */
    private String mFilterString = "";
    /**
     * Set when the loader delivers null, cleared by a successful load and by forceReload;
     * getNoResultsString uses it to choose the network-error message.
     */
    private boolean mNetworkError;
    private ListView mList;
    private QuickSandTextView mTitle;
    private QuickSandTextView mNoResults;
    private ProgressBar mProgress;
    /**
     * Created only for RecyclerView lists and handed to the RV adapter.
     */
    private ThinDownloadManager downloadManager;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder notification;
    int notificationId = 1;
    private EditText mEtSearch;
    private ImageButton mBtnClear;

    /**
     * Set in onCreateLoader; until then forceReload does nothing.
     */
    private NavigationAsyncTaskLoader mLoader;

    /**
     * 0 when the last storage-permission result granted the first permission, 1 otherwise. The int
     * is passed by value when an adapter is built, so an adapter built earlier keeps the value it
     * got.
     */
    private int permissionresult;

    /********************** Event receiver **********************/
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        // Dispatches on the action string of each broadcast registered in onStart; a null intent
        // or a missing action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent != null ? intent.getAction() : null;

            if (action == null) {
                return;
            }

            switch (action) {
                // A play-state or playable change only repaints rows so the selection follows the
                // player; the data is not reloaded.
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mRVAdapter != null) {
                        mRVAdapter.updateSelected();
                    }
                    break;
                // A new location or default country can change what a proximity or country query
                // returns, so the whole list is reloaded.
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                    forceReload();
                    break;
                // Download progress only repaints the rows.
                case "com.garlano.mytuner.events.PODCAST_PROGRESS":
                    if (mRVAdapter != null) {
                        mRVAdapter.notifyDataSetChanged();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Only ListView lists are reloaded here; RecyclerView lists are just repainted.
                case "com.garlano.mytuner.events.UPDATE_DOWNLOAD_PODCAST_LIST":
                    if (mAdapter != null) {
                        forceReload();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mRVAdapter != null) {
                        mRVAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.garlano.mytuner.events.CANCEL_DOWNLOAD":
                    // Only recycler-view lists own a download manager
                    if (downloadManager != null) {
                        downloadManager.cancelAll();
                    }
                    // DownloadRequestsCounter is static on the adapter class, so resetting it
                    // affects every RecyclerView list.
                    NavigationRVFragmentAdapter.DownloadRequestsCounter = 0;
                    if (mRVAdapter != null) {
                        mRVAdapter.notifyDataSetChanged();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // The toast is skipped while the activity is finishing.
                case "android.intent.action.DOWNLOAD_COMPLETE":
                    if (!getActivity().isFinishing())
                        Toast.makeText(getActivity(), "Download Complete", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /************************************************************/
    long startTime = 0;
    long elapsedTime = 0;
    private Podcast podcast = null;

    /**
     * Fragments should be built here, because onCreate reads the entity only from the arguments;
     * without it mEntity stays null and the ListView path of onCreateView calls isFilterable on
     * null.
     */
    public static NavigationListFragment newInstance(NavigationEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ENTITY, entity);

        NavigationListFragment fragment = new NavigationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a filterable SearchEntity the text becomes the search string and the loader restarts, so
     * results come from a new query. Any other entity filters the items already loaded; typing
     * "ro" in a genre list calls filter("ro") without a reload.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        mFilterString = editable.toString();

        if (mBtnClear != null) {
            // The clear button is hidden whenever the field is empty.
            mBtnClear.setVisibility(mFilterString.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }

        if (mEntity instanceof SearchEntity && mEntity.isFilterable()) {
            ((SearchEntity) mEntity).setSearchString(editable.toString());
            forceReload();
        } else {
            if (mAdapter != null) {
                filter(mFilterString);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Delegates to the adapter's android.widget.Filter, which filters on a worker thread and
     * publishes the result later, not before this returns.
     */
    public void filter(String constraint) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(constraint);
        }
    }

    /**
     * Hides the list behind the progress bar, empties whichever adapter is in use and restarts the
     * loader, so a new load replaces the cached result that initLoader would reuse.
     */
    public void forceReload() {
        mNetworkError = false;
        if (mLoader != null) {
            if (mAdapter != null) {
                if (mEntity instanceof DownloadPodcastEntity) {
                    // Downloaded-podcast lists also drop mData; otherwise both branches do the
                    // same steps.
                    mData = null;
                    setListShown(false);
                    mAdapter.clear();
                    startLoader(true);
                    refreshTitle();

                } else {
                    setListShown(false);
                    mAdapter.clear();
                    startLoader(true);
                    refreshTitle();
                }
            } else if (mRVAdapter != null) {

                setListShown(false);
                mRVAdapter.cleardata();
                startLoader(true);
                refreshTitle();
            }
        }
    }

    /**
     * The order of checks decides the message. A proximity radio search wins even over a network
     * error, then the network error, then messages by entity type. For example, a non-proximity
     * RadioEntity gets the network-error text when mNetworkError is true and the search-no-results
     * text when it is false. With no context it returns an empty string.
     */
    public String getNoResultsString(Context context) {
        if (context == null) {
            return "";
        }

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

    private boolean isOnboarding() {
        return getActivity() instanceof OnboardingActivity;
    }

    /**
     * The listener comes from the host activity first, else from the parent fragment; if neither
     * implements NavigationListener it stays null and every listener callback is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) context;
        } else if (getParentFragment() instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_search_clear) {
            // Clearing the text fires afterTextChanged, which refilters or reloads with the empty
            // filter.
            mEtSearch.setText("");
            mBtnClear.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.tv_list_noresults) {
            // The no-results text only has this click listener when setListShown gave it one,
            // which happens for refreshable entities.
            forceReload();
        } else if (viewId == R.id.ib_back) {
            if (mNavigationListener != null) {
                mNavigationListener.onBackClicked(this);
            }
        } else if (viewId == R.id.ib_close) {
            if (mNavigationListener != null) {
                mNavigationListener.onCloseClicked(this);
            }
            // Closing a search screen also closes its SearchEntity after the listener has been
            // told.
            if (mEntity instanceof SearchEntity) {
                ((SearchEntity) mEntity).close();
            }
        }
    }

    /**
     * The filter is restored before onCreateView, so addFilterRow can put it back into the field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mFilterString = savedInstanceState.getString("mFilterString");
        }

        if (getArguments() != null) {
            mEntity = (NavigationEntity<?>) getArguments().getSerializable(ARGS_ENTITY);
        }
    }

    /**
     * Called by LoaderManager from initLoader or restartLoader; args carry the ListType for
     * favorites, and the loader is kept so forceReload knows a loader exists.
     */
    @Override

    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
        mLoader = new NavigationAsyncTaskLoader<>(getActivity(), args, mEntity);

        return mLoader;
    }

    /**
     * Podcast episodes get the podcast layout, radios and music tops the RecyclerView layout, and
     * all other entities the ListView layout; all three layouts keep the list under the id
     * list_view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mEntity instanceof PodcastEpisodeEntity) {
            mResource = R.layout.fragment_list_podcast;
        } else if (mEntity instanceof RadioEntity || mEntity instanceof MusicTopsEntity) {
            mResource = R.layout.fragment_list_rv;
        } else {
            mResource = R.layout.fragment_list;
        }

        View root = inflater.inflate(mResource, container, false);

        if (root != null) {

            // The same three entity types that picked a RecyclerView layout above take the
            // RecyclerView path here and below.
            if (mEntity instanceof PodcastEpisodeEntity || mEntity instanceof RadioEntity || mEntity instanceof MusicTopsEntity) {
                mRecyclerView = (RecyclerView) root.findViewById(R.id.list_view);
                downloadManager = new ThinDownloadManager();

            } else {
                mList = (ListView) root.findViewById(R.id.list_view);
                mList.setOnItemClickListener(this);

                // Only ListView lists can get the filter header.
                if (mEntity.isFilterable()) {
                    addFilterRow(inflater);
                }

                // The analytics source is set from the list type only while still empty: a country
                // list gives by-country and a genre list by-genre.
                if (Objects.equals(appUsageFrom, "")) {
                    if (mEntity instanceof CountryEntity) {
                        appUsageFrom = "STATIONS-BYCOUNTRY";

                    }
                    if (mEntity instanceof GenreEntity) {
                        appUsageFrom = "STATIONS-BYGENRE";

                    }
                }
            }

            // The list is hidden behind progress first; initLoader reuses an existing loader with
            // this id, such as one kept across a configuration change, rather than starting a new
            // load.
            setListShown(false);
            startLoader(false);

            mProgress = (ProgressBar) root.findViewById(R.id.progress_bar);
            mNoResults = (QuickSandTextView) root.findViewById(R.id.tv_list_noresults);

            if (mEntity instanceof PodcastEpisodeEntity || mEntity instanceof RadioEntity || mEntity instanceof MusicTopsEntity) {
                // The RV adapter receives the permission result, the download manager and the host
                // cast to BaseActivity, so the host must be a BaseActivity.
                mRVAdapter = new NavigationRVFragmentAdapter(getActivity(), mEntity.getItemLayoutId(), permissionresult,
                        mList, this, this, downloadManager, (BaseActivity) getActivity(), mEntity.showNativeAd());
                mRecyclerView.setAdapter(mRVAdapter);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                // The podcast from setPodcast is only forwarded here, so it must be set before
                // onCreateView runs.
                if (mEntity instanceof PodcastEpisodeEntity)
                    mRVAdapter.setPodcast(podcast);
            } else {
                mAdapter = new NavigationListFragmentAdapter(getActivity(), mEntity.getItemLayoutId(), permissionresult, mList, this);
                mList.setAdapter(mAdapter);

            }

            // Search results need a PreSearchActivity host, because the cast fails for any other
            // activity.
            if (mEntity instanceof SearchResultsEntity) {
                ((PreSearchActivity) getActivity()).setupActionBar(mEntity.getTitle(getContext()));
            }
        }

        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return root;
    }

    // Add an extra row to the header in order to put the Filter
    private void addFilterRow(LayoutInflater inflater) {
        // The header takes ListView position 0, which is why onItemClick subtracts one when the
        // adapter is wrapped.
        View headerFilter = inflater.inflate(R.layout.row_filter, mList, false);

        mEtSearch = (EditText) headerFilter.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(this);
        mBtnClear = (ImageButton) headerFilter.findViewById(R.id.bt_search_clear);
        mBtnClear.setOnClickListener(this);
        // The watcher is registered before setText, so restoring the saved text notifies
        // afterTextChanged.
        if (!mFilterString.equals("")) {
            mEtSearch.setText(mFilterString);
            mBtnClear.setVisibility(View.VISIBLE);
        }

        mList.addHeaderView(headerFilter);
    }

    /**
     * Dropping the listener means no callbacks reach a host the fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mNavigationListener = null;
    }

    /**
     * A parent that is not a ListView is treated as a RecyclerView tap and resolved through
     * mRVAdapter. The RecyclerView branch always plays Playables with the "LIST" source.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While no source is set and MenuEntityItem.mAnalyticsKey is non-null, the static key maps
        // to by-genre, by-city or near-me, and any other key maps to by-country.
        if (Objects.equals(appUsageFrom, "")) {
            if (MenuEntityItem.mAnalyticsKey != null) {

                if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_BY_GENRE")) {
                    appUsageFrom = "STATIONS-BYGENRE";
                } else if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_BY_CITY")) {
                    appUsageFrom = "STATIONS-BYCITY";
                } else if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_NEAR_ME")) {
                    appUsageFrom = "STATIONS-NEARME";
                } else {
                    appUsageFrom = "STATIONS-BYCOUNTRY";
                }
            }
        }
        if (parent instanceof ListView) {
            ListAdapter listAdapter = ((ListView) parent).getAdapter();

            Object item = null;
            // With a filter header the ListView wraps the adapter and position 0 is the header, so
            // position 3 reads item 2.
            if (listAdapter instanceof HeaderViewListAdapter) {
                ListAdapter wrappedAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                if (wrappedAdapter != null) {
                    item = ((NavigationListFragmentAdapter) wrappedAdapter).getItem(position - 1);
                }
            } else if (listAdapter instanceof NavigationListFragmentAdapter) {
                item = ((NavigationListFragmentAdapter) listAdapter).getItem(position);
            }

            // Favorites wrap the real item, which is unwrapped so it is played or navigated like
            // the original.
            if (item instanceof FavoriteEntityItem) {
                item = ((FavoriteEntityItem) item).getItem();
            }

            if (item != null) {
                // A null next entity marks a leaf level, where the item is acted on directly;
                // otherwise the next screen is built from the current entity and the chosen item.
                NavigationEntity<? extends NavigationEntityItem> nextEntity = mEntity.getNextEntity();

                if (nextEntity == null) {
                    // If the media service is not running, a Playable falls through to the podcast
                    // and menu checks below.
                    if (item instanceof Playable && MediaService.sService != null) {
                        // Play it!
                        if (item instanceof Radio) {
                            // Radios get a station source from the same analytics key, and an
                            // empty one when there is no key.
                            String analyticsStation = "";
                            if (MenuEntityItem.mAnalyticsKey != null) {

                                if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_BY_GENRE")) {
                                    analyticsStation = "STATIONS-BYGENRE";
                                } else if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_BY_CITY")) {
                                    analyticsStation = "STATIONS-BYCITY";
                                } else if (MenuEntityItem.mAnalyticsKey.equals("SEARCH_NEAR_ME")) {
                                    analyticsStation = "STATIONS-NEARME";
                                } else {
                                    analyticsStation = "STATIONS-BYCOUNTRY";
                                }
                            }

                            MediaService.sService.open((Playable) item, analyticsStation, appUsageFrom);
                        } else {
                            if (MediaService.sService != null) {
                                MediaService.sService.open((Playable) item, "LIST", appUsageFrom);
                            }
                        }
                    } else {
                        if (item instanceof Podcast) {
                            // Show podcast in full-screen
                            PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
                            // The episode screen gets no parent entity, only the podcast as its
                            // filter.
                            entity.setFilters(null, (Podcast) item);
                            NavigationManager.showScreen(getActivity(), entity, R.id.container, true);
                        } else if (item instanceof MenuEntityItem) {
                            ((MenuEntityItem) item).onClick(getActivity());
                        }
                    }
                } else {
                    if (item instanceof NavigationEntityItem) {
                        nextEntity.setFilters(mEntity, (NavigationEntityItem) item);
                        NavigationManager.showScreen(getActivity(), nextEntity, R.id.container);
                    }

                    // Mark the location badge task as done when a country was picked
                    if ((nextEntity instanceof RadiosMenuEntity && mEntity instanceof CountryEntity)) {
                        BadgesHelpers.setTaskCompleted(R.string.badge_location);
                    }
                }

                // The listener hears about every Playable tap, including when the media service
                // was not running.
                if (mNavigationListener != null && item instanceof Playable) {
                    mNavigationListener.onItemClicked(this, (Playable) item);
                }
            }
        } else {

            // When a podcast is set, positions arrive one higher than item indices, so position 1
            // reads item 0.
            if (podcast != null) {
                position = position - 1;
            }
            Object item = mRVAdapter.getItem(position);
            if (item != null) {

                NavigationEntity<? extends NavigationEntityItem> nextEntity = mEntity.getNextEntity();

                if (nextEntity == null) {
                    if (item instanceof Playable && MediaService.sService != null) {
                        // Play it!
                        MediaService.sService.open((Playable) item, "LIST", appUsageFrom);
                    } else {
                        if (item instanceof Podcast) {
                            // Show podcast in full-screen
                            PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
                            entity.setFilters(null, (Podcast) item);
                            NavigationManager.showScreen(getActivity(), entity, R.id.container, true);
                        } else if (item instanceof MenuEntityItem) {
                            ((MenuEntityItem) item).onClick(getActivity());
                        }
                    }
                } else {
                    if (item instanceof NavigationEntityItem) {
                        nextEntity.setFilters(mEntity, (NavigationEntityItem) item);
                        NavigationManager.showScreen(getActivity(), nextEntity, R.id.container);
                    }

                    // Mark the location badge task as done when a country was picked
                    if ((nextEntity instanceof RadiosMenuEntity && mEntity instanceof CountryEntity)) {
                        BadgesHelpers.setTaskCompleted(R.string.badge_location);
                    }
                }

                if (mNavigationListener != null && item instanceof Playable) {
                    mNavigationListener.onItemClicked(this, (Playable) item);
                }
            }
        }
    }

    /**
     * Non-empty data with an adapter present is stored, clears the error flag and goes to the
     * adapter with the current filter, so the filter stays applied. An empty list shows the
     * no-results message, and null is also marked as a network error. For example, an empty result
     * leaves mNetworkError unchanged and calls setListShown(false, true).
     */
    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> data) {
        if (data != null && (mAdapter != null || mRVAdapter != null) && !data.isEmpty()) {
            mData = data;

            mNetworkError = false;

            if (mAdapter != null) {
                // Old items are removed before setData so the new result does not add to them.
                mAdapter.clear();
                mAdapter.setData(data, mFilterString);
                mAdapter.notifyDataSetChanged();
            } else if (mRVAdapter != null) {
                mRVAdapter.setData(data, mFilterString);

            }

            setListShown(true);

        } else {

            if (data == null) {
                mNetworkError = true;
            }

            setListShown(false, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NavigationEntityItem>> loader) {
    }

    /**
     * Shows the preferences, country and car-mode items when the host's menu contains them; the
     * media-route item is only looked up.
     */
    @Override

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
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
        if (icon_carmode != null) {
            icon_carmode.setVisible(true);
        }

    }

    /**
     * Every result goes to the location manager first, then the storage result is recorded for
     * READ_WRITE_REQUEST. Only the first grant is checked, 0 being PERMISSION_GRANTED, and an
     * empty array leaves the previous value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MytunerLocationManager.onRequestPermissionsResult(this,
                requestCode, permissions, grantResults);

        if (requestCode == READ_WRITE_REQUEST) {
            if (grantResults.length > 0) {
                permissionresult = grantResults[0] == 0 ? 0 : 1;
            }
        }
    }

    /**
     * Stored under the same key that onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFilterString != null) {
            outState.putString("mFilterString", mFilterString);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Picasso requests tagged with this context are paused during a fling and resumed when the
     * list is idle or dragged, so images still load while the finger is on the list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picassoInstance = Picasso.with(getContext());

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
            case SCROLL_STATE_TOUCH_SCROLL:
                picassoInstance.resumeTag(getContext());
                break;

            default:
                picassoInstance.pauseTag(getContext());
                break;
        }

        if (mNavigationListener != null) {
            mNavigationListener.onScroll(this);
        }
    }

    /**
     * Registers for the actions handled by mEventReceiver, paired with the unregister in onStop so
     * no events arrive while stopped. A proximity radio search asks for a location update, and a
     * LOCATION_UPDATED broadcast then makes the receiver reload. Podcast episode lists ask for
     * storage permission, and invalidateOptionsMenu makes onPrepareOptionsMenu run again.
     */
    @Override
    public void onStart() {
        super.onStart();

        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.location.LOCATION_UPDATED", "android.intent.action.DOWNLOAD_COMPLETE",
                "com.garlano.mytuner.events.PODCAST_PROGRESS",
                "com.garlano.mytuner.events.UPDATE_DOWNLOAD_PODCAST_LIST",
                "com.garlano.mytuner.events.CANCEL_DOWNLOAD",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");

        if (mEntity instanceof RadioEntity && ((RadioEntity) mEntity).isProximitySearch()) {
            MytunerLocationManager.triggerLocationUpdate(this);
        }
        /*Runtime permission*/
        if (mEntity instanceof PodcastEpisodeEntity) {
            requestPermission(READ_WRITE_REQUEST);
        }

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
        // Gives the root an opaque white background before the default view setup runs.
        view.setBackgroundResource(android.R.color.white);

        super.onViewCreated(view, savedInstanceState);
    }

    public void performClick(int position) {
        // Positions count the filter header when there is one; a position at or past the adapter's
        // count is ignored.
        if (mList != null && mList.getAdapter() != null && position < mList.getAdapter().getCount()) {
            // A fresh row view is built because performItemClick needs a view; it is not attached
            // to the list.
            View view = mList.getAdapter().getView(position, null, null);
            long id = mList.getAdapter().getItemId(position);
            mList.performItemClick(view, position, id);
        }
    }

    /*Runtime Permission*/
    public void requestPermission(int perRequest) {
        // Asks for both storage permissions when either is missing and more than 30 seconds have
        // passed since the last request from any instance. A request at time t followed by onStart
        // at t+10 s is skipped; at t+31 s it is asked again.
        if ((ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(
                getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED))
            if (System.currentTimeMillis() - permissionTime > timeUntilNextPermission) {
                this.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, perRequest);
                // The timestamp is set only when a request is actually made.
                permissionTime = System.currentTimeMillis();
            }
    }

    public void setListShown(boolean shown) {
        // false here means loading, so the progress bar appears instead of the no-results message.
        setListShown(shown, false);
    }

    /**
     * Three states: shown shows the list; not shown with no results shows the message; not shown
     * otherwise shows the progress bar. For example, setListShown(false, true) hides the list and
     * progress and shows the message.
     */
    public void setListShown(boolean shown, boolean hasNoResults) {
        final boolean noResults = !shown && hasNoResults;
        final boolean progress = !shown && !hasNoResults;

        if (mList != null) {
            mList.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }

        if (mProgress != null) {
            mProgress.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        }

        if (mNoResults != null) {
            mNoResults.setVisibility(noResults ? View.VISIBLE : View.INVISIBLE);
            // Refreshable entities get a retry line and a click listener that reaches forceReload
            // through onClick; others clear the listener so an earlier retry handler does not
            // stay.
            if (noResults && mEntity != null && mEntity.isRefreshable()) {
                String noResultsString = getNoResultsString(getContext());
                noResultsString += "\n\n\u21bb " + getActivity().getString(R.string.TRANS_LIST_RETRY);
                mNoResults.setText(noResultsString);
                mNoResults.setOnClickListener(this);
            } else if (noResults) {
                String noResultsString = getNoResultsString(getContext());
                mNoResults.setText(noResultsString);
                mNoResults.setOnClickListener(null);
            }
        }
    }

    /**
     * Read in onCreateView and in the RecyclerView branch of onItemClick, where it shifts
     * positions by one.
     */
    public void setPodcast(Podcast p) {
        podcast = p;
    }

    private void refreshTitle() {
        if (mTitle != null) {
            mTitle.setText(mEntity.getTitle(getContext()));
        }
    }

    /**
     * Skipped when the fragment is not added or has no entity, since getLoaderManager and the
     * loader both need them.
     */
    private void startLoader(boolean forceReload) {
        if (!isAdded() || mEntity == null) {
            return;
        }

        Bundle args = new Bundle();
        if (mEntity instanceof FavoriteEntity) {
            // Favorites send the first entry of their list order as the ListType argument.
            args.putString("ListType", ((FavoriteEntity) mEntity).getListOrder()[0]);
        }

        // restartLoader discards the previous loader and its result; initLoader reuses an existing
        // loader with the same id and its data.
        if (forceReload) {
            getLoaderManager().restartLoader(LOADER_ID, args, this);
        } else {
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }


}
