/*
 * Shows one podcast's episodes in car mode and starts playback of the episode the user taps.
 * handleIntent reads the ENTID extra, loads that podcast into ent and podcast, and copies its
 * episodes into eps. onCreate fills the header image, title and favourite star from podcast and
 * attaches the adapter, and onStart hands eps to that adapter. A tap on an episode opens it in
 * MediaService on a background task and closes the activity with the episode's details as result
 * data. Between onResume and onStop, podcast progress broadcasts make the adapter redraw its rows.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.utils.DateUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CarModePodcastsActivity extends AppCompatActivity {
		
    /**
     * Same object as ent once handleIntent has run; stays null if the launching intent carried no
     * extras.
     */
    Podcast podcast;
	ListView listView;

	private PodCastEpisodesAdapter podEpisodesAdapter;

	private Podcast ent;
	/**
	 * Built anew by each handleIntent call; onStart passes this same Vector to the adapter, so the
	 * activity and the adapter share it.
	 */
	private Vector<PodcastEpisode> eps;

	private Handler handler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout code below, because the header, the star and the favourite
        // checks all dereference podcast, which only handleIntent sets.
        handleIntent(getIntent());




		setContentView(R.layout.carmode_podcast_episodes_layout);

		
		// The built-in podcasts icon is used when the image URL is null or empty, or when Picasso
		// throws while the load is being set up.
		if(podcast.getImageURL(true) != null && !podcast.getImageURL(true).equals("")) {
			try{
				Picasso.with(this)
						.load(podcast.getImageURL(true))
						.into((ImageView) findViewById(R.id.imageView7));
			}catch(Exception e){
				((ImageView) findViewById(R.id.imageView7)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mytuner_vec_nav_podcasts));
			}
		} else {
			((ImageView) findViewById(R.id.imageView7)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mytuner_vec_nav_podcasts));
		}

		((TextView) findViewById(R.id.textView8)).setText(getResources().getString(R.string.TRANS_CARMODE_PODEPISODES) +" - " +podcast.getTitle(this));

		((ImageView) findViewById(R.id.imageView6)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		((ImageView) findViewById(R.id.imageView8)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userCode = AppSettingsManager.getInstance().getAppCodename();
				// The star shows the state after the toggle: an existing favourite is removed and
				// gets the empty star, otherwise the podcast is added and gets the filled star.
				// Both calls also sync using the app codename.
				if(UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), podcast)){
					((ImageView) findViewById(R.id.imageView8)).setImageDrawable(ContextCompat.getDrawable(CarModePodcastsActivity.this, R.drawable.mytuner_vec_star));
					UserSelectedEntity.deleteFavoriteAndSync(CarModePodcastsActivity.this, MyApplication.getInstance().getDaoSession(), userCode, podcast);
				} else {
					((ImageView) findViewById(R.id.imageView8)).setImageDrawable(ContextCompat.getDrawable(CarModePodcastsActivity.this, R.drawable.mytuner_vec_star_filled));
					UserSelectedEntity.createFavoriteAndSync(CarModePodcastsActivity.this, MyApplication.getInstance().getDaoSession(), userCode, podcast);
				}
		}});
		
		// Sets the star's starting state from the stored favourite flag, before any tap.
		if(UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), podcast)){
			((ImageView) findViewById(R.id.imageView8)).setImageDrawable(ContextCompat.getDrawable(CarModePodcastsActivity.this, R.drawable.mytuner_vec_star_filled));
		}else{
			((ImageView) findViewById(R.id.imageView8)).setImageDrawable(ContextCompat.getDrawable(CarModePodcastsActivity.this, R.drawable.mytuner_vec_star));
		}
		
		listView = (ListView) findViewById(R.id.listView);
		
		// The application context is passed, so the adapter inflates rows and resolves titles
		// without holding this activity.
		podEpisodesAdapter = new PodCastEpisodesAdapter(MyApplication.getInstance().getApplicationContext());
		listView.setAdapter(podEpisodesAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// The extras describe the tapped episode for the caller: its id, title, subtitle,
				// image URL and whether it is a favourite.
				final Intent ret = new Intent();
				ret.putExtra("PODID", ((PodcastEpisode) podEpisodesAdapter.getItem(i)).getEpisodeId());
				ret.putExtra("TITLE", ((PodcastEpisode) podEpisodesAdapter.getItem(i)).getTitle(CarModePodcastsActivity.this));
				ret.putExtra("SUBTITLE", ((PodcastEpisode) podEpisodesAdapter.getItem(i)).getSubTitle(CarModePodcastsActivity.this));
				ret.putExtra("RADIOIMAGE", ((PodcastEpisode) podEpisodesAdapter.getItem(i)).getImageURL(true));
				ret.putExtra("FAVORITE", UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), (PodcastEpisode) podEpisodesAdapter.getItem(i)));

				// play only starts a background task, so finish below runs without waiting for the
				// media service to open the episode.
				play((PodcastEpisode) podEpisodesAdapter.getItem(i));
				
				// The caller tells a pick from the back icon by result code: RESULT_CANCELED here
				// carries the episode extras, while RESULT_OK from the back icon carries none.
				setResult(RESULT_CANCELED, ret);
				finish();
			}
		});
		
		// Tablets and TVs may rotate freely; every other device is locked to portrait.
		if(MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		// Created on the main thread, so work the broadcast receiver posts through it runs on the
		// UI thread.
		handler = new Handler();
	}
	
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads ent, podcast and eps, but the header and star built in onCreate are not redrawn
        // here, and the new eps reaches the list only at the next onStart.
        if (intent != null) handleIntent(intent);
    }

    /**
     * Processes the intent
     */
    @SuppressWarnings("unchecked")
	private void handleIntent(Intent intent) {
    	// Without extras nothing is loaded and the fields keep their previous values (null on
    	// first launch); a missing ENTID reads as 0.
    	if (intent.getExtras() != null) {
            long entId = intent.getExtras().getLong("ENTID");
			ent = Podcast.get(MyApplication.getInstance().getDaoSession(), entId);

			PodcastEpisodeEntity pee = new PodcastEpisodeEntity();
			pee.setFilters(null, ent);
			List<PodcastEpisode> podEps = pee.getEntityItems(this, null);

			Vector<PodcastEpisode> temp = new Vector<>();
			// A fresh Vector is built on every call, so a list already handed to the adapter is
			// not changed in place.
			eps = new Vector<>();
			for(PodcastEpisode ep : podEps){
				eps.addElement(ep);
			}

            podcast = ent;
    	}
    }

	/**
	 * The service opens the item with CARMODE as both source arguments; if MediaService.sService
	 * is null, nothing plays and no error is shown.
	 */
	private void play(final Playable item) {
		new AsyncTask(){
			@Override protected Object doInBackground(Object... arg0) {
				Playable obtained = (Playable)arg0[0];
				if (MediaService.sService != null) {
					MediaService.sService.open(obtained, "CARMODE", "CARMODE");
				}

				return obtained;
			}
		}.execute(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override public void onResume() {
		super.onResume();
		Utils.ChangeSystemBarColor(this, R.color.mytuner_darkmode_light);

		// Registered here and removed in onStop, so progress updates also arrive while the
		// activity is paused but still visible.
		EventsHelper.registerReceiver(this, mEventReceiver, "com.garlano.mytuner.events.PODCAST_PROGRESS");
	}

	@Override public void onStart() {
		super.onStart();
		// Runs on every start, so the list always shows the episodes from the latest handleIntent
		// call.
		podEpisodesAdapter.setItems(eps);
	}
	
	@Override public void onStop() {
		super.onStop();
		EventsHelper.unregisterReceiver(this, mEventReceiver);
	}
	
	/////////////
	// ADAPTER //
	/////////////
	
	public static class PodCastEpisodesAdapter implements ListAdapter {		
		/**
		 * setItems replaces this reference rather than copying into it, so the adapter can end up
		 * holding the activity's eps.
		 */
		Vector<PodcastEpisode> items = new Vector<>();	    
	    final Vector<DataSetObserver> observers = new Vector<>();   
	    public PodCastEpisodesAdapter(Context ctx) {
	    	this.ctx = ctx;
	    	inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

	    /**
	     * Every change, including a single add or remove, is reported to each registered observer
	     * through onInvalidated.
	     */
	    private void notifyObservers() {
			for (DataSetObserver observer : observers) {
				observer.onInvalidated();
			}
		}
	    
	    public void addItem(PodcastEpisode item) {
	    	items.addElement(item);
	    	notifyObservers();
	    }
	    
	    @Override
		public boolean areAllItemsEnabled() {
			return true;
		}
	    	    
		public void clear() {
			items.clear();
			notifyObservers();
		}	
		
		@Override
		public int getCount() {			
			return items.size();
		}
		
		final Context ctx;
		final LayoutInflater inflater;
		
		@Override
		public Object getItem(int position) {
			return items.elementAt(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Ids are row positions, so an episode's id shifts when an earlier episode is removed.
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {			
			return 0;
		}

		public Vector<PodcastEpisode> getItems() {
			return this.items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The device locale's language and country are passed to DateUtils to format the
			// subtitle as a date.
			Locale settingsLocale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;

			if (convertView==null) {
				// Only one view type exists, so any recycled row can be refilled in place.
				convertView = inflater.inflate(R.layout.carmode_podcast_episode_layout, parent, false);
			}
			
			((TextView) convertView.findViewById(R.id.textView2)).setText(String.valueOf(position+1));
			((TextView) convertView.findViewById(R.id.textView7)).setText(items.elementAt(position).getTitle(ctx));
			((TextView) convertView.findViewById(R.id.textView9)).setText(DateUtils.formatDateString(items.elementAt(position).getSubTitle(ctx).toString(), settingsLocale.getLanguage(), settingsLocale.getCountry()));

			// Looks up saved playback progress by the episode's mId; rows with no saved progress
			// take the else branch.
			PodcastProgress pod = PodcastProgress.get(MyApplication.getInstance().getDaoSession(), items.elementAt(position).mId);
			if(pod != null)
			{
				Long current = pod.getmCurrentTime();
				Long total = pod.getmTotalTime();

				((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setVisibility(View.VISIBLE);

				// The bar's max is the total time and its position is the current time. For
				// example, total 3600 and current 900 show a quarter-filled bar. When current is
				// null, the bar is made visible but keeps whatever max and progress the recycled
				// view last had.
				if(current != null)
				{
					((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setMax(total.intValue());
					((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setProgress(current.intValue());
					((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setProgress(0);
				((ProgressBar) convertView.findViewById(R.id.sb_icon_progress2)).setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {			
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isEmpty() {
			return items.isEmpty();
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observers.addElement(observer);
		}
		
		public void removeItem(PodcastEpisode item) {
			items.removeElement(item);
			notifyObservers();
		}
		
		public void setItems(Vector<PodcastEpisode> item) {
			items = item;
			notifyObservers();
		}		
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.removeElement(observer);
		}
		
	}

	/**
	 * Each PODCAST_PROGRESS event makes the list redraw, and getView re-reads PodcastProgress for
	 * every visible row.
	 */
	private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = (intent != null) ? intent.getAction() : null;
			if (action == null) return;
			switch(action) {
				case "com.garlano.mytuner.events.PODCAST_PROGRESS":
					if(listView.getAdapter() != null)
						((PodCastEpisodesAdapter) listView.getAdapter()).notifyObservers();
					if(listView.getAdapter() != null)
						((PodCastEpisodesAdapter) listView.getAdapter()).notifyObservers();
					break;
				// Posted through the main-thread handler so the interstitial is shown on the UI
				// thread.
				case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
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

}
