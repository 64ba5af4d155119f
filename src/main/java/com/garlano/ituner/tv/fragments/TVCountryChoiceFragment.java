/*
 * Guided-step screen that lists every country stored in the database as an action whose id is the
 * country's id. Clicking one saves that country's code as the default, broadcasts the
 * default-country change event that the browse screen listens for, and finishes the hosting
 * activity.
 */
package com.garlano.ituner.tv.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.support.v4.content.ContextCompat;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.List;

public class TVCountryChoiceFragment extends GuidedStepFragment {
    public static TVCountryChoiceFragment newInstance() {
        return new TVCountryChoiceFragment();
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // A null result leaves the action list empty rather than failing.
        List<Country> allCountries = Country.getAll(MyApplication.getInstance().getDaoSession());
        if (allCountries != null) {
            for (Country country : allCountries) {
                GuidedAction action = new GuidedAction.Builder(getActivity())
                        .id(country.getId())
                        .title(country.getTitle(getActivity()))
                        .build();
                actions.add(action);
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.TRANS_PREF_DEFAULT_COUNTRY);
        String desc= getString(R.string.trans_pref_country_desc);
        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.mytuner_vec_tv_icon_pref_country);

        return new GuidanceStylist.Guidance(title, desc, null, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);

        // The action id is the country id set in onCreateActions. If the lookup fails, "us" is
        // stored instead.
        Country country = Country.getById(MyApplication.getInstance().getDaoSession(), action.getId());

        Preferences.setDefaultCountryCode(country != null ? country.getCode() : "us");
        // Sent after saving, so listeners that reload read the new default country.
        EventsHelper.sendEvent(getActivity(), "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED");

        getActivity().finish();
    }
}
