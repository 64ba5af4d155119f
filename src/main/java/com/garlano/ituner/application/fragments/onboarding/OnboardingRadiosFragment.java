/*
 * Shows an onboarding screen where a country list sits beside a sliding panel of radios or
 * podcasts, depending on the type given to newInstance. Tapping a country fills the panel, with
 * radios from the local database or podcasts from the API, and slides the panel out and back in.
 * In the panel, tapping an item plays it and tapping its star toggles a favorite. On start, and on
 * location or default-country broadcasts, the country list is rebuilt with the default country
 * first, and after a 250 ms background wait the first row is clicked, so a country is preselected
 * whenever a row exists. Location broadcasts also store the coordinates and nearest state that the
 * country click uses to choose a nearest-state radio ranking.
 */
package com.garlano.ituner.application.fragments.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.State;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class OnboardingRadiosFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the list type and from which getType reads it
     * back.
     */
    private static final String ARGS_TYPE = "ARGS_TYPE";
    /**
     * The two values getType can return. onCreateView creates only the matching adapter, so
     * radioAdapter stays null in podcast mode and podcastAdapter stays null in radio mode.
     */
    public static final int TYPE_RADIOS = 0;
    public static final int TYPE_PODCASTS = 1;
    /**
     * Panel holding the item list; its translationX is 0 while shown and 1000 while slid off to
     * the right.
     */
    private View mRadiosWrapper;
    /**
     * Item list, showing radios or podcasts depending on the type; ctnView below is the country
     * list.
     */
    private RecyclerView rvview;
    private RecyclerView ctnView;
    private RVCountryAdapter countryAdapter;
    private RVRadioAdapter radioAdapter;
    private RVPodcastAdapter podcastAdapter;
    /**
     * Nearest state from the last LOCATION_UPDATED broadcast; the country click listener only
     * tests it against null.
     */
    private State state = null;
    /**
     * Code of the country that state belongs to; it is left unchanged when state is reset to null.
     */
    private String stateCountryCode = null;
    /**
     * Coordinates copied from the location manager on each LOCATION_UPDATED broadcast; they stay 0
     * until one arrives.
     */
    private double latitude;
    private double longitude;


    /**
     * Stores the type in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static OnboardingRadiosFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARGS_TYPE, type);
        OnboardingRadiosFragment fragment = new OnboardingRadiosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, as after the bare constructor, this returns 0, which is TYPE_RADIOS.
     */
    private int getType() {
        if (getArguments() != null)
            return getArguments().getInt(ARGS_TYPE);
        else
            return 0;
    }

    /**
     * Public no-argument constructor, needed because the framework recreates fragments through it;
     * setup goes through newInstance.
     */
    public OnboardingRadiosFragment() {
    }


    /**
     * Replaces the radio list with up to 50 top radios for the country from the local database; a
     * null result leaves the list empty. Each addItem notifies the adapter, so 50 radios cause 50
     * full refreshes.
     */
    private void fillRadios(Country country) {

        radioAdapter.clear();
        List<Radio> toptop100 = Radio.getTopForCountry(MyApplication.getInstance().getDaoSession(), country.getId(), 50);
        if (toptop100 != null)
            for (Radio r : toptop100) {
                radioAdapter.addItem(r);

            }

    }

    /**
     * Same as the country-only version, but the ranking comes from the database's nearest-state
     * query using the given coordinates.
     */
    private void fillRadios(Country country, double lat, double lon) {

        radioAdapter.clear();


        List<Radio> radios = Radio.getTopForNearestState(MyApplication.getInstance().getDaoSession(), country.getId(), lat, lon);
        if (radios != null) {
            for (Radio r : radios) {
                radioAdapter.addItem(r);

            }
        }


    }

    /**
     * Replaces the podcast list with the result of the API call for the country code. The call
     * runs on the thread that handles the click, and a null result leaves the list empty.
     */
    private void fillPodcasts(Country country) {
        podcastAdapter.clear();
        List<Podcast> podcasts = API.getPodcastsByCountry(country.getCode());
        if (podcasts != null) {
            for (Podcast p : podcasts) {
                podcastAdapter.addItem(p);
            }
        }
    }

    /**
     * Country list adapter. Rows keep insertion order, which fillCountries sets, and each add or
     * clear refreshes the whole list.
     */
    class RVCountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

        final LinkedList<Country> contries = new LinkedList<>();
        final LayoutInflater inflater;

        public RVCountryAdapter() {
            // Inflater taken from the application context, not from the fragment's activity.
            inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(Country r) {

            this.contries.add(r);
            notifyDataSetChanged();
        }

        public void clear() {
            this.contries.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return contries.size();
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            // LinkedList.get walks the list, so each bind costs time linear in position.
            final Country country = contries.get(position);

            // Image load errors are swallowed so the name below is still set.
            try {
                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(country.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView25));
            } catch (Exception e) {
            }

            ((TextView) (holder.itemView.findViewById(R.id.textView42))).setText(country.getName());

            // The listener is replaced at every bind so it captures the country now shown in this
            // recycled row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OnboardingRadiosFragment.this.getType() == TYPE_RADIOS) {

                        // state is set only by a LOCATION_UPDATED broadcast for a country that
                        // uses states. The nearest-state ranking then uses the last received
                        // coordinates, only when the clicked row is that country.
                        if (state == null || !country.getCode().equals(stateCountryCode))
                            OnboardingRadiosFragment.this.openRadios(country);
                        else
                            OnboardingRadiosFragment.this.openRadios(country, latitude, longitude);
                    } else
                        OnboardingRadiosFragment.this.openPodcasts(country);
                }
            });
        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_ attributes on the row layout's root
            // are not applied.
            View v = inflater.inflate(R.layout.contry_onboarding_list_layout, null, false);
            return new CountryViewHolder(v);
        }
    }

    /**
     * Plays only when the media service instance exists; otherwise the tap does nothing. The two
     * strings label the play event and its source.
     */
    private void playRadio(Radio radio) {
        if (MediaService.sService != null)
            MediaService.sService.open(radio, "PLAYED_RADIO", "ONBOARDING");
    }

    /**
     * Fills the panel, reports the view event, then hideRadios(true) slides the panel out and back
     * in with the new list.
     */
    private void openPodcasts(Country country) {
        fillPodcasts(country);
        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_COUNTRY_PODCASTS", "", 0L);
        hideRadios(true);
    }

    private void openRadios(Country country) {
        fillRadios(country);
        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_COUNTRY_RADIOS", "", 0L);
        hideRadios(true);
    }

    private void openRadios(Country country, double latitude, double longitude) {
        fillRadios(country, latitude, longitude);
        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_COUNTRY_RADIOS", "", 0L);
        hideRadios(true);
    }

    /**
     * Despite its name, show=true slides the panel out and then back in, while show=false only
     * slides it off. If the panel already sits to the right and show is true, the slide-out is
     * skipped. Example: right after onCreateView, translationX is 1000, so the first country click
     * goes straight to showRadios.
     */
    private void hideRadios(final boolean show) {
        if (mRadiosWrapper == null)
            return;
        if (mRadiosWrapper.getTranslationX() > 0 && show) {
            showRadios();
            return;
        }
        // Slides the panel to x=1000 over 250 ms. With show, withEndAction starts showRadios only
        // after the slide-out ends, so the refreshed list comes in from the right.
        ViewPropertyAnimator animator = mRadiosWrapper.animate();
        animator.translationX(1000);
        animator.setDuration(250);
        if (show)
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    showRadios();
                }
            });
        animator.start();
    }

    /**
     * Slides the panel back to x=0 over 500 ms. It is reached only through hideRadios, after that
     * method's null check.
     */
    private void showRadios() {
        ViewPropertyAnimator animator = mRadiosWrapper.animate();
        animator.translationX(0);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_onboarding_radios, container, false);
        mRadiosWrapper = root.findViewById(R.id.radios_container_wrapper);
        // Starts the panel off to the right so the first country selection slides it in.
        mRadiosWrapper.setTranslationX(1000);


        TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
        TextView chooseText = (TextView) root.findViewById(R.id.chooseText);
        ctnView = (RecyclerView) root.findViewById(R.id.countryRecView);

        // Sets the title, the prompt and the item adapter for the requested type.
        switch (getType()) {


            case TYPE_PODCASTS:
                tv_title.setText(R.string.TRANS_SPLASH_LOGIN_PODCASTS);
                chooseText.setText(getResources().getString(R.string.TRANS_FAVORITE_PODCASTS));
                rvview = (RecyclerView) root.findViewById(R.id.recView);
                // The layout manager is set in the first global layout callback, and the listener
                // removes itself so this runs once. Until then the RecyclerView has no layout
                // manager and lays out no rows.
                ViewTreeObserver vto6 = rvview.getViewTreeObserver();
                if (vto6.isAlive()) {
                    vto6.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            rvview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            rvview.setLayoutManager(new LinearLayoutManager(OnboardingRadiosFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                            rvview.requestLayout();
                        }
                    });
                }
                podcastAdapter = new RVPodcastAdapter();
                rvview.setAdapter(podcastAdapter);
                break;

            case TYPE_RADIOS:
                tv_title.setText(R.string.TRANS_SPLASH_LOGIN_RADIOS);
                chooseText.setText(getResources().getString(R.string.TRANS_FAVORITE_STATIONS));
                rvview = (RecyclerView) root.findViewById(R.id.recView);
                ViewTreeObserver vto5 = rvview.getViewTreeObserver();
                if (vto5.isAlive()) {
                    vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            rvview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            rvview.setLayoutManager(new LinearLayoutManager(OnboardingRadiosFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                            rvview.requestLayout();
                        }
                    });
                }
                radioAdapter = new RVRadioAdapter();
                rvview.setAdapter(radioAdapter);
                break;

        }

        // The country list is built the same way in both modes.
        countryAdapter = new RVCountryAdapter();

        // Same one-time deferral of the layout manager as for the item list.
        ViewTreeObserver vto4 = ctnView.getViewTreeObserver();
        if (vto4.isAlive()) {
            vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ctnView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ctnView.setLayoutManager(new LinearLayoutManager(OnboardingRadiosFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                    ctnView.requestLayout();
                }
            });
        }

        ctnView.setAdapter(countryAdapter);

        return root;
    }

    /**
     * Plain holders; binding finds the child views by id on every bind instead of caching them.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder {

        public CountryViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Radio row adapter with image, name and a favorite star, filled by fillRadios.
     */
    class RVRadioAdapter extends RecyclerView.Adapter<RadioViewHolder> {

        final LinkedList<Radio> items = new LinkedList<>();
        final LayoutInflater inflater;

        public RVRadioAdapter() {
            inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(Radio r) {

            this.items.add(r);
            notifyDataSetChanged();
        }

        public void clear() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RadioViewHolder holder, int position) {
            final Radio radio = items.get(position);

            try {
                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(radio.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView25));
            } catch (Exception e) {
            }

            ((TextView) (holder.itemView.findViewById(R.id.textView42))).setText(radio.getName());
            // The star is drawn from the favorite state stored in the database at bind time.
            if (UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), radio)) {
                ((ImageView) holder.itemView.findViewById(R.id.imageView26)).setImageResource(R.drawable.mytuner_vec_star_filled_compatv2);

            } else {
                ((ImageView) holder.itemView.findViewById(R.id.imageView26)).setImageResource(R.drawable.mytuner_vec_star_compatv2);

            }

            // The image and the name both play the radio; the star toggles the favorite.
            holder.itemView.findViewById(R.id.imageView25).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playRadio(radio);
                }
            });

            holder.itemView.findViewById(R.id.textView42).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playRadio(radio);
                }
            });

            holder.itemView.findViewById(R.id.imageView26).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchFavorite(((ImageView) holder.itemView.findViewById(R.id.imageView26)), radio);
                }
            });
        }

        @Override
        public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.radio_onboarding_list_layout, null, false);
            return new RadioViewHolder(v);
        }
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {

        public RadioViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Podcast row adapter with image, title, subtitle and a favorite star, filled by fillPodcasts.
     */
    class RVPodcastAdapter extends RecyclerView.Adapter<PodcastViewHolder> {

        final LinkedList<Podcast> podcasts = new LinkedList<>();
        final LayoutInflater inflater;

        public RVPodcastAdapter() {
            inflater = (LayoutInflater) MyApplication.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(Podcast p) {

            this.podcasts.add(p);
            notifyDataSetChanged();
        }

        public void clear() {
            this.podcasts.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return podcasts.size();
        }

        @Override
        public void onBindViewHolder(PodcastViewHolder holder, int position) {
            final Podcast podcast = podcasts.get(position);

            try {
                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(podcast.getImageURL(true)).into((ImageView) holder.itemView.findViewById(R.id.imageView25));
            } catch (Exception e) {
            }

            ((TextView) (holder.itemView.findViewById(R.id.textView42))).setText(podcast.getTitle(MyApplication.getInstance().getApplicationContext()));
            ((TextView) (holder.itemView.findViewById(R.id.textView43))).setText(podcast.getSubTitle(MyApplication.getInstance().getApplicationContext()));

            // The star reflects the stored favorite state when the row is bound.
            if (UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), podcast)) {
                ((ImageView) holder.itemView.findViewById(R.id.imageView26)).setImageResource(R.drawable.mytuner_vec_star_filled_compatv2);

            } else {
                ((ImageView) holder.itemView.findViewById(R.id.imageView26)).setImageResource(R.drawable.mytuner_vec_star_compatv2);

            }

            // The image and the title both open the podcast, which plays its first episode.
            holder.itemView.findViewById(R.id.imageView25).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPodcast(podcast);
                }
            });

            holder.itemView.findViewById(R.id.textView42).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPodcast(podcast);
                }
            });

            // Setting a listener again on the same view replaces the previous one.
            holder.itemView.findViewById(R.id.textView42).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPodcast(podcast);
                }
            });

            // The star toggles the favorite and redraws its own icon.
            holder.itemView.findViewById(R.id.imageView26).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchFavorite(((ImageView) holder.itemView.findViewById(R.id.imageView26)), podcast);
                }
            });
        }

        @Override
        public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.podcast_onboarding_list_layout, null, false);
            return new PodcastViewHolder(v);
        }
    }

    class PodcastViewHolder extends RecyclerView.ViewHolder {

        public PodcastViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Builds an episode entity filtered to this podcast, reads its items and plays the first one.
     * Nothing happens when the list is null or empty.
     */
    private void openPodcast(Podcast podcast) {
        Log.d("PLAYEDPODCAST", "NOW FROM ONBOARDING STEP 1");

        PodcastEpisodeEntity e = new PodcastEpisodeEntity();
        e.setFilters(null, podcast);
        // The cast through List<?> changes the list type without checking the elements; the first
        // element is cast to PodcastEpisode only when it is passed to playPodcastEpisode.
        List<PodcastEpisode> episodes = (List<PodcastEpisode>) (List<?>) e.getEntityItems(getContext(), null);
        if (episodes != null && !episodes.isEmpty())
            playPodcastEpisode(episodes.get(0));
    }

    /**
     * Like playRadio: plays only if the media service exists, and labels the event as a podcast
     * play from onboarding.
     */
    private void playPodcastEpisode(PodcastEpisode episode) {
        Log.d("PLAYEDPODCAST", "NOW FROM ONBOARDING");
        if (MediaService.sService != null)
            MediaService.sService.open(episode, "PLAYED_PODCAST", "ONBOARDING");
    }

    /**
     * Reads the current favorite state, switches the icon first, then creates or deletes the
     * favorite and syncs it, using the app codename from the settings manager.
     */
    private void switchFavorite(ImageView imageView, Playable item) {

        if (!UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), item)) {
            imageView.setImageResource(R.drawable.mytuner_vec_star_filled_compatv2);
            UserSelectedEntity.createFavoriteAndSync(this.getActivity(),MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), item);
        } else {
            imageView.setImageResource(R.drawable.mytuner_vec_star_compatv2);
            UserSelectedEntity.deleteFavoriteAndSync(this.getActivity(),MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), item);
        }
    }

    /**
     * Same toggle for a Podcast: the icon changes before the create or delete call runs.
     */
    private void switchFavorite(ImageView imageView, Podcast item) {

        if (!UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), item)) {
            imageView.setImageResource(R.drawable.mytuner_vec_star_filled_compatv2);
            UserSelectedEntity.createFavoriteAndSync(this.getActivity(), MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), item);
        } else {
            imageView.setImageResource(R.drawable.mytuner_vec_star_compatv2);
            UserSelectedEntity.deleteFavoriteAndSync(this.getActivity(), MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers the receiver for location and default-country broadcasts, rebuilds the countries,
     * slides the panel off, and then clicks the first country row after a 250 ms wait. The check
     * on getChildCount shows that the list may not have laid out any rows yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");

        fillCountries();


        // Leaves the panel off to the right, so the delayed click slides it back in with the new
        // list.
        hideRadios(false);
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Child 0 is the first row on screen, which is the first country while the list is
                // scrolled to the top. performClick runs the row listener bound in
                // RVCountryAdapter.
                if (ctnView.getChildCount() > 0)
                    ctnView.getChildAt(0).performClick();
            }
        }.execute();
    }

    // Default country first, then "us", then "gb", then all remaining countries
    private void fillCountries() {
        // Example: if the default code is "fr", the order is fr, us, gb, then the rest in load
        // order. If the default is "us", us comes first only once, followed by gb. When the codes
        // are unique, each country is added once. If no country matches the default, the list
        // starts with us.
        List<GDAOCountry> daoCountries = MyApplication.getInstance().getDaoSession().getGDAOCountryDao().loadAll();

        countryAdapter.clear();

        for (GDAOCountry c : daoCountries) {
            if (c.getCode().equals(Preferences.getDefaultCountryCode()))
                countryAdapter.addItem(new Country(c));
        }

        for (GDAOCountry c : daoCountries) {
            if (c.getCode().equals("us") && !c.getCode().equals(Preferences.getDefaultCountryCode()))
                countryAdapter.addItem(new Country(c));
        }

        for (GDAOCountry c : daoCountries) {
            if (c.getCode().equals("gb") && !c.getCode().equals("us") && !c.getCode().equals(Preferences.getDefaultCountryCode()))
                countryAdapter.addItem(new Country(c));
        }

        // This last pass excludes all three codes already placed, so no country is added twice.
        for (GDAOCountry c : daoCountries) {
            if (!c.getCode().equals("gb") && !c.getCode().equals("us") && !c.getCode().equals(Preferences.getDefaultCountryCode()))
                countryAdapter.addItem(new Country(c));
        }
    }

    /**
     * Unregistering here matches the registration in onStart, so broadcasts are handled only while
     * the fragment is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    /**
     * Both actions rebuild the country list, slide the panel off and click the first row after 250
     * ms. A location update also refreshes the default country and the nearest state first.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a null action is ignored.
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.garlano.mytuner.location.LOCATION_UPDATED":

                    // These coordinates are kept in fields because the country click reuses them
                    // for the nearest-state ranking.
                    latitude = MytunerLocationManager.getLatitude();
                    longitude = MytunerLocationManager.getLongitude();
                    Country clst_country = Country.getClosestCountry(MyApplication.getInstance().getDaoSession(), latitude, longitude);

                    // The closest country's code becomes the default country preference only when
                    // it is non-empty, so the rebuild below puts it first.
                    String cc = clst_country != null ? clst_country.getCode() : null;

                    if (cc != null && !cc.isEmpty()) {
                        Preferences.setDefaultCountryCode(cc);
                    }
                    fillCountries();
                    hideRadios(false);

                    // A state is stored only for countries that use states. Otherwise state is
                    // cleared, and the click listener then falls back to the country-only ranking.
                    if (clst_country != null && clst_country.getUseStates()) {
                        // The state comes from the closest city's state reference.
                        City ct = City.getClosest(MyApplication.getInstance().getDaoSession(), latitude, longitude);
                        State st = State.get(MyApplication.getInstance().getDaoSession(), ct.getState());
                        state = st;
                        stateCountryCode = cc;
                    } else {
                        state = null;
                    }

                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Checks the first child for null rather than the child count; both
                            // skip the click when no row is laid out.
                            if (ctnView.getChildAt(0)!=null)
                            ctnView.getChildAt(0).performClick();
                        }
                    }.execute();
                    break;
                // Sent when the default country changes; the rebuild moves the new default to the
                // top and reselects it.
                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED": {
                    fillCountries();
                    hideRadios(false);

                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            if (ctnView.getChildAt(0)!=null)
                                ctnView.getChildAt(0).performClick();
                        }
                    }.execute();
                }
                break;
            }
        }
    };
}
