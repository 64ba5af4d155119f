/*
 * Shows one home-screen list, such as favorites, recents or near-me stations, as a grid of entries
 * mixed with native ads. Each onResume, and each broadcast that affects content, restarts a loader
 * keyed by the entity's first list-order value ("ListType"); onLoadFinished passes the result to
 * FavoritesAdapter. The adapter strips old ads, links consecutive Playables into a previous/next
 * chain, inserts fresh ads in free builds and tracks which row is currently playing. The broadcast
 * receiver lives between onStart and onStop. Context-menu choices add favorites, delete entries or
 * attach an ItemTouchHelper whose drag callback reorders the adapter's list in place.
 */
package com.garlano.ituner.application.fragments.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.natives.AdvancedNativeAd;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.LoginActivity;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.ui.view.RectRelativeLayout;
import com.garlano.ituner.ui.view.SquareRelativeLayout;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FavoritesPageFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>, View.OnClickListener {


    /**
     * Minimum gap in milliseconds between two location-update triggers from the NEAR_ME list.
     */
    static final int timeUntilNextPermission = 30000;
    /**
     * Static, so the 30 s throttle is shared by every instance of this fragment; starting at 0
     * means the first NEAR_ME start triggers an update, because now minus 0 exceeds 30000.
     */
    static Long permissionTime = 0L;
    private static final String ARG_ENTITY = "entity";
    /**
     * Context menu item ids, all added in group 0, which is the only group onContextItemSelected
     * handles.
     */
    private static final int CONTEXT_MENU_DELETE = 1;
    private static final int CONTEXT_MENU_ADD_TO_FAVORITES = 2;
    private static final int CONTEXT_MENU_REORDER_FAVORITE = 3;
    private static final int ITEM_TYPE_PHONE = 0;
    private static final int ITEM_TYPE_TABLET_BIG = 1;
    private static final int ITEM_TYPE_TABLET_SMALL = 3;
    /**
     * View type that getItemViewType returns for AdvancedNativeAd entries; onCreateViewHolder
     * builds an AdViewHolder for it.
     */
    private static final int ITEM_VIEW_TYPE_AD = 4;
    private static final int GRID_ITEM_SPAN_BIG = 2;
    private static final int GRID_ITEM_SPAN_SMALL = 1;
    /**
     * Grid column counts; the is_tablet boolean resource picks one of these two in onCreateView.
     */
    private static final int GRID_SPAN_PHONE = 3;
    private static final int GRID_SPAN_TABLET = 4;
    /**
     * Passed to restartLoader, so each restart replaces the earlier load for this fragment instead
     * of running beside it.
     */
    private static final int LOADER_ID = 1;

    /**
     * Read from the arguments in onCreate; its first list-order element is the list type used for
     * the loader arguments, the login prompt and player source tags.
     */
    private FavoriteEntity mEntity;

    /**
     * Holds the loader built by the most recent onCreateLoader call.
     */
    private NavigationAsyncTaskLoader mLoader;

    private ProgressBar mPbLoading;
    private TextView mTvEmptyText;
    private ContextMenuRecyclerView rvItems;

    private FavoritesAdapter mAdapter;

    private LinearLayout mFavoritesLoginContainer;
    private Button mFavoritesLoginContainerButton;
    private GridLayoutManager layoutManager;
    /**
     * Flipped once per ad slot in reorderItems and kept between calls; isRigth() and setRigth()
     * expose it.
     */
    private boolean isRigth;

    /**
     * Drag-only touch callback. A new ItemTouchHelper is attached with it each time the reorder
     * context item is chosen.
     */
    final ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback()
    {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Adapter positions before the move; the swaps below change which entries sit at these
            // indexes.
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            FavoriteEntityItem item_from = null;
            FavoriteEntityItem item_to = null;

            // move item in `fromPos` to `toPos` in adapter.
            if (fromPos < toPos) {
                // For example: 1 -> 4
                for (int i = fromPos; i < toPos; i++) {
                    // Repeated adjacent swaps shift every entry in between by one slot rather than
                    // exchanging only the two ends. Moving 1 to 4 turns [A,B,C,D,E] into
                    // [A,C,D,E,B]. Any ads in mItems shift along too.
                    Collections.swap(mAdapter.getItems(), i, i + 1);
                }
            } else {
                // For example: 4 -> 1
                for (int i = fromPos; i > toPos; i--) {
                    // Mirror case: moving 4 to 1 turns [A,B,C,D,E] into [A,E,B,C,D].
                    Collections.swap(mAdapter.getItems(), i, i - 1);
                }
            }

            // The dragged row may still carry the rotation started in onContextItemSelected;
            // clearing both views stops it once a move has happened. Views can be null when the
            // row is off screen.
            View fromView = recyclerView.getLayoutManager().findViewByPosition(fromPos);
            View toView = recyclerView.getLayoutManager().findViewByPosition(toPos);

            if (fromView != null) fromView.clearAnimation();
            if (toView != null) toView.clearAnimation();

            // Notified only after the backing list is rearranged, so the moved rows rebind to data
            // that already matches.
            mAdapter.notifyItemMoved(fromPos, toPos);
            // Reorder mode unregistered the context menu; registering again here brings long-press
            // menus back after the first move.
            registerForContextMenu(rvItems);
            final DaoSession appSession = MyApplication.getInstance().getDaoSession();
            final String codename = AppSettingsManager.getInstance().getAppCodename();

            // Read after the swaps, so getItem(toPos) is the dragged entry and getItem(fromPos) is
            // the entry that slid into its old place; getItem gives null past the end.
            if(mAdapter != null)
            {
                item_from = (FavoriteEntityItem) mAdapter.getItem(fromPos);
            }
            if(mAdapter != null)
            {
                item_to = (FavoriteEntityItem) mAdapter.getItem(toPos);
            }
            if(item_from != null)
            {
                item_from.getItem();
            }
            if(item_to != null)
            {
                item_to.getItem();
            }
            // Returning true tells ItemTouchHelper the move was applied to the data.
            return true;

        }

        // getMovementFlags grants no swipe directions, so this callback has nothing to handle.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }


        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag in all four directions is needed because rows sit in a grid and an item can
            // move sideways as well as vertically.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }
    };


    protected MenuItem usercountry;
    protected MenuItem userimage;
    protected MenuItem icon_carmode;
    protected MenuItem mediaRouteMenuItem;


    /**
     * Handles three groups of app broadcasts: player changes refresh the highlight, content
     * changes reload the list, and login changes toggle the login prompt.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without this, an intent with no action would make the String switch below throw a
            // NullPointerException.
            if (intent.getAction() == null) { return; }

            switch (intent.getAction()) {
                // Player events change only which row is highlighted, so no reload is needed.
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    if (mAdapter != null) {
                        // Update currently playing indicator
                        mAdapter.updateSelected();
                    }
                    break;
                //we reload data.
                case "com.garlano.mytuner.events.USER_SELECTED_UPDATE":
                // Resets the entity's filters to the current default country before reloading, so
                // a country or location change is reflected in the next load.
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    mEntity.setFilters(null, Preferences.getDefaultCountry());
                    startLoader();
                    break;
                // Lists other than FAVORITES count as logged in here, so the login prompt stays
                // hidden for them whatever the login state is.
                case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
                case "com.garlano.mytuner.events.LOGIN_LOGGEDOUT":
                case "com.garlano.mytuner.events.LOGIN_IN_PROGRESS":
                    if (mFavoritesLoginContainer != null) {
                        boolean isLogged = LoginUtils.isLogged() || !"FAVORITES".equalsIgnoreCase(getListType());
                        mFavoritesLoginContainer.setVisibility(isLogged ? View.GONE : View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * True when pos % 6 is 0 or 5, for example at positions 0, 5, 6, 11 and 12.
     */
    private static boolean isBigPosition(final int pos) {
        return (pos % 6 == 0 || (pos + 1) % 6 == 0);
    }

    public FavoritesPageFragment() {

    }

    /**
     * Stores the entity as a Serializable argument so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static FavoritesPageFragment newInstance(FavoriteEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTITY, entity);
        FavoritesPageFragment fragment = new FavoritesPageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);


        userimage = menu.findItem(R.id.action_preferences);
        usercountry = menu.findItem(R.id.action_country);
        icon_carmode =  menu.findItem(R.id.action_carmode);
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mEntity stays null, and getListType then returns an empty string.
        if (getArguments() != null) {
            mEntity = (FavoriteEntity) getArguments().getSerializable(ARG_ENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the login prompt, the tinted spinner, the empty-text view and the grid, and wires
        // the adapter, span lookup, decoration and context menu to the RecyclerView.
        View view = inflater.inflate(R.layout.fragment_favorites_page, container, false);

        // Setup Login container
        mFavoritesLoginContainer = (LinearLayout) view.findViewById(R.id.favorites_login_container);
        mFavoritesLoginContainerButton = (Button) view.findViewById(R.id.favorites_login_container_button);
        // Uses the same rule as the login broadcast: the prompt is visible only for the FAVORITES
        // list while the user is not logged in.
        if (mFavoritesLoginContainerButton != null) mFavoritesLoginContainerButton.setOnClickListener(this);
        if (!"FAVORITES".equalsIgnoreCase(getListType())) {
            if (mFavoritesLoginContainer != null) {
                mFavoritesLoginContainer.setVisibility(View.GONE);
            }
        } else {
            if (mFavoritesLoginContainer != null) {
                final boolean isLogged = LoginUtils.isLogged();
                mFavoritesLoginContainer.setVisibility(isLogged ? View.GONE : View.VISIBLE);
            }
        }



        // Setup loading
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        if (mPbLoading != null) {
            // SRC_ATOP tints the spinner in the main color while keeping its own shape.
            int color = ContextCompat.getColor(getContext(), R.color.mytuner_main_color);
            mPbLoading.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        // Setup empty text view
        mTvEmptyText = (TextView) view.findViewById(R.id.tv_favorites_empty);

        rvItems = (ContextMenuRecyclerView) view.findViewById(R.id.rv_items_favorites);
        if (rvItems != null) {
            // The is_tablet resource selects four columns on tablets and three on phones, and
            // tells the adapter which ad intervals to read.
            final boolean isTablet = getContext().getResources().getBoolean(R.bool.is_tablet);



            // Prepare the main Layout and Sizing
            layoutManager = new GridLayoutManager(getContext(), isTablet ? GRID_SPAN_TABLET : GRID_SPAN_PHONE);
            mAdapter = new FavoritesAdapter(isTablet, getContext());
            // Per-row span sizes come from the adapter, which reads one integer resource for ads
            // and another for entries.
            layoutManager.setSpanSizeLookup(new SpanLookup(isTablet, mAdapter));
            rvItems.setLayoutManager(layoutManager);
            // Prepare item offsets decoration
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.favorites_page_padding);

            // The decoration adds only a bottom gap under each row.
            rvItems.addItemDecoration(itemDecoration);


            // Ids come from getItemId; this has to happen before setAdapter, because RecyclerView
            // throws if stable ids are changed while the adapter has observers.
            mAdapter.setHasStableIds(true);
            rvItems.setAdapter(mAdapter);

            // Enables the long-press menu built in onCreateContextMenu.
            registerForContextMenu(rvItems);
        }
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also covers broadcasts missed while the receiver was
        // unregistered after onStop.
        startLoader();
        // Refreshes the highlight at once, since playback may have changed while the page was
        // hidden and the reload finishes later.
        if (mAdapter != null) mAdapter.updateSelected();
    }

    @Override
    public void onStart() {
        // Registers the receiver for the player, content and login events handled in
        // mEventReceiver; onStop removes it.
        super.onStart();
        // Register Broadcast Receiver
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.LOGIN_LOGGEDIN",
                "com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
                "com.garlano.mytuner.events.LOGIN_IN_PROGRESS"
                );


        if ("NEAR_ME".equalsIgnoreCase(getListType())) {
            // At most one location trigger per 30 s across all instances; stopping and starting
            // again 10 s later does not trigger another.
            if(System.currentTimeMillis()-permissionTime>timeUntilNextPermission) {
                MytunerLocationManager.triggerLocationUpdate(this);
                permissionTime=System.currentTimeMillis();
            }
        }
        // Forces onPrepareOptionsMenu to run again so this page's action items become visible.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the RecyclerView's menu info carries the adapter position of the pressed row.
        if (menuInfo instanceof ContextMenuRecyclerView.RecyclerViewContextMenuInfo) {
            ContextMenuRecyclerView.RecyclerViewContextMenuInfo info = (ContextMenuRecyclerView.RecyclerViewContextMenuInfo)menuInfo;

            final FavoriteEntityItem itemFE = (mAdapter != null) ? (FavoriteEntityItem) mAdapter.getItem(info.position) : null;
            final UserSelectable item = (itemFE != null) ? itemFE.getItem() : null;

            // Add-to-favorites is offered only when the item is not already a favorite in the
            // database.
            if ((item != null) && !UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), item)) {
                menu.add(0, CONTEXT_MENU_ADD_TO_FAVORITES, 0, getString(R.string.TRANS_ADD_FAVORITES));
            }

            final String listType = getListType();
            // Delete is offered only for these two list types; the comparison is case-sensitive,
            // unlike the case-insensitive checks used elsewhere.
            if ("RECENTS".equals(listType) || "FAVORITES".equals(listType)) {
                menu.add(0, CONTEXT_MENU_DELETE, 0, getString(R.string.TRANS_GENERAL_DELETE));

            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ignores menu items outside group 0, which holds all items this fragment adds.
        if (item.getGroupId() == 0) {
            final DaoSession appSession = MyApplication.getInstance().getDaoSession();
            final String codename = AppSettingsManager.getInstance().getAppCodename();

            ContextMenuRecyclerView.RecyclerViewContextMenuInfo info = (ContextMenuRecyclerView.RecyclerViewContextMenuInfo)item.getMenuInfo();


            // With no menu info the action falls back to position 0.
            int position = (info != null) ? info.position : 0;
            final FavoriteEntityItem itemFE = (mAdapter != null) ? (FavoriteEntityItem) mAdapter.getItem(position) : null;

            // Each action runs only while this page is marked visible to the user, so other
            // fragments that receive the same callback do nothing.
            if (getUserVisibleHint() && item.getItemId() == CONTEXT_MENU_DELETE && mAdapter != null) {

                if (itemFE != null) {
                    // Custom radios are removed through a confirmation dialog; any other entry
                    // deletes itself directly.
                    if(itemFE.getItem() instanceof CustomRadio) {
                        MyApplication.getInstance().showDeleteCustomRadioDialog(getActivity(), itemFE , getContext());
                    } else {
                        itemFE.delete(getContext());
                    }
                }

            } else if (getUserVisibleHint() && item.getItemId() == CONTEXT_MENU_ADD_TO_FAVORITES && mAdapter != null) {
                final UserSelectable entityItem = (itemFE != null) ? itemFE.getItem() : null;

                if (entityItem != null) {
                    // Creates the favorite in the database and syncs it, then reports the
                    // ADDED_FAVORITE analytics event.
                    UserSelectedEntity.createFavoriteAndSync(getContext(), appSession, codename, entityItem);
                    AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "","" , 0L);
                }
            } else if (getUserVisibleHint() && item.getItemId() == CONTEXT_MENU_REORDER_FAVORITE && mAdapter != null) {
                final UserSelectable entityItem = (itemFE != null) ? itemFE.getItem() : null;
                if(entityItem == null) return false;
                if(rvItems == null) return false;
                // Attaching the helper starts reorder mode; dragging is then handled by
                // _ithCallback.
                final ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
                ith.attachToRecyclerView(rvItems);

                // The rotation marks the row being reordered until onMove clears it; the view is
                // null if that row is not laid out.
                View fromView = rvItems.getLayoutManager().findViewByPosition(position);
                if(fromView != null){
                    Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_view);
                    fromView.startAnimation(rotation);
                }

                // Context menus are turned off during reordering so a long press starts a drag;
                // onMove registers them again.
                unregisterForContextMenu(rvItems);
            }
        }
        // Returning false for every choice lets the system keep passing the selection on as usual.
        return false;
    }

    @Override
    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
        // The loader receives the ListType arguments from startLoader together with the entity.
        mLoader = new NavigationAsyncTaskLoader(getActivity(), args, mEntity);
        return mLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> data) {
        String listType = "";
        // Reads the list type back from the loader's arguments to pick the empty-list message;
        // other loaders give an empty string.
        if (loader instanceof NavigationAsyncTaskLoader) {
            Bundle args = ((NavigationAsyncTaskLoader)loader).getArgs();
            listType = (args != null) ? args.getString("ListType", "") : "";
        }

        // The spinner is hidden for any result, empty or not.
        mPbLoading.setVisibility(View.GONE);
        if (mAdapter != null) {
            if (data != null && !data.isEmpty()) {
                mTvEmptyText.setVisibility(View.GONE);
                // addAll replaces all current entries and re-inserts ads.
                mAdapter.addAll(data);
            } else {
                // A null or empty result clears the grid before the empty-list message is shown.
                mAdapter.clear();
                // Show "Empty list" message
                mTvEmptyText.setText(getEmptyListString(listType));
                mTvEmptyText.setVisibility(View.VISIBLE);
            }
        } else {
            // Show "Empty list" message
            mTvEmptyText.setVisibility(View.GONE);
            mTvEmptyText.setText(getEmptyListString(listType));
            mTvEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NavigationEntityItem>> loader) {
    }

    /**
     * Delegates every span size to the adapter, so ads and entries can take different widths in
     * the grid.
     */
    static class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final boolean mIsTablet;
        private final FavoritesAdapter mAdapter;

        SpanLookup(boolean isTablet, FavoritesAdapter adapter) {
            mIsTablet = isTablet;
            mAdapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            return mAdapter.getSpanSize(position);
        }
    }

    /**
     * Applies a fixed spacing, in pixels, to each row.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private final int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(Context context, int itemOffsetId) {
            // Converts a dimension resource to whole pixels before storing it.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom edge gets the offset; left, right and top stay 0.
            outRect.set(0, 0, 0, mItemOffset);
        }
    }

    /**
     * Holds FavoriteEntityItem entries and AdvancedNativeAd objects in one list, so positions here
     * include ads. It tracks the playing row and maps each item to a grid span.
     */
    class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Weak, so the adapter does not keep the context alive; reorderItems returns early once it
         * has been cleared.
         */
        final WeakReference<Context> mContext;

        private final List<Object> mItems = new ArrayList<>();
        private final boolean mIsTablet;
        /**
         * Index in mItems of the row matching the current playable, or -1 when none matches.
         */
        private int mCurrentlyPlayingIndex = -1;


        public FavoritesAdapter(final boolean isTablet, final Context context) {
            super();

            mContext = new WeakReference<>(context);
            mIsTablet = isTablet;
            setHasStableIds(true);
        }

        /**
         * Reports removal of the old rows, then refills; reorderItems(true) reports the new rows
         * as inserted, and updateSelected restores the highlight.
         */
        public void addItems(final Collection<NavigationEntityItem> items) {
            if (!mItems.isEmpty()) {
                // Remove every item in the adapter
                notifyItemRangeRemoved(0, mItems.size());
            }

            mItems.clear();
            if (items != null && !items.isEmpty()) {
                mItems.addAll(items);
                reorderItems(true);
                updateSelected();
            }
        }

        /**
         * A null collection leaves the current contents untouched.
         */
        void addAll(final Collection<NavigationEntityItem> collection) {
            if (collection != null) {
                boolean emptyBefore = (mItems.size() == 0);
                mItems.clear();
                mItems.addAll(collection);
                reorderItems(true);
                // On a first fill reorderItems has already reported the rows as inserted.
                // Otherwise the whole dataset is reported as changed.
                if (!emptyBefore) {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Empties the list and redraws everything; ads are removed with the entries.
         */
        void clear() {
            mItems.clear();
            notifyDataSetChanged();
        }

        /**
         * Positions at or past the end give null, which callers use to detect missing slots.
         */
        public Object getItem(final int position) {
            if (position < mItems.size()) {
                return mItems.get(position);
            } else {
                return null;
            }
        }

        /**
         * Returns the live backing list rather than a copy; onMove relies on this to swap entries
         * in place.
         */
        public List<Object> getItems() {
            return mItems;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Ads get ITEM_VIEW_TYPE_AD; every other entry gets ITEM_TYPE_PHONE.
            int viewType = ITEM_TYPE_PHONE;


            final Object item = getItem(position);
            if ((item instanceof AdvancedNativeAd)) {
                viewType = ITEM_VIEW_TYPE_AD;
            }else{
                viewType = ITEM_TYPE_PHONE;
            }


            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Phone, tablet-small, tablet-big and unknown types all inflate the same item layout;
            // only the ad type builds a different holder.
            switch (viewType) {
                case ITEM_TYPE_PHONE:
                case ITEM_TYPE_TABLET_SMALL: {
                    final int layout = (mIsTablet) ? R.layout.fragment_favorites_page_item_v6 : R.layout.fragment_favorites_page_item_v6;
                    final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                    return new FavoritesViewHolder(view);
                }

                case ITEM_TYPE_TABLET_BIG: {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorites_page_item_v6, parent, false);
                    return new FavoritesViewHolder(view);
                }

                case ITEM_VIEW_TYPE_AD:{
                    return new AdViewHolder(parent);
                }

                default: {
                    final int layout = (mIsTablet) ? R.layout.fragment_favorites_page_item_v6 : R.layout.fragment_favorites_page_item_v6;
                    final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                    return new FavoritesViewHolder(view);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            int pos = getRealPosition(position);
            final Object item = getItem(pos);
            Boolean payload = (payloads != null) && !payloads.isEmpty();
            if (payload) {
                if (holder instanceof FavoritesViewHolder) {
                    FavoritesViewHolder vh = ((FavoritesViewHolder)holder);
                    setupItemView(pos, vh.mTvTitle1, vh.mIvIcon1);
                    // The second slot of a two-slot layout shows the next entry; in single-slot
                    // layouts its views are null and setupItemView returns at once.
                    setupItemView((pos+1), vh.mTvTitle2, vh.mIvIcon2);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }

            // The selected state compares the adapter position with the index set by
            // updateSelected.
            holder.itemView.setSelected(position == mCurrentlyPlayingIndex);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            int pos = getRealPosition(position);
            final Object item = getItem(pos);

            if (holder instanceof FavoritesViewHolder) {
                final FavoritesViewHolder vh = ((FavoritesViewHolder)holder);
                setupItemView(pos, vh.mTvTitle1, vh.mIvIcon1);
                setupItemView((pos+1), vh.mTvTitle2, vh.mIvIcon2);
            } else if (holder instanceof AdViewHolder){
                // For ad rows the holder's itemView is the AdvancedNativeAd itself, created in
                // AdViewHolder.
                AdvancedNativeAd nad = (AdvancedNativeAd) holder.itemView;

                final ViewParent vp = nad.getParent();
                if (vp instanceof ViewGroup) {
                    ((ViewGroup) vp).removeView(nad);
                }
                nad.setResource(R.layout.favorite_native_ad);

                // Loads only when the ad allows a reload; a loaded ad reports a VIEW_ADS event.
                if (nad.canReload()) {
                    nad.startLoading(new AdvancedNativeAd.Listener() {
                        @Override
                        public void onAdLoaded() {
                                AnalyticsManager.getInstance().reportEvent("VIEW_ADS",
                                    "NATIVE", "ADMOB",
                                    0L);
                        }
                    });
                }

            }

            // The ratio is the inverse of the row's span, for example 0.5 for a span of 2, so a
            // wider row gets a proportionally shorter shape.
            if (holder.itemView instanceof SquareRelativeLayout) {
                ((SquareRelativeLayout)holder.itemView).setRatio(1f / (float)getSpanSize(position));
            } else if (holder.itemView instanceof RectRelativeLayout) {
                ((RectRelativeLayout)holder.itemView).setRatio(1f / (float)getSpanSize(position));
            } else if (holder.itemView instanceof AdvancedNativeAd) {
                ((AdvancedNativeAd)holder.itemView).setRatio(1f / (float)getSpanSize(position));
            }
        }



        /**
         * The slot container is the text view's grandparent. Slots without an entry become
         * INVISIBLE, keeping their space in the layout, and filled slots get image, title and
         * playing state.
         */
        private void setupItemView(final int position, final TextView textView, final ImageView imageView) {
            if (textView == null || imageView == null) { return; }
            final ViewGroup parent = (ViewGroup) textView.getParent().getParent();

            if (position < mItems.size()) {
                final FavoriteEntityItem item = (FavoriteEntityItem)mItems.get(position);
                final String imageURL = item.getImageURL(true);
                if ((imageURL != null) && !imageURL.isEmpty()) {
                    final int resId = getContext().getResources().getIdentifier(imageURL, null, getContext().getPackageName());
                    final Drawable placeholder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);
                    // When the string names a resource in this package, that resource is
                    // shown. Anything else is loaded through Picasso as a URL, with the
                    // placeholder used while loading and on error.
                    if (resId != 0) {
                        // Image is drawable
                        imageView.setImageResource(resId);
                    } else {
                        // Image url
                        Picasso.with(getContext()).load(imageURL).fit().centerInside().tag(getContext())
                                .placeholder(placeholder)
                                .error(placeholder)
                                .into(imageView);
                    }
                } else {
                    // Show error placeholder
                    imageView.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
                }
                textView.setText(item.getTitle(getContext()));
                // Marks the slot container as selected by comparing the list index with the
                // playing index.
                parent.setSelected(position == mCurrentlyPlayingIndex);
                parent.setVisibility(View.VISIBLE);
            } else {
                // No item for this slot
                parent.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Finds the first entry whose item equals the current playable and then refreshes only the
         * old and new rows instead of the whole list.
         */
        void updateSelected() {
            int oldIndex = mCurrentlyPlayingIndex;
            // If the list is empty, the service is missing or playback is stopped, no row is
            // highlighted.
            if (!mItems.isEmpty() && MediaService.sService != null && !MediaService.sService.isStoped()) {
                final Playable current = MediaService.sService.getCurrentPlayable();
                mCurrentlyPlayingIndex = -1;
                for (int i = 0; i < mItems.size(); i++) {
                    FavoriteEntityItem item = null;
                    if(mItems.get(i) instanceof FavoriteEntityItem) {
                        item = (FavoriteEntityItem) mItems.get(i);
                    } else {
                        mCurrentlyPlayingIndex = -1;
                        continue;
                    }

                    // Ads were skipped above, so only real entries are compared with the current
                    // playable.
                    if (current != null && current.equals(item.getItem())) {
                        mCurrentlyPlayingIndex = i;
                        break;
                    }
                }
            } else {
                // Nothing playing
                mCurrentlyPlayingIndex = -1;
            }

            // Reduce the amount of notifications by only notifying on the new item & deselected old one
            if (oldIndex != -1) { notifyItemChanged(oldIndex); }
            if (mCurrentlyPlayingIndex != -1) { notifyItemChanged(mCurrentlyPlayingIndex); }
        }

        /**
         * Keeps the list's row count and reports the rows as changed, not inserted.
         */
        public void reorderItems() {
            reorderItems(false);
        }

        /**
         * areFirsties picks insert notifications for a first fill and change notifications
         * otherwise.
         */
        public void reorderItems(boolean areFirsties) {
            // Without a context the ad intervals cannot be read, so the list is left exactly as it
            // is.
            if (mContext.get() == null) { return; }
            // Remove every AdvancedNativeAd first (so we can know the "non Ad" number of items)

            Iterator<Object> iter = mItems.iterator();
            // Removing old ads first means the chain and the ad positions below are worked out
            // from entries only.
            while (iter.hasNext()) {
                if(iter.next() instanceof AdvancedNativeAd)
                {
                    iter.remove();
                }
            }

            // Links each Playable to the next one in list order, so next/previous playback follows
            // the grid; ads were removed, so the chain holds only entries.
            Playable previous = null;
            for (Object radio : mItems) {
                if(radio instanceof Playable) {
                    if (previous != null) {
                        previous.setNextPlayable((Playable) radio);
                        ((Playable) radio).setPreviousPlayable(previous);
                    }
                    previous = (Playable) radio;
                }
            }

            // Phones read two interval resources and tablets read the same tablet resource twice;
            // only firstInterval sets the ad positions below.
            int firstInterval, secondInterval;
            if (!mIsTablet) {
                firstInterval = mContext.get().getResources().getInteger(R.integer.native_ad_span_ad_interval_1);
                secondInterval = mContext.get().getResources().getInteger(R.integer.native_ad_span_ad_interval_2);
            } else {
                firstInterval = mContext.get().getResources().getInteger(R.integer.native_ad_span_ad_interval_tablet);
                secondInterval = mContext.get().getResources().getInteger(R.integer.native_ad_span_ad_interval_tablet);
            }

            int adLayout = R.layout.favorite_native_ad;

            // Insert an ad after every firstInterval items, starting at position 3
            if (!mItems.isEmpty() && AppSettingsManager.getInstance().isFree()) {
                // Ads go at 3 + i*(firstInterval+1), the +i allowing for ads already inserted.
                // With firstInterval 5 and 12 entries: ads at 3 and 9, and slot 15 is skipped
                // because the list has only 14 items by then. Ads are only inserted inside the
                // list, never appended at the end.
                int nbIntervals = mItems.size()/firstInterval;
                for (int i=0;i<=nbIntervals;i++) {
                    AdvancedNativeAd ad = new AdvancedNativeAd(mContext.get());

                    ad.setResource(adLayout);

                    if(isRigth) {
                            if (3+ firstInterval*i + i < mItems.size()) {
                                mItems.add(3+ firstInterval*i + i, ad);
                            }
                    } else {
                        if (3+ firstInterval*i + i < mItems.size()) {
                            mItems.add( 3+ firstInterval*i + i, ad);
                        }
                    }
                    isRigth=!isRigth;
                }
            }

            // Reports the whole rebuilt range, ads included, in one notification.
            if (areFirsties) {
                notifyItemRangeInserted(0, mItems.size());
            } else {
                notifyItemRangeChanged(0, mItems.size());
            }
        }

        /**
         * Ads and entries read separate integer resources for their span, looked up on each call.
         */
        public int getSpanSize(int position) {
            final Object item = getItem(position);
            if ((item instanceof AdvancedNativeAd)) {
                return mContext.get().getResources().getInteger(R.integer.native_ad_span_ad_grid);
            } else {
                return mContext.get().getResources().getInteger(R.integer.item_span_ad_grid);
            }
        }

        /**
         * Positions map one to one onto list indexes.
         */
        int getRealPosition(final int position) {
            return position;
        }

        @Override
        public long getItemId(int pos) {
            Object item = mItems.get(pos);
            if (item instanceof FavoriteEntityItem) {
                return ((FavoriteEntityItem) item).getUniqueId();
            } else if (item != null) {
                return item.hashCode();
            }
            return 0;
        }

        /**
         * Binds one or two entry slots per row. Each slot's tag holds a Boolean that is true for
         * the second slot, and onClick uses it to pick the entry index.
         */
        class FavoritesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            final TextView mTvTitle1;
            final ImageView mIvIcon1;

            final TextView mTvTitle2;
            final ImageView mIvIcon2;

            FavoritesViewHolder(View itemView) {
                super(itemView);

                View item1 = itemView.findViewById(R.id.favorite_item_1);
                View item2 = itemView.findViewById(R.id.favorite_item_2);
                if(item1 != null && item2 != null) {
                    mTvTitle1 = (TextView) item1.findViewById(R.id.tv_title);
                    mIvIcon1 = (ImageView) item1.findViewById(R.id.iv_icon);
                    item1.setTag(false);
                    item1.setOnClickListener(this);
                    item1.setOnLongClickListener(this);

                    mTvTitle2 = (TextView) item2.findViewById(R.id.tv_title);
                    mIvIcon2 = (ImageView) item2.findViewById(R.id.iv_icon);
                    item2.setTag(true);
                    item2.setOnClickListener(this);
                    item2.setOnLongClickListener(this);
                } else {
                    // Single item layout
                    mTvTitle1 = (TextView) itemView.findViewById(R.id.tv_title);
                    mIvIcon1 = (ImageView) itemView.findViewById(R.id.iv_icon);

                    mTvTitle2 = null;
                    mIvIcon2 = null;

                    itemView.setTag(false);
                    itemView.setOnClickListener(this);
                    itemView.setOnLongClickListener(this);
                }
            }

            @Override
            public void onClick(View view) {
                // The tag set in the constructor gives 0 for the first slot and 1 for the second.
                int offset = ((Boolean)view.getTag()) ? 1 : 0;
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                // For example, a click on the second slot of the row at position 4 opens the entry
                // at index 5.
                int index = getRealPosition(pos) + offset;

                if (pos >= mItems.size()) {
                    return;
                }

                // Podcasts open their episode screen; other playables start playing through the
                // media service with "HOME:" and "HOMETAB:" source tags built from the list type.
                final UserSelectable item = ((FavoriteEntityItem)mItems.get(index)).getItem();
                if (item instanceof Podcast) {
                    PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
                    entity.setFilters(null, item);

                    // Show intermediate activity
                    NavigationManager.showScreen(getActivity(), entity, R.id.container, true);
                } else if ((item instanceof Playable) && (MediaService.sService != null)) {
                    // Launch it directly
                    MediaService.sService.open((Playable)item, "HOME:" + mEntity.getListType(), "HOMETAB:" + mEntity.getListType());
                }
            }

            @Override
            public boolean onLongClick(View view) {
                // Any exception from opening the menu is printed and the long press still counts
                // as handled.
                try{
                    view.showContextMenu();
                }catch (Exception e){e.printStackTrace();}

                return true;
            }
        }

        /**
         * Wraps a freshly built AdvancedNativeAd as the row view; its layout resource is set later
         * in onBindViewHolder.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            public final ViewGroup mContainer;

            public AdViewHolder(ViewGroup parent) {
                super(new AdvancedNativeAd(parent.getContext()));
                mContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The login prompt button opens LoginActivity with a SOURCE extra of 2.
        if (v.getId() == R.id.favorites_login_container_button) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("SOURCE", 2);
            startActivity(intent);
        }
    }

    /**
     * Returns the first list-order value, or an empty string when the entity or its order array is
     * null.
     */
    private String getListType() {
        if ((mEntity == null) || (mEntity.getListOrder() == null)) {
            return "";
        } else {
            return mEntity.getListOrder()[0];
        }
    }

    /**
     * Chooses the empty-list message by exact list type, with a general message for any other
     * value, including the empty string.
     */
    private String getEmptyListString(String listType) {
        String entityType = "";
        switch (listType) {
            case "RECENTS":
                entityType = getString(R.string.TRANS_HOME_EMPTY_RECENTS);
                break;
            case "FAVORITES":
                entityType = getString(R.string.TRANS_HOME_EMPTY_FAVORITES);
                break;
            case "NEAR_ME":
                entityType = getString(R.string.TRANS_HOME_EMPTY_NEAR_ME);
                break;
            default:
                entityType = getString(R.string.TRANS_GENERAL_LIST_EMPTY);

                break;
        }
        return entityType;
    }

    /**
     * The isAdded guard keeps broadcasts or resumes from starting a load while the fragment is
     * detached, when getLoaderManager would not be usable.
     */
    private void startLoader() {
        if (!isAdded()) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("ListType", mEntity.getListOrder()[0]);

        // restartLoader drops any running load and calls onCreateLoader again with the new
        // arguments.
        getLoaderManager().restartLoader(LOADER_ID, args, FavoritesPageFragment.this);
    }

    /**
     * Reads and writes the flag that reorderItems flips for each ad slot.
     */
    public boolean isRigth() {
        return isRigth;
    }

    public void setRigth(boolean rigth) {
        isRigth = rigth;
    }
}
