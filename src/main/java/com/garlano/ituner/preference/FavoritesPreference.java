/*
 * Shows the user's favorites of one kind (radio, podcast or music) as a single horizontal row
 * inside a settings screen, with a chooser to switch kind and a link to reorder them. onCreateView
 * builds the row, its adapter, the chooser and the reorder link, and it keeps a broadcast receiver
 * registered only while the view is attached. choose(int) rebuilds the row for the chosen kind and
 * fills userSelectableInfo and the adapter with the same entries in the same order. A tap on an
 * item reaches playOrOpen, which either plays the item or opens a podcast's episode list.
 * currentChoosing is the shared state read by the receiver, the reorder link and a recreated
 * chooser, and choose needs onCreateView to have run first because it uses radioAdapter and
 * recyclerView.
 */
package com.garlano.ituner.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.ContentListBottomBarActivity;
import com.garlano.ituner.application.activities.FavoritesReorderActivity;
import com.garlano.ituner.application.listeners.FavoritesChooserListener;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.ui.view.FavoritesChooser;
import com.garlano.ituner.ui.view.RadioItemView;
import com.garlano.ituner.ui.view.RadioItemViewListener;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.List;
import java.util.Vector;

public class FavoritesPreference extends Preference implements View.OnClickListener, FavoritesChooserListener, RadioItemViewListener {

	private final LayoutInflater inflater;
	/**
	 * Mirrors the adapter's items in the same order, so a RecyclerView adapter position can be
	 * used directly as an index here in playOrOpen.
	 */
	private final Vector<UserSelectableInfo> userSelectableInfo;
	/**
	 * The shown kind: 0 is radio, 1 is podcast, 2 is music, as set in choose and mapped in
	 * onClick; it starts at 0 in every constructor.
	 */
	private int currentChoosing;
	
	private List<FavoriteEntityItem> favoriteEntityItems;
	private FavoriteEntity topEntity;
	private Bundle bundle;
	private int[] types;
	
