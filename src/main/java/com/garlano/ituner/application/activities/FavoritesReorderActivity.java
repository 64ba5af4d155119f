/*
 * Lets the user reorder and remove the favorites of one kind (stations, podcasts or music), chosen
 * by the "ORDERWHAT" intent extra, and writes the result back when they save. onCreate builds the
 * adapter and the lists, then choose() loads the favorites into the adapter, orderedFavorites and
 * originalFavorites in the same order. Drag, delete and undo callbacks then edit the adapter and
 * orderedFavorites at the same index. saveTheOrder compares the two lists in a background task:
 * kept items are recreated at their new index and missing ones are deleted. While started, the
 * activity also listens for player events to record the last radio and trigger an interstitial.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.listeners.DeleteUndoListener;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.ui.view.DragNDropDeleteUndoListAdapter;
import com.garlano.ituner.ui.view.DragNDropDeleteUndoListView;
import com.garlano.ituner.ui.view.DragNDropUndoListener;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class FavoritesReorderActivity extends AppCompatActivity implements DeleteUndoListener, DragNDropUndoListener
{
    /**
     * Type codes passed to choose(); each matches the literal that choose() stores in types[0] for
     * the same branch.
     */
    public static final int RADIO = 0;
    public static final int PODCAST = 1;
    public static final int MUSIC = 2;

    private Bundle bundle;
    private List<FavoriteEntityItem> entityItems;
    private DragNDropDeleteUndoListView undoDDListView;
    private UserSelectableInfoAdapter radioAdapter;
    private FavoriteEntity topEntity;
    /**
     * Keyed by the selectable's object id, so a second item with the same id replaces the earlier
     * entry; choose() never clears it.
     */
    private Hashtable<Long, UserSelectableInfo> userSelectableInfo;
    /**
     * Mirrors the adapter's current order, index for index; onDelete and the undo listener rely on
     * that alignment because they use one position for both.
     */
    private List<UserSelectableInfo> orderedFavorites;
    /**
     * The list as loaded by choose(), left untouched by drag, delete and undo, so saveTheOrder can
     * tell which items were removed.
     */
    private List<UserSelectableInfo> originalFavorites;
    private Handler handler;
    private int[] types;
    private int currentChoosing;
    /**
     * Only the most recent deletion is remembered; a second delete before undo overwrites lastItem
     * and lastPos, so undo can restore only the latest item.
     */
    private UserSelectableInfo lastItem;
    private int lastPos;

    /**
     * Registered in onStart and unregistered in onStop, so these events are handled only while the
     * activity is started.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }

            switch (action) {
                // Stores the id of the playable now loaded in the media service, but only when the
                // service exists and that playable is a Radio.
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    Playable playable = null;
                    if(MediaService.sService != null)
                        playable = MediaService.sService.getCurrentPlayable();
                    if (playable instanceof Radio)
                        AppSettingsManager.getInstance().setLastRadio(((Radio) playable).getId());
                    break;
                case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
                    // Posts the interstitial request to the handler created in onCreate, so it
                    // runs as a later message on the handler's thread and not inside onReceive.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdManager.getInstance().showInterstitialForZapping();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Loads the playable row for music and radio selections by object id; any other type yields
     * null, which the row click handler treats as a podcast.
     */
    private Playable getPlayable(UserSelectable userSelectable) {
        if(userSelectable.getSelectedEntityType() == UserSelectedEntity.TYPE_MUSIC) {
            return Music.get(MyApplication.getInstance().getDaoSession(), userSelectable.getObjectId());
        } else if(userSelectable.getSelectedEntityType() == UserSelectedEntity.TYPE_RADIO) {
            return Radio.get(MyApplication.getInstance().getDaoSession(), userSelectable.getObjectId());
        }

        return null;
    }

    /**
     * The background task walks originalFavorites. An item still present in orderedFavorites is
     * deleted and recreated with its index there as the new position; an item that is no longer
     * present is deleted and synced. For example, with originals [A,B,C], deleting B and dragging
     * C to the top gives [C,A]: C is recreated at 0, A at 1, and B is deleted. finish() runs right
     * after execute() without waiting for the task, which keeps the activity as its Context.
     */
    private void saveTheOrder()
    {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                for (UserSelectableInfo userSelectableInfo : originalFavorites) {
                    // Membership and indexOf go through UserSelectableInfo.equals, whose reference
                    // check makes an item match itself; items restored by undo are the same
                    // objects and so still match.
                    if (orderedFavorites.contains(userSelectableInfo)) {

                        UserSelectedEntity.deleteFavorite(FavoritesReorderActivity.this, MyApplication.getInstance().getDaoSession(), userSelectableInfo.getSelectable());

                        UserSelectedEntity.createFavoriteAndSync(FavoritesReorderActivity.this,
                                MyApplication.getInstance().getDaoSession(),
                                AppSettingsManager.getInstance().getAppCodename(),
                                userSelectableInfo.getSelectable(),
                                orderedFavorites.indexOf(userSelectableInfo));
                    } else {
                        UserSelectedEntity.deleteFavoriteAndSync(FavoritesReorderActivity.this, MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), userSelectableInfo.getSelectable());
                    }
                }

                return null;
            }

        }.execute();

        finish();
    }

    /**
     * Every branch resets the adapter and both lists before loading, so calling choose() again
     * replaces the shown set. The branches differ only in the heading text and the type code given
     * to FavoriteEntity. Adding to the adapter before or after the lists does not change the
     * result, because the same item goes to the same end of each.
     */
    public void choose(int type)
    {
        currentChoosing = type;
        switch (type) {
            case RADIO:
                ((TextView)findViewById(R.id.textView34)).setText(getResources().getString(R.string.TRANS_DRAWER_ROW_STATIONS));
                radioAdapter.clear();
                originalFavorites.clear();
                orderedFavorites.clear();

                // The single-element type filter for FavoriteEntity; 0 is the same value as RADIO.
                types = new int[1];
                types[0] = 0;

                topEntity = new FavoriteEntity(new String[]{"FAVORITES"}, types, "");

                bundle = new Bundle();
                bundle.putString("ListType", "FAVORITES");
                // The bundle's "ListType" value is handed with the context to getEntityItems,
                // which builds the favorites list for the type in types.
                entityItems = topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);

                for (FavoriteEntityItem entityItem : entityItems) {
                    final UserSelectable userSelectable = entityItem.getItem();
                    final String title = userSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    final String subTitle = userSelectable.getSubTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    // Each returned item is checked again against the favorites store, and only
                    // items that pass are shown and saved.
                    boolean isFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), userSelectable);
                    if (isFavorite) {
                        final String url = userSelectable.getImageURL(true);
                        final UserSelectableInfo userSelectableInfo = new UserSelectableInfo(
                                userSelectable.getObjectId(),
                                getPlayable(userSelectable),
                                isFavorite, url, title, subTitle, userSelectable);

                        // The same object goes into the map, both lists and the adapter, so later
                        // identity comparisons in equals and contains match it.
                        this.userSelectableInfo.put(userSelectable.getObjectId(), userSelectableInfo);
                        this.orderedFavorites.add(userSelectableInfo);
                        this.originalFavorites.add(userSelectableInfo);
                        radioAdapter.addItem(userSelectableInfo);
                    }
                }
                break;
            case PODCAST:
                ((TextView)findViewById(R.id.textView34)).setText(getResources().getString(R.string.TRANS_DRAWER_ROW_PODCASTS));

                radioAdapter.clear();
                originalFavorites.clear();
                orderedFavorites.clear();

                types = new int[1];
                types[0] = 1;

                topEntity = new FavoriteEntity(new String[]{"FAVORITES"}, types, "");

                bundle = new Bundle();
                bundle.putString("ListType", "FAVORITES");
                entityItems = topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);

                for (FavoriteEntityItem entityItem : entityItems) {
                    final UserSelectable userSelectable = entityItem.getItem();
                    final String title = userSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    final String subTitle = userSelectable.getSubTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    boolean isFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), userSelectable);
                    if (isFavorite) {
                        final String url = userSelectable.getImageURL(true);
                        final UserSelectableInfo userSelectableInfo = new UserSelectableInfo(
                                userSelectable.getObjectId(),
                                getPlayable(userSelectable),
                                isFavorite, url, title, subTitle, userSelectable);

                        this.userSelectableInfo.put(userSelectable.getObjectId(), userSelectableInfo);
                        radioAdapter.addItem(userSelectableInfo);
                        this.orderedFavorites.add(userSelectableInfo);
                        this.originalFavorites.add(userSelectableInfo);
                    }
                }
                break;
            case MUSIC:
                ((TextView)findViewById(R.id.textView34)).setText(getResources().getString(R.string.TRANS_DRAWER_ROW_MUSIC));

                radioAdapter.clear();
                originalFavorites.clear();
                orderedFavorites.clear();

                types = new int[1];
                types[0] = 2;

                topEntity = new FavoriteEntity(new String[]{"FAVORITES"}, types, "");

                bundle = new Bundle();
                bundle.putString("ListType", "FAVORITES");
                entityItems = topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);

                for (FavoriteEntityItem entityItem : entityItems) {
                    final UserSelectable userSelectable = entityItem.getItem();
                    final String title = userSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    final String subTitle = userSelectable.getSubTitle(MyApplication.getInstance().getApplicationContext()).toString();
                    boolean isFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), userSelectable);
                    if (isFavorite) {
                        final String url = userSelectable.getImageURL(true);
                        final UserSelectableInfo userSelectableInfo = new UserSelectableInfo(
                                userSelectable.getObjectId(),
                                getPlayable(userSelectable),
                                isFavorite, url, title, subTitle, userSelectable);
                        this.userSelectableInfo.put(userSelectable.getObjectId(), userSelectableInfo);
                        radioAdapter.addItem(userSelectableInfo);
                        this.orderedFavorites.add(userSelectableInfo);
                        this.originalFavorites.add(userSelectableInfo);
                    }
                }
                break;
        }

    }

    /**
     * Only orderedFavorites loses the item here; the adapter only receives an insertion, so the
     * two stay aligned only if the row was already taken out of the adapter before this callback.
     * The index `to` is checked after removal. For example, with [A,B,C], from 0 and to 2 leave
     * [B,C], where 2 is not below the size 2, so A is appended and the result is [B,C,A].
     */
    @Override
    public void dropHappened(int from, int to) {

        Object o = orderedFavorites.get(from);
        orderedFavorites.remove(from);

        if (to == 0) {
            radioAdapter.addItemAt(o, 0);
            orderedFavorites.add(0, (FavoritesReorderActivity.UserSelectableInfo) o);
        } else if (to < orderedFavorites.size()) {
            radioAdapter.addItemAt(o,to);
            orderedFavorites.add(to, (FavoritesReorderActivity.UserSelectableInfo) o);
        } else {
            radioAdapter.addItem(o);
            orderedFavorites.add((FavoritesReorderActivity.UserSelectableInfo) o);
        }
    }

    /**
     * The adapter and lists must exist before choose() runs, because choose() clears and fills
     * them. The handler is created last, but onStart, which registers the receiver that uses it,
     * runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites_reorder);

        // The cancel control closes the screen without calling saveTheOrder, so edits made here
        // are dropped.
        findViewById(R.id.textView32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.textView33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTheOrder();
            }
        });

        radioAdapter = new UserSelectableInfoAdapter();
        originalFavorites = new LinkedList<>();
        orderedFavorites = new LinkedList<>();
        userSelectableInfo = new Hashtable<>();

        undoDDListView = (DragNDropDeleteUndoListView)findViewById(R.id.ddlist);
        undoDDListView.setAdapter(radioAdapter);
        undoDDListView.setDeleteUndoListener(this);
        undoDDListView.setDropListener(this);

        final Intent intent = this.getIntent();
        if(intent != null) {

            String orderWhat = intent.getStringExtra("ORDERWHAT");

            // A missing or unrecognised extra calls no branch, so the list stays empty and saving
            // then changes nothing.
            if ("RADIO".equals(orderWhat))
                choose(RADIO);
            else if ("PODCAST".equals(orderWhat))
                choose(PODCAST);
            else if ("MUSIC".equals(orderWhat))
                choose(MUSIC);
        }

        // Tablets and TV follow the sensor in every orientation; other devices are locked to
        // portrait.
        if(MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        handler = new Handler();
    }

    /**
     * The position indexes both the adapter and orderedFavorites. originalFavorites keeps the
     * item, so saving deletes it unless undo puts it back first. The snackbar's action restores
     * the item through SnackUndoListener.
     */
    @Override
    public void onDelete(int position)
    {

        lastItem = (UserSelectableInfo) radioAdapter.getItem(position);
        radioAdapter.removeItemAt(position);
        orderedFavorites.remove(position);
        lastPos = position;

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.mainLayout), R.string.TRANS_FAVORITE_DELETED, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.TRANS_FAVORITE_DELETED_UNDO, new SnackUndoListener());
        snackbar.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recolored on every resume, so the bar color is set again when the user returns from
        // another screen.
        Utils.ChangeSystemBarColor(this, R.color.mytuner_main_color);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Listens only for the playable-changed and play-success actions that the receiver
        // handles.
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    /**
     * A list adapter backed by a Vector. Each add, insert, remove or clear notifies every
     * registered observer so the list view redraws.
     */
    class UserSelectableInfoAdapter implements DragNDropDeleteUndoListAdapter
    {
        private final Vector<UserSelectableInfo> items;
        private final Vector<DataSetObserver> observers;
        private final LayoutInflater inflater;

        public UserSelectableInfoAdapter() {
            super();
            this.items = new Vector<>();
            this.observers = new Vector<>();
            this.inflater = (LayoutInflater)MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Calls onChanged only; no observer is ever told the data is invalid.
         */
        private void notifyObservers() {
            for (final DataSetObserver o : this.observers) {
                o.onChanged();
            }
        }

        @Override
        public void addItem(final Object o) {
            this.items.addElement((UserSelectableInfo) o);
            this.notifyObservers();
        }

        @Override
        public void addItemAt(Object o, int pos) {
            this.items.add(pos, (FavoritesReorderActivity.UserSelectableInfo) o);
            this.notifyObservers();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public void clear() {
            this.items.clear();
            this.notifyObservers();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int position) {
            return this.items.elementAt(position);
        }

        /**
         * Ids are positions, so an item's id changes whenever it moves, even though hasStableIds
         * reports true.
         */
        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public int getItemViewType(final int position) {
            return 0;
        }

        public Vector<UserSelectableInfo> getItems() {
            return this.items;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so the listeners
            // below capture this call's position and row view.
            final View vv = inflater.inflate(R.layout.favorites_reorder_item_layout, null);

            // Picasso loads the image only for a non-null, non-empty URL; otherwise, or if the
            // load call throws, the placeholder drawable is tinted black.
            if((items.get(position).getImageUrl() != null) && !items.get(position).getImageUrl().equals(""))
            {
                try
                {
                    Picasso.with(MyApplication.getInstance().getApplicationContext())
                            .load(items.get(position).getImageUrl())
                            .into(((AppCompatImageView) vv.findViewById(R.id.imageItem)));
                }
                catch (Exception e)
                {
                    DrawableCompat.setTint(((AppCompatImageView)vv.findViewById(R.id.imageItem)).getDrawable(), Color.BLACK);
                }
            }
            else
            {
                DrawableCompat.setTint(((AppCompatImageView)vv.findViewById(R.id.imageItem)).getDrawable(), Color.BLACK);
            }

            ((TextView)vv.findViewById(R.id.textView26)).setText(items.get(position).getTitle());
            ((TextView)vv.findViewById(R.id.textView25)).setText(items.get(position).getSubTitle());

            ((ImageView)vv.findViewById(R.id.imageView17)).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the handle starts dragging this row's view.
                    undoDDListView.startDrag(vv);
                    return true;
                }
            });

            ((ImageView)vv.findViewById(R.id.imageView15)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button passes the row view to the list view's delete handling and
                    // does not remove the item itself.
                    undoDDListView.callDeleteUndoListener(vv);
                }
            });

            ((ImageView)vv.findViewById(R.id.imageItem)).setOnClickListener(new View.OnClickListener() {

                // The media service opens the playable with two fixed tags; nothing happens if the
                // service does not exist.
                private void play(Playable playable) {
                    if(MediaService.sService != null)
                        MediaService.sService.open(playable, "MENUFAVORITESREORDER", "FREOMFAVORITESREORDER");
                }

                // Looks up the podcast by the stored ID, which choose() set to the selectable's
                // object id, and shows its episode screen in the container view.
                private void openPodcast(UserSelectableInfo userSelectableInfo) {
                    final Podcast podcast = Podcast.get(MyApplication.getInstance().getDaoSession(), userSelectableInfo.getID());
                    final PodcastEpisodeEntity podcastEntity = new PodcastEpisodeEntity();
                    podcastEntity.setFilters(null, podcast);
                    NavigationManager.showScreen(FavoritesReorderActivity.this, podcastEntity, R.id.container, true);
                }

                @Override
                public void onClick(View v) {
                    // Radio and Music items play. A null playable, which getPlayable returns for
                    // podcasts, opens the podcast screen, and any other playable type is ignored.
                    if (items.get(position).getPlayable() instanceof Radio) {
                        play(items.get(position).getPlayable());
                    } else if (items.get(position).getPlayable() instanceof Music) {
                        play(items.get(position).getPlayable());
                    } else if(items.get(position).getPlayable() == null) {
                        openPodcast(items.get(position));
                    }
                }
            });
            return vv;

        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Uses UserSelectableInfo.equals through Vector.contains.
         */
        public boolean hasItem(final UserSelectableInfo o) {
            return this.items.contains(o);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return this.items.isEmpty();
        }

        @Override
        public boolean isEnabled(final int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(final DataSetObserver observer) {
            this.observers.addElement(observer);
        }

        @Override
        public void removeItem(final Object o) {
            this.items.remove(o);
            this.notifyObservers();
        }

        @Override
        public void removeItemAt(final int position) {
            this.items.remove(position);
            this.notifyObservers();
        }

        @Override
        public void unregisterDataSetObserver(final DataSetObserver observer) {
            this.observers.removeElement(observer);
        }
    }

    /**
     * Holds what one row shows and saves: the ids, the selectable used by saveTheOrder, the
     * playable used by row clicks, and the display strings.
     */
    class UserSelectableInfo implements Serializable
    {
        private long ID;
        private boolean favorite;
        private String imageUrl;
        private Playable playable;
        private UserSelectable selectable;
        private String currentSong;
        private String title, subTitle;

        public UserSelectableInfo(long ID, Playable playable, boolean isFavorite, String imageUrl, String title, String subTitle, UserSelectable selectable)
        {
            super();
            this.ID = ID;
            this.playable = playable;
            this.favorite = isFavorite;
            this.imageUrl = imageUrl;
            this.selectable = selectable;
            this.title = title;
            this.subTitle = subTitle;
        }

        /**
         * Playable and selectable are compared by reference, the strings by value, and ID
         * numerically; the reference check at the start lets an item match itself before any field
         * is read.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof UserSelectableInfo) {
                UserSelectableInfo r = (UserSelectableInfo) o;

                return (r.playable == playable) &&
                        (r.selectable == selectable) &&
                        (r.imageUrl.equals(imageUrl)) &&
                        (r.title.equals(title)) &&
                        (r.subTitle.equals(subTitle)) &&
                        (r.currentSong.equals(currentSong)) &&
                        (r.ID == ID);
            }
            return false;

        }

        public String getCurrentSong() {
            return currentSong;
        }
        public long getID() {
            return ID;
        }
        public String getImageUrl() {
            return imageUrl;
        }

        public Playable getPlayable() {
            return playable;
        }

        public UserSelectable getSelectable() {
            return selectable;
        }
        public String getSubTitle() { return subTitle; }
        public String getTitle() { return title; }
        public boolean isFavorite() {
            return favorite;
        }
        /**
         * Uses the selectable's object id cast to int. Objects that equals accepts share the same
         * selectable reference, so they get the same hash.
         */
        @Override

        public int hashCode() {
            return (int)this.selectable.getObjectId();
        }
        public void setCurrentSong(String currentSong) {
            this.currentSong = currentSong;
        }
        public void setFavorite(boolean isFavorite) {
            this.favorite = isFavorite;
        }
        public void setID(long iD) {
            this.ID = iD;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public void setPlayable(Playable playable) {
            this.playable = playable;
        }
        public void setSelectable(UserSelectable selectable) {
            this.selectable = selectable;
        }
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets the same field as setSelectable.
         */
        public void setUserSelectable(UserSelectable selectable) {
            this.selectable = selectable;
        }

    }

    /**
     * Inserts the last deleted item back at its old index in both the adapter and
     * orderedFavorites. For example, deleting B at position 1 from [A,B,C] leaves [A,C], and undo
     * inserts it at 1 to give [A,B,C] again.
     */
    public class SnackUndoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            radioAdapter.addItemAt(lastItem, lastPos);
            orderedFavorites.add(lastPos, lastItem);
        }
    }
}
