/*
 * Shows a list of music genres during onboarding and lets the user toggle which ones are enabled.
 * onCreateView attaches the RecyclerView and its adapter, and defers setting the layout manager
 * until the first layout pass. onStart fetches the genres for the app codename in the background,
 * then refills the adapter on the main thread and loads the saved enabled genre ids. Tapping a row
 * flips that id in the enabled set and writes the whole set back to AppSettingsManager right away.
 */
package com.garlano.ituner.application.fragments.onboarding;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.api.MusicInterest;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class OnboardingMusicFragment extends Fragment  {

    public OnboardingMusicFragment() {
    }

    public static OnboardingMusicFragment newInstance() {
        return new OnboardingMusicFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    RecyclerView rcview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_onboarding_music, container, false);

        rcview = v.findViewById(R.id.musicGenreList);


        // Waits for the first global layout before setting the vertical LinearLayoutManager. The
        // listener removes itself first so this runs only once, and requestLayout then lays the
        // rows out with the new manager.
        ViewTreeObserver vto = rcview.getViewTreeObserver();
        if (vto.isAlive()) {

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    rcview.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                    rcview.setLayoutManager(new LinearLayoutManager(OnboardingMusicFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
                    rcview.requestLayout();


                }
            });
        }


        // The adapter is attached before the layout manager exists; rows appear once the deferred
        // layout manager is set.
        rcadapter = new RVMusicAdapter();
        rcview.setAdapter(rcadapter);


        return v;

    }


    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();




        // The fetch runs in doInBackground; onPostExecute updates the adapter on the main thread.
        new AsyncTask() {

            APIResponse.MusicGenreInterest musicGenreInterest;

            @Override
            protected Object doInBackground(Object[] objects) {

                musicGenreInterest = API.getMusicGenreInterest(AppSettingsManager.getInstance().getAppCodename());

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

                // Clearing first keeps a restart from duplicating rows; it also empties the
                // current enabled set.
                rcadapter.clear();

                // A null response or a null genre list leaves the adapter empty.
                if(musicGenreInterest != null && musicGenreInterest.musicInterests != null)
                for(MusicInterest music : musicGenreInterest.musicInterests)
                {
                    rcadapter.addItem(music);
                }

                // Set after the rows are added, replacing the adapter's set reference with the
                // saved one and rebinding every row.
                rcadapter.setEnabledMusicGenres(AppSettingsManager.getInstance().getEnabledMusicGenres());
            }
        }.execute();
    }


    RVMusicAdapter rcadapter;

    /**
     * Keeps genres in arrival order plus a set of enabled genre ids; rows show as checked when
     * their id is in that set.
     */
    class RVMusicAdapter extends RecyclerView.Adapter<MusicViewHolder>
    {

        public RVMusicAdapter()
        {

        }

        public void addItem(MusicInterest item)
        {
            genres.add(item);
            notifyDataSetChanged();
        }

        public void clear()
        {
            genres.clear();
            enabledMusicGenres.clear();
            notifyDataSetChanged();
        }



        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from viewGroup.
            final View v = inflater.inflate(R.layout.music_onboarding_list_layout, null, false);

            return new MusicViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MusicViewHolder musicViewHolder, int i) {

            // getItemCount returns genres.size(), so i is always a valid index; LinkedList.get
            // walks the list to reach it.
            final MusicInterest genre = genres.get(i);

            {

                Picasso.with(MyApplication.getInstance().getApplicationContext()).load(genre.getImageUrl()).into(((ImageView) musicViewHolder.itemView.findViewById(R.id.imageView25)));


                ((TextView) musicViewHolder.itemView.findViewById(R.id.textView42)).setText(genre.getName());



                if(enabledMusicGenres.contains(genre.getId()))
                    ((ImageView)musicViewHolder.itemView.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_on);
                else
                    ((ImageView)musicViewHolder.itemView.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_off);

                // The whole row toggles the genre. The icon is updated in place rather than by
                // rebinding, and the full set is saved after each tap.
                musicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        if (enabledMusicGenres.contains(genre.getId()))
                        {

                            enabledMusicGenres.remove(genre.getId());

                            AppSettingsManager.getInstance().setEnabledMusicGenres(RVMusicAdapter.this.enabledMusicGenres);

                            ((ImageView)musicViewHolder.itemView.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_off);
                        }
                        else
                        {
                            enabledMusicGenres.add(genre.getId());

                            AppSettingsManager.getInstance().setEnabledMusicGenres(RVMusicAdapter.this.enabledMusicGenres);

                            ((ImageView)musicViewHolder.itemView.findViewById(R.id.imageView26)).setImageResource(com.garlano.itunerlib.R.drawable.ic_check_on);
                        }
                    }
                });

            }


        }

        @Override
        public int getItemCount() {
            return genres.size();
        }

        final LinkedList<MusicInterest> genres = new LinkedList<>();


        /**
         * Holds genre ids, not MusicInterest objects. setEnabledMusicGenres replaces the
         * reference, so later taps change the set that was passed in.
         */
        Set<Long> enabledMusicGenres = new HashSet<>();



        final LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Stores the given set itself rather than a copy, then redraws every row so the check
         * icons match it.
         */
        public void setEnabledMusicGenres(Set<Long> enabledMusicGenres) {
            this.enabledMusicGenres = enabledMusicGenres;
            notifyDataSetChanged();

            notifyDataSetChanged();
        }

    }

    class MusicViewHolder extends RecyclerView.ViewHolder
    {

        public MusicViewHolder(View itemView) {
            super(itemView);


        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