	/**
	 * When the user-selection update event arrives, the shown kind is rebuilt by calling choose
	 * again with the same value, so changes made elsewhere appear in the row.
	 */
	final BroadcastReceiver changesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked for null first, because equals would otherwise be called on a
			// null action.
			if (intent.getAction() != null && intent.getAction().equals("com.garlano.mytuner.events.USER_SELECTED_UPDATE")) {
				choose(currentChoosing);
			}
		}
	};

	class RadioItemViewHolder extends RecyclerView.ViewHolder {

		public RadioItemViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * Holds its own copy of the list, and each add or clear redraws the whole list, so filling n
	 * items triggers n full refreshes.
	 */
	class UserSelectableInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final Vector<UserSelectableInfo> items;

		public UserSelectableInfoAdapter() {
			super();
			items = new Vector<UserSelectableInfo>();
		}

		public void add(UserSelectableInfo uinfo) {
			this.items.addElement(uinfo);
			notifyDataSetChanged();
		}

		public void clear() {
			this.items.clear();
			notifyDataSetChanged();
		}

		public UserSelectableInfo getItem(int position) {
			return this.items.elementAt(position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(
				RecyclerView.ViewHolder holder,
				int position) {
			// The cast holds because onCreateViewHolder only ever creates RadioItemViewHolder
			// instances wrapping a RadioItemView.
			RadioItemViewHolder viewHolder = (RadioItemViewHolder) holder;
			((RadioItemView) viewHolder.itemView).setRadioName(this.items.elementAt(position).getName());
			((RadioItemView) viewHolder.itemView).setRadioImage(this.items.elementAt(position).getImageUrl());
			((RadioItemView) viewHolder.itemView).setTextColor(Color.BLACK);
			((RadioItemView) viewHolder.itemView).setBackgroundResource(R.color.white);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent,
				int viewType) {
			RadioItemView radioItemView = new RadioItemView(MyApplication.getInstance().getApplicationContext());
			// The preference is set as the listener, so a tap on any item comes back to
			// playOrOpen.
			radioItemView.setListener(FavoritesPreference.this);

			return new RadioItemViewHolder(radioItemView);
		}
	}

	/**
	 * A snapshot of one favorite at the time choose ran, keeping its object id, name, image and,
	 * for music and radio, its playable.
	 */
	class UserSelectableInfo {

		private String currentSong;
		private long ID;
		/**
		 * Null for podcasts, because getPlayable only finds music and radio; playOrOpen uses that
		 * null to decide to open episodes instead.
		 */
		private Playable playable;
		private boolean favorite;
		private String imageUrl;
		private String name;
		private UserSelectable selectable;

		public UserSelectableInfo(long ID,
								  Playable playable,
								  boolean favorite,
								  String imageUrl,
								  String name,
								  UserSelectable selectable) {
			super();
			this.ID = ID;
			this.playable = playable;
			this.favorite = favorite;
			this.imageUrl = imageUrl;
			this.name = name;
			this.selectable = selectable;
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

		public String getName() {
			return name;
		}

		public Playable getPlayable() {
			return playable;
		}

		public UserSelectable getSelectable() {
			return selectable;
		}

		public boolean isFavorite() {
			return favorite;
		}

		public void setCurrentSong(String currentSong) {
			this.currentSong = currentSong;
		}

		public void setFavorite(boolean favorite) {
			this.favorite = favorite;
		}

		public void setID(long iD) {
			ID = iD;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPlayable(Playable playable) {
			this.playable = playable;
		}

		public void setUserSelectable(UserSelectable selectable) {
			this.selectable = selectable;
		}

	}

	private GridLayoutManager gridLayout;

	private RecyclerView recyclerView;
	private UserSelectableInfoAdapter radioAdapter;

	public FavoritesPreference(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userSelectableInfo = new Vector<UserSelectableInfo>();
		currentChoosing = 0;
	}

	public FavoritesPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userSelectableInfo = new Vector<UserSelectableInfo>();
		currentChoosing = 0;
	}

	public FavoritesPreference(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userSelectableInfo = new Vector<UserSelectableInfo>();
		currentChoosing = 0;
	}
	
	// Only music and radio entities have a playable
	private Playable getPlayable(UserSelectable item) {
		Playable playable = null;
		if (item.getSelectedEntityType() == UserSelectedEntity.TYPE_MUSIC) {
			playable = Music.get(MyApplication.getInstance().getDaoSession(), item.getObjectId());
		} else if (item.getSelectedEntityType() == UserSelectedEntity.TYPE_RADIO) {
			playable = Radio.get(MyApplication.getInstance().getDaoSession(), item.getObjectId());
		}
		return playable;
	}

	/**
	 * All three cases differ only in the single type in types; any value other than 0, 1 or 2 just
	 * stores currentChoosing and leaves the row as it was.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void choose(int choosed) {
		currentChoosing = choosed;
		switch (choosed) {
		case 0:
			// Both lists are emptied together before refilling, so adapter positions and
			// userSelectableInfo indexes stay aligned.
			radioAdapter.clear();
			userSelectableInfo.clear();
			this.types = new int[] { UserSelectedEntity.TYPE_RADIO };
			this.topEntity = new FavoriteEntity(new String[] { "FAVORITES" }, types, "");
			bundle = new Bundle();
			bundle.putString("ListType", "FAVORITES");
			// Loads the entries of the chosen type through FavoriteEntity, with the bundle marking
			// the list type as favorites.
			this.favoriteEntityItems = this.topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);
			for (FavoriteEntityItem item : this.favoriteEntityItems) {
				UserSelectable thisSelectable = item.getItem();
				String name = thisSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
				boolean fav = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), thisSelectable);
				// Only entries the database still reports as favorite are kept, so the row can be
				// shorter than the loaded list.
				if (fav) {
					String imageurl = thisSelectable.getImageURL(true);
					UserSelectableInfo currentUserSelectableInfo = new UserSelectableInfo(thisSelectable.getObjectId(),
							getPlayable(thisSelectable),
																						  fav, imageurl, name,
																						  thisSelectable);
					userSelectableInfo.addElement(currentUserSelectableInfo);
					radioAdapter.add(currentUserSelectableInfo);
				}
			}
			// Shows the start of the new list rather than the scroll offset left by the previous
			// kind.
			recyclerView.scrollToPosition(0);
			break;
		case 1:
			radioAdapter.clear();
			userSelectableInfo.clear();
			// Same steps as the radio case, with podcasts as the only type.
			this.types = new int[] { UserSelectedEntity.TYPE_PODCAST };
			this.topEntity = new FavoriteEntity(new String[] { "FAVORITES" }, types,
												"");
			bundle = new Bundle();
			bundle.putString("ListType", "FAVORITES");
			this.favoriteEntityItems = this.topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);
			for (FavoriteEntityItem item : this.favoriteEntityItems) {
				UserSelectable thisSelectable = item.getItem();
				String name = thisSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
				boolean fav = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), thisSelectable);
				if (fav) {
					String imageurl = thisSelectable.getImageURL(true);
					UserSelectableInfo currentUserSelectableInfo = new UserSelectableInfo(thisSelectable.getObjectId(),
							getPlayable(thisSelectable),
																						  fav, imageurl, name,
																						  thisSelectable);
					userSelectableInfo.addElement(currentUserSelectableInfo);
					radioAdapter.add(currentUserSelectableInfo);
				}
			}
			recyclerView.scrollToPosition(0);
			break;
		case 2:
			radioAdapter.clear();
			userSelectableInfo.clear();
			// Same steps as the radio case, with music as the only type.
			this.types = new int[] { UserSelectedEntity.TYPE_MUSIC };
			this.topEntity = new FavoriteEntity(new String[] { "FAVORITES" }, types,
												"");
			bundle = new Bundle();
			bundle.putString("ListType", "FAVORITES");
			this.favoriteEntityItems = this.topEntity.getEntityItems(MyApplication.getInstance().getApplicationContext(), bundle);
			for (FavoriteEntityItem item : this.favoriteEntityItems) {
				UserSelectable thisSelectable = item.getItem();
				String name = thisSelectable.getTitle(MyApplication.getInstance().getApplicationContext()).toString();
				boolean fav = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), thisSelectable);
				if (fav) {
					String imageurl = thisSelectable.getImageURL(true);
					UserSelectableInfo currentUserSelectableInfo = new UserSelectableInfo(thisSelectable.getObjectId(),
							getPlayable(thisSelectable),
																						  fav, imageurl, name,
																						  thisSelectable);
					userSelectableInfo.addElement(currentUserSelectableInfo);
					radioAdapter.add(currentUserSelectableInfo);
				}
			}
			recyclerView.scrollToPosition(0);
			break;
		}
	}

	private void play(Playable player) {
		// When no media service instance exists, the tap does nothing.
		if (MediaService.sService != null)
			MediaService.sService.open(player, "MENUPREFERENCES", "FROMPREFERECES");
	}

	@Override
	public void onClick(View v) {
		// The reorder link opens the reorder screen for the shown kind: for example
		// currentChoosing 1 sends ORDERWHAT PODCAST; any other value sends no extra.
		if (v.getId() == R.id.textView31) {
			Intent myintent = new Intent(MyApplication.getInstance().getApplicationContext(), FavoritesReorderActivity.class);
			// Needed because the activity is started from the application context rather than from
			// an activity.
			myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch(currentChoosing) {
				case 2:
					myintent.putExtra("ORDERWHAT", "MUSIC");
					break;
				case 1:
					myintent.putExtra("ORDERWHAT", "PODCAST");
					break;
				case 0:
					myintent.putExtra("ORDERWHAT", "RADIO");
					break;
			}
			MyApplication.getInstance().getApplicationContext().startActivity(myintent);
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);

		// Each call builds a new view, adapter and receiver registration, replacing the fields set
		// by any earlier call.
		View v = inflater.inflate(R.layout.ordered_favorites_pref_layout, null);
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		radioAdapter = new UserSelectableInfoAdapter();
		// Registered while the current view is attached to a window, so the shown tab refreshes on
		// selection updates.
		v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				// Unregistering first keeps a reattach from registering the same receiver twice.
				EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
				EventsHelper.registerReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver,
											  "com.garlano.mytuner.events.USER_SELECTED_UPDATE");
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
				// Only the view whose RecyclerView is still the current one removes the receiver,
				// so an older view detaching after a rebuild does not cancel the newer view's
				// registration.
				if (view.findViewById(R.id.recyclerView) == recyclerView) {
					EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), changesReceiver);
				}
			}
		});
		// A grid with span count 1 laid out horizontally gives one row that scrolls sideways.
		gridLayout = new GridLayoutManager(MyApplication.getInstance().getApplicationContext(), 1,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(gridLayout);
		recyclerView.setAdapter(radioAdapter);
		recyclerView.setBackgroundResource(R.color.white);
		((FavoritesChooser) v.findViewById(R.id.favChooser))
				.setListener(this);
		((FavoritesChooser) v.findViewById(R.id.favChooser))
				.setChoosed(currentChoosing);
		// With the chooser wired to this preference and set to currentChoosing, a recreated view
		// keeps the same kind; this text view is the reorder link handled in onClick.
		v.findViewById(R.id.textView31).setOnClickListener(this);

		return v;
	}

	@Override
	public void playOrOpen(RadioItemView rv) {
		// Returns -1 when the view is not bound to a position, which the bounds check below
		// rejects.
		int position = recyclerView.getChildAdapterPosition(rv);
		// The position from the RecyclerView is taken as an index into userSelectableInfo. The
		// bounds check skips any position outside that list.
		if (position >= 0 && position < userSelectableInfo.size()) {
			UserSelectableInfo selectable = userSelectableInfo.elementAt(position);
			final Playable selectableItem = selectable.getPlayable();
			if (selectableItem != null) {
				play(selectableItem);
			}
			else {
				// No playable: treat it as a podcast and open its episode list
				Podcast podcast = Podcast.get(MyApplication.getInstance().getDaoSession(),
						selectable.getID());
				// The podcast is loaded by the stored object id, and the episode entity is
				// filtered to it and passed as the navigation extra.
				PodcastEpisodeEntity episodeEntity = new PodcastEpisodeEntity();
				episodeEntity.setFilters(null, podcast);
				Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(),
						ContentListBottomBarActivity.class);
				intent.putExtra(ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY, episodeEntity);
				// Needed because the activity is started from the application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getInstance().getApplicationContext().startActivity(intent);
			}
		}
	}

}
