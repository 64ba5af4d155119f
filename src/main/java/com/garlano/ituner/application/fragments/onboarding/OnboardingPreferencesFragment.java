/*
 * Shows four onboarding interest toggles (music, news, sports, shows) as image icons and keeps
 * their on/off state in the AppSettingsManager singleton rather than in the fragment. onCreateView
 * inflates the layout and reads each flag to pick the initial on or off drawable. It then attaches
 * click handlers that flip the stored flag and swap the icon to match. All reads and writes go
 * through the three private helpers, so a recreated view shows the choices last saved in the
 * singleton.
 */
package com.garlano.ituner.application.fragments.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;

public class OnboardingPreferencesFragment extends Fragment {

    /**
     * Each constant is a distinct single bit (1, 2, 4, 8), so no two preferences share a bit;
     * music and shows together, for example, would give 2 | 8 = 10.
     */
    public static final int SPORTS_ON = 1;
    public static final int MUSIC_ON = 1 << 1;
    public static final int NEWS_ON = 1 << 2;
    public static final int SHOWS_ON = 1 << 3;

    public static OnboardingPreferencesFragment newInstance() {
        return new OnboardingPreferencesFragment();
    }

    public OnboardingPreferencesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_onboarding_preferences, container, false);

        // Icons are set from the stored state before any listener is attached, so the first frame
        // already matches the saved preferences.
        if(isFlag(MUSIC_ON)) {
            ((ImageView) view.findViewById(R.id.music)).setImageResource(R.drawable.ic_music_on);
        }else {
            ((ImageView) view.findViewById(R.id.music)).setImageResource(R.drawable.ic_music_off);
        }

        if(isFlag(NEWS_ON)) {
            ((ImageView) view.findViewById(R.id.news)).setImageResource(R.drawable.ic_news_on);
        }else {
            ((ImageView) view.findViewById(R.id.news)).setImageResource(R.drawable.ic_news_off);
        }

        if(isFlag(SPORTS_ON)) {
            ((ImageView) view.findViewById(R.id.sports)).setImageResource(R.drawable.ic_sports_on);
        }else {
            ((ImageView) view.findViewById(R.id.sports)).setImageResource(R.drawable.ic_sports_off);
        }

        if(isFlag(SHOWS_ON)) {
            ((ImageView) view.findViewById(R.id.shows)).setImageResource(R.drawable.ic_shows_on);
        }else {
            ((ImageView) view.findViewById(R.id.shows)).setImageResource(R.drawable.ic_shows_off);
        }

        ((ImageView) view.findViewById(R.id.music)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parameter view shadows the inflated layout and is the tapped ImageView.
                // findViewById returns a view itself when its own id matches, so the icon change
                // lands on the tapped image. The flag is read before it changes, so this branch
                // picks the new state: if music was on it is switched off and the off icon shown,
                // otherwise it is switched on.
                if(isFlag(MUSIC_ON)) {
                    disableFlag(MUSIC_ON);
                    ((ImageView) view.findViewById(R.id.music)).setImageResource(R.drawable.ic_music_off);
                }else {
                    setFlag(MUSIC_ON);
                    ((ImageView) view.findViewById(R.id.music)).setImageResource(R.drawable.ic_music_on);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.news)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same read-then-flip toggle as music, applied to the news bit (4).
                if(isFlag(NEWS_ON)) {
                    disableFlag(NEWS_ON);
                    ((ImageView) view.findViewById(R.id.news)).setImageResource(R.drawable.ic_news_off);
                }else {
                    setFlag(NEWS_ON);
                    ((ImageView) view.findViewById(R.id.news)).setImageResource(R.drawable.ic_news_on);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.sports)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the sports bit (1).
                if(isFlag(SPORTS_ON)) {
                    disableFlag(SPORTS_ON);
                    ((ImageView) view.findViewById(R.id.sports)).setImageResource(R.drawable.ic_sports_off);
                }else {
                    setFlag(SPORTS_ON);
                    ((ImageView) view.findViewById(R.id.sports)).setImageResource(R.drawable.ic_sports_on);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.shows)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the shows bit (8).
                if(isFlag(SHOWS_ON)) {
                    disableFlag(SHOWS_ON);
                    ((ImageView) view.findViewById(R.id.shows)).setImageResource(R.drawable.ic_shows_off);
                }else {
                    setFlag(SHOWS_ON);
                    ((ImageView) view.findViewById(R.id.shows)).setImageResource(R.drawable.ic_shows_on);
                }
            }
        });

        return view;
    }

    /**
     * Turns the given bit on through the singleton; the fragment keeps no copy of the value.
     */
    private void setFlag(int flag) {
        AppSettingsManager.getInstance().setOnboardPreferencesFlag(flag);
    }

    /**
     * Turns the given bit off through the singleton, leaving the other bits to the settings
     * manager.
     */
    private void disableFlag(int flag) {
        AppSettingsManager.getInstance().disableOnboardPreferencesFlag(flag);
    }

    /**
     * Asks the singleton on every call, so no state is cached here between clicks or view
     * recreations.
     */
    private boolean isFlag(int flag) {
        return AppSettingsManager.getInstance().isOnboardPrefereceOn(flag);
    }

    /**
     * This and the following lifecycle overrides only delegate to the superclass and add no
     * behaviour of their own.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
