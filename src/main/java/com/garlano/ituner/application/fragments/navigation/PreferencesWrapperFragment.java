/*
 * Gives the settings tab an empty frame and places the settings fragment in it as a child, once
 * the activity exists.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlano.itunerlib.R;

/** The settings tab (PreferencesEntity): holds the flavour's PreferencesFragment as its child. */
public class PreferencesWrapperFragment extends Fragment {

    public static PreferencesWrapperFragment newInstance() {
        return new PreferencesWrapperFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The id lets the child fragment manager place the child in this frame and find it again
        // later.
        frame.setId(R.id.preferences_container);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the screen is recreated, the restored child is already in the frame, so no second
        // copy is added.
        if (getChildFragmentManager().findFragmentById(R.id.preferences_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.preferences_container, PreferencesFragment.newInstance())
                    .commit();
        }
    }
}
