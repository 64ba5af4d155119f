package com.garlano.ituner.application.fragments.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.itunerlib.R;

/** The last page of the onboarding pager: the setup is done; the pager's buttons move on. */
public class OnboardingEndFragment extends Fragment {

    public static OnboardingEndFragment newInstance() {
        return new OnboardingEndFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_end, container, false);
    }
}
