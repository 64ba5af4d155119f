package com.garlano.ituner.application.fragments.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.itunerlib.R;

/** The first page of the onboarding pager: a welcome; the pager's buttons move on. */
public class OnboardingIntroFragment extends Fragment {

    public static OnboardingIntroFragment newInstance() {
        return new OnboardingIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_intro, container, false);
    }
}
