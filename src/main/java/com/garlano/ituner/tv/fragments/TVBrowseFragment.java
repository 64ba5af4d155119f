/*
 * Builds the Android TV home screen as a leanback browse fragment. loadData assembles rows for
 * favorites, recents, top stations, stations, podcasts, music tops, server-supplied home tabs and
 * a settings tile, then swaps them into the rows adapter in one call. A broadcast receiver,
 * registered in onStart and removed in onStop, does two jobs: it rebuilds the rows when location,
 * default country or user selections change, and it refreshes the title-bar mini player on player
 * events. updatePlayerUI reads the current playable and track from the static media service and
 * loads artwork through Picasso into a target that passes the image to the custom title view.
 * setupViews runs in onCreate, so the adapter exists before onStart first calls loadData.
 */
package com.garlano.ituner.tv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.ituner.tv.activities.TVSearchActivity;
import com.garlano.ituner.tv.adapters.TVBrowseObjectAdapter;
import com.garlano.ituner.tv.managers.PicassoBackgroundManager;
import com.garlano.ituner.tv.model.TVEntityMoreObject;
import com.garlano.ituner.tv.model.TVPreferenceObject;
import com.garlano.ituner.tv.presenters.TVNavigationEntityItemPresenter;
import com.garlano.ituner.tv.widgets.TVItemViewClickedListener;
import com.garlano.ituner.tv.widgets.TVNavigationEntityListRow;
import com.garlano.ituner.tv.widgets.TVTitleView;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.State;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TVBrowseFragment extends BrowseFragment implements OnItemViewSelectedListener, TVTitleView.PlayerActionListener {

    /**
     * Passed to entity queries as "ResultLimit". Rows display at most 10 items, so asking for up
     * to 25 lets createNavigationEntityListRow tell whether more exist and add a "more" tile.
     */
    private static final int ITEM_COUNT_LIMIT = 25;

    /**
     * Identifier given to the default-country tile in the settings row built at the end of
     * loadData.
     */
    public static final String PREF_ID_DEFAULT_COUNTRY = "TVBrowseFragment.PREF_ID_DEFAULT_COUNTRY";

    private PicassoBackgroundManager mBackgroundManager;
    /**
     * Created once in setupViews; each loadData call replaces its entire row list.
     */
    private TVBrowseObjectAdapter mRowsAdapter;

    private final View.OnClickListener mSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), TVSearchActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, and a local target
     * could be collected before the image arrives.
     */
    private final Target mImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Only the custom title view can show a player image; with any other title view the
            // loaded bitmap is dropped.
            if (getTitleView() instanceof TVTitleView) {
                ((TVTitleView) getTitleView()).setPlayerImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (getTitleView() instanceof TVTitleView) {
                ((TVTitleView) getTitleView()).setPlayerImageDrawable(errorDrawable);
            }
        }

        // The placeholder is ignored, so the previous artwork stays visible until this load
        // succeeds or fails.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Dispatches app-wide events. Location, country and selection events rebuild the rows, while
     * player events refresh only the title-bar player.
     */
    private final BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Switching on a null String throws NullPointerException, so intents without an action
            // are ignored here.
            if (action == null) return;

            switch (action) {
                case("com.garlano.mytuner.location.LOCATION_UPDATED"): {
                    // Location updated
                    final Double latitude = MytunerLocationManager.getLatitude();
                    final Double longitude = MytunerLocationManager.getLongitude();

                    // Get closest country
                    Country closestCountry = Country.getClosestCountry(MyApplication.getInstance().getDaoSession(), latitude, longitude);
                    // Null when no closest country is found; in that case the stored default
                    // country is left unchanged.
                    String newClosestCountryCode = (closestCountry != null) ? closestCountry.getCode() : null;

                    // Save it in preferences
                    if (newClosestCountryCode != null && !newClosestCountryCode.isEmpty())
                        Preferences.setDefaultCountryCode(newClosestCountryCode);

                    // Reloads even when no country was found, so the rows are rebuilt from
                    // whatever default country is already stored.
                    loadData();

                    break;
                }

                case ("com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED"): {
                    loadData();
                    break;
                }

                // A selection change can alter both the favorite flag in the title bar and the
                // contents of the favorites and recents rows, so both are refreshed.
                case ("com.garlano.mytuner.events.USER_SELECTED_UPDATE"): {
                    updatePlayerUI();
                    loadData();
                    break;
                }

                // All six player events share one branch that redraws the title-bar player without
                // touching the rows.
                case ("com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED"):
                case("com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED"):
                case ("com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED"):
                case ("com.garlano.mytuner.events.PLAYER_METADATA_CHANGED"):
                case ("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE"):
                case ("com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED"): {
                    updatePlayerUI();
                    break;
                }

            }
        }
    };

    /**
     * Builds a plain row from the given items, with no count limit and no "more" tile. It is used
     * for the settings row and always returns a row.
     */
    private ListRow createListRow(long id, String title, Collection<?> items) {
        HeaderItem header = new HeaderItem(id, title);

        TVNavigationEntityItemPresenter presenter = new TVNavigationEntityItemPresenter(getActivity());
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
        listRowAdapter.addAll(0, items);
        return new ListRow(header, listRowAdapter);
    }

    /**
     * Asks the entity for up to 25 items, shows the first 10 and appends a "more" tile when the
     * entity returned more than that. For example, 25 items give 10 tiles plus "more", while 7
     * items give 7 tiles and no "more". It returns null for a null entity or an empty or null item
     * list, so loadData leaves empty sections off the screen.
     */
    private static ListRow createNavigationEntityListRow(Context context, long id, String title, NavigationEntity<? extends NavigationEntityItem> entity) {
        if (entity != null) {
            HeaderItem header = new HeaderItem(id, title);

            TVNavigationEntityItemPresenter presenter = new TVNavigationEntityItemPresenter(context);
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);

            Bundle options = new Bundle();
            options.putInt("ResultLimit", ITEM_COUNT_LIMIT);

            // For favorite-style entities, the first list-order key is passed as "ListType", for
            // example "FAVORITES", "RECENTS" or a remote tab key.
            if (entity instanceof FavoriteEntity)
                options.putString("ListType", ((FavoriteEntity) entity).getListOrder()[0]);

            List<? extends NavigationEntityItem> entityItems = entity.getEntityItems(context, options);

            if (entityItems != null && !entityItems.isEmpty()) {
                int limit = 10;
                // subList is a view backed by entityItems, limited to the first 10 elements.
                List<? extends NavigationEntityItem> list = entityItems.subList(0, Math.min(limit, entityItems.size()));
                listRowAdapter.addAll(0, list);

                if (entityItems.size() > list.size())
                    listRowAdapter.add(new TVEntityMoreObject(entity));

                return new TVNavigationEntityListRow(header, listRowAdapter, entity);
            }
        }

        return null;
    }

    private void loadData() {

        Country country = Preferences.getDefaultCountry();

        // Fixed header ids for the built-in rows. Remote tabs and the settings row take ids
        // counting up from 7 in idsHelper.
        final int FAVORITES_ID = 1;
        final int RECENTS_ID = 2;
        final int TOP_ID = 3;
        final int STATIONS_ID = 4;
        final int PODCASTS_ID = 5;
        final int TOPS_ID = 6;

        int idsHelper = 7;

        List<ListRow> items = new ArrayList<>();

        int[] contentTypesToLoad = new int[]{0, 1};

        // Favs
        FavoriteEntity favoritesEntity = new FavoriteEntity(new String[]{"FAVORITES"}, contentTypesToLoad, getString(R.string.TRANS_HOME_HEADER_FAVORITES));
        ListRow favoritesRow = createNavigationEntityListRow(getActivity(), FAVORITES_ID, getString(R.string.TRANS_HOME_HEADER_FAVORITES), favoritesEntity);
        if (favoritesRow != null)
            items.add(favoritesRow);

        // Recents
        FavoriteEntity recentsEntity = new FavoriteEntity(new String[]{"RECENTS"}, contentTypesToLoad, getString(R.string.TRANS_HOME_HEADER_RECENTS));
        ListRow recentsRow = createNavigationEntityListRow(getActivity(), RECENTS_ID, getString(R.string.TRANS_HOME_HEADER_RECENTS), recentsEntity);
        if (recentsRow != null)
            items.add(recentsRow);

        // Obtain closest city
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // Uses the last known coordinates; null when no city can be matched, and then the top row
        // stays country-wide.
        City closestCity = City.getClosest(session, MytunerLocationManager.getLatitude(), MytunerLocationManager.getLongitude());

        // Top
        RadioEntity topEntity = new RadioEntity();
        topEntity.setFilters(null, country);
        boolean isHandlingState = false;
        // When the default country is divided into states and the closest city belongs to that
        // country, the top row is narrowed to the city's state. For example, a country with states
        // and a nearby city inside it give a state-filtered row and set isHandlingState to true. A
        // city in another country keeps the country filter.
        if (closestCity != null && country != null && country.getUseStates()) {
            if (closestCity.getCountry() == country.getId()) {
                topEntity.setFilters(null, State.get(session, closestCity.getState()));
                isHandlingState = true;
            }
        }
        ListRow topRow = createNavigationEntityListRow(getActivity(), TOP_ID, getString(R.string.TRANS_HOME_HEADER_TOP), topEntity);
        if (topRow != null)
            items.add(topRow);

        // Stations
        RadiosMenuEntity stationsEntity = new RadiosMenuEntity(true, isHandlingState, !isHandlingState);
        // The constructor flags above come from isHandlingState, so the stations menu follows the
        // same state-or-country decision made for the top row.
        stationsEntity.setFilters(null, country);
        ListRow stationsRow = createNavigationEntityListRow(getActivity(), STATIONS_ID, getString(R.string.TRANS_DRAWER_ROW_STATIONS), stationsEntity);
        if (stationsRow != null)
            items.add(stationsRow);

        // Podcasts
        PodcastEntity podcastsEntity = new PodcastEntity();
        podcastsEntity.setFilters(null, country);
        ListRow podcastsRow = createNavigationEntityListRow(getActivity(), PODCASTS_ID, getString(R.string.TRANS_DRAWER_ROW_PODCASTS), podcastsEntity);
        if (podcastsRow != null)
            items.add(podcastsRow);

        // Music tops
        MusicTopsEntity topsEntity = new MusicTopsEntity(MusicTopsEntity.Type.MostListened);
        topsEntity.setFilters(null, country);
        ListRow topsRow = createNavigationEntityListRow(getActivity(), TOPS_ID, getString(R.string.TRANS_DRAWER_ROW_TOPS), topsEntity);
        if (topsRow != null)
            items.add(topsRow);

        // Adds one row per server-supplied home tab. Tabs with no item list, and tabs whose key
        // FavoriteEntity.isPredefinedType accepts, are skipped.
        List<APIResponse.HomeTab> remoteTabs = AppSettingsManager.getInstance().getRemoteTabs();
        for (APIResponse.HomeTab homeTab : remoteTabs) {
            if (homeTab.mTabItems == null) continue;

            if (!FavoriteEntity.isPredefinedType(homeTab.mKey)) {

                // Process items
                List<UserSelectable> tabItems = new ArrayList<>();
                // Only the first 10 tab items are resolved, matching the 10 tiles a row displays.
                int currentLimit = Math.min(homeTab.mTabItems.size(), 10);
                List<APIResponse.HomeTabItem> tabsToProcess = homeTab.mTabItems.subList(0, currentLimit);

                // ord counts only items actually added, so positions stay contiguous when a radio
                // is missing locally. For example, [unknown radio, podcast, known radio] gives the
                // podcast ord 0 and the radio ord 1. A radio id takes priority: if the lookup
                // fails, the item's podcast is not used. Items with neither a radio id nor a
                // podcast are dropped.
                for (int j = 0, ord = 0; j < tabsToProcess.size(); j++) {
                    APIResponse.HomeTabItem item = tabsToProcess.get(j);
                    if (item.mRadioId != null) {
                        Radio radioItem = Radio.get(session, item.mRadioId);
                        if (radioItem != null) {
                            radioItem.setOrd((long) ord);
                            tabItems.add(radioItem);
                            ord++;
                        }
                    } else if (item.mPodcast != null) {
                        item.mPodcast.setPosition(ord);
                        tabItems.add(item.mPodcast);
                        ord++;
                    }
                }

                // Add my tuner remote tab to items
                FavoriteEntity entity = new FavoriteEntity(
                        new String[]{homeTab.mKey},
                        new int[]{0, 1},
                        homeTab.mName
                );
                // The entity is given these preloaded items, yet createNavigationEntityListRow
                // still reads them through getEntityItems with the usual options. An empty list
                // therefore means no row.
                entity.setItems(tabItems);

                ListRow tabRow = createNavigationEntityListRow(getActivity(), idsHelper, homeTab.mName, entity);
                if (tabRow != null)
                    items.add(tabRow);

                // Incremented for every processed tab even when its row was null, so header ids
                // can skip values. The settings row takes the next id after the last tab.
                idsHelper++;
            }
        }

        List<TVPreferenceObject> settingsItems = new ArrayList<>();
        settingsItems.add(new TVPreferenceObject(PREF_ID_DEFAULT_COUNTRY, getString(R.string.TRANS_PREF_DEFAULT_COUNTRY), "mytuner_vec_tv_icon_pref_country_complete"));
        ListRow settingsRow = createListRow(idsHelper, getString(R.string.TRANS_SETTINGS), settingsItems);
        if (settingsRow != null)
            items.add(settingsRow);

        // Replaces the whole row list at once; rows from the previous load are discarded rather
        // than merged.
        mRowsAdapter.replaceAll(items);
    }

    public static TVBrowseFragment newInstance() {
        return new TVBrowseFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Background manager tied to the activity lifecycle. Its start, stop and destroy calls
        // mirror this fragment's.
        mBackgroundManager = new PicassoBackgroundManager(getActivity());
        mBackgroundManager.onCreate(getActivity());

        setupUIElements();

        // Item clicks go to the shared click listener, while selection is handled here to change
        // the background.
        setOnItemViewClickedListener(new TVItemViewClickedListener(getActivity(), null));
        setOnItemViewSelectedListener(this);

        setOnSearchClickedListener(mSearchOnClickListener);

        // Runs last in onCreate so the adapter exists before onStart triggers loadData.
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the field makes the null checks in onStart, onStop and onItemSelected skip the
        // manager after destruction.
        if (mBackgroundManager != null) {
            mBackgroundManager.onDestroy(getActivity());
            mBackgroundManager = null;
        }
    }

    private void setupUIElements() {
        setBadgeDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.logo_mytuner_assinatura_no_shadow));
        setTitle(getString(R.string.app_name));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastlane (or headers) background color
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.mytuner_main_color));
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(getActivity(), R.color.mytuner_second_color));
    }

    private void setupViews() {
        ListRowPresenter listRowPresenter = new ListRowPresenter();

        // Holds ListRow objects drawn by the standard ListRowPresenter; loadData fills it.
        mRowsAdapter = new TVBrowseObjectAdapter(listRowPresenter);
        setAdapter(mRowsAdapter);
    }

    /**
     * Registers before the first load, so events arriving while the screen is visible trigger a
     * refresh. Each return to the screen also reloads the rows and the player state.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Register receiver
        EventsHelper.registerReceiver(getActivity(), mEventsReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED",
                "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE"
                );

        updatePlayerUI();
        loadData();

        // The player action listener is attached on each start, so favorite, artwork and play/stop
        // clicks reach this fragment.
        if (getTitleView() instanceof TVTitleView)
            ((TVTitleView) getTitleView()).setPlayerActionListener(this);

        if (mBackgroundManager != null)
            mBackgroundManager.onStart(getActivity());
    }

    @Override
    public void onStop() {
        // Unregistering here means no reloads happen while the screen is hidden. The next onStart
        // catches up with a full reload.
        super.onStop();

        // Unregister receiver
        EventsHelper.unregisterReceiver(getActivity(), mEventsReceiver);

        if (mBackgroundManager != null)
            mBackgroundManager.onStop(getActivity());
    }

    /**
     * Synchronized on the fragment instance. With track metadata, the title is "artist - track"
     * and the subtitle is the station title. Without it, the playable's own title and subtitle are
     * shown. With nothing playing, the player is hidden and both texts are blanked.
     */
    private synchronized void updatePlayerUI() {
        boolean shouldUpdate = getTitleView() instanceof TVTitleView;

        if (shouldUpdate) {
            TVTitleView titleView = (TVTitleView) getTitleView();
            MediaService service = MediaService.sService;
            Playable currentPlayable = (service != null) ? service.getCurrentPlayable() : null;
            Music currentMusic = (service != null) ? service.getCurrentMusic() : null;

            titleView.setShowPlayer(currentPlayable != null);

            if (currentPlayable != null) {
                if (currentMusic != null) {
                    titleView.setPlayerTitle(currentMusic.getArtist() + " - " + currentMusic.getTitle(getActivity()));
                    titleView.setPlayerSubtitle(currentPlayable.getTitle(getActivity()).toString());
                } else {
                    titleView.setPlayerTitle(currentPlayable.getTitle(getActivity()).toString());
                    titleView.setPlayerSubtitle(currentPlayable.getSubTitle(getActivity()).toString());
                }
            } else {
                titleView.setPlayerTitle("");
                titleView.setPlayerSubtitle("");
            }

            titleView.setIsFavorite(UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), currentPlayable));
            // Shown as playing only when a service exists and it is neither stopped nor paused.
            titleView.setIsPlaying(service != null && !service.isStoped() && !service.isPaused());

            String imagePlayable = (currentPlayable != null) ? currentPlayable.getImageURL(true) : null;
            String imageMusic = (currentMusic != null) ? currentMusic.getImage() : null;
            // Track artwork takes precedence over the playable's image, and an empty result means
            // the placeholder. For example, an empty track image with a station URL present loads
            // the station URL.
            String imageToLoad = (imageMusic != null && !imageMusic.isEmpty()) ? imageMusic : (imagePlayable != null && !imagePlayable.isEmpty()) ? imagePlayable : "";


            // Both branches resize to 100x100 with center crop into the same target. The
            // placeholder is also loaded through Picasso, so it reaches the title view through
            // onBitmapLoaded.
            if (!imageToLoad.isEmpty())
                Picasso.with(getActivity()).load(imageToLoad).resize(100, 100).centerCrop().error(R.drawable.mytuner_vec_placeholder_stations).into(mImageTarget);
            else
                Picasso.with(getActivity()).load(R.drawable.mytuner_vec_placeholder_stations).resize(100, 100).centerCrop().error(R.drawable.mytuner_vec_placeholder_stations).into(mImageTarget);

        }
    }

    /**
     * Supplies the custom title layout in place of the default one, sized to full width. The
     * instanceof TVTitleView checks elsewhere succeed only if this layout produces that class.
     */
    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tv_browse_title, parent, false);

        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return v;
    }

    /**
     * Blurs the selected entity's artwork into the background. Other tiles, such as "more" and
     * settings, leave the background unchanged.
     */
    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof NavigationEntityItem) {
            if (mBackgroundManager != null)
            mBackgroundManager.updateBackgroundWithBlur(getActivity(), ((NavigationEntityItem) item).getImageURL(true), true);
        }
    }

    @Override
    public void onFavsClicked() {
        // Does nothing when the media service is not running.
        if (MediaService.sService != null)
            MediaService.sService.toggleCurrentPlayableAsFavorite();
    }

    @Override
    public void onArtworkClicked() {
        startActivity(new Intent(getActivity(), TVPlayerActivity.class));
    }

    @Override
    public void onPlayStopClicked() {
        // Sends a play/stop toggle to the media service, tagged with the two source labels.
        MediaServiceCommandHelper.issuePlayStopCommand(getActivity(), "ANDROID_TV", "TV");
    }
}
