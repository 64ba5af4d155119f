/*
 * Lets the user pick the default country from a list. onCreate reads the saved country code from
 * default shared preferences. populateCountryList fills parallel name, code and image arrays from
 * the database and records the index of the row whose code matches, and the list scrolls toward
 * that row. Tapping a row stores that country's code through Preferences and closes the screen;
 * the cancel button closes without saving.
 */
package com.garlano.ituner.application.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.preference.ImageListPreferenceAdapter;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;

import java.util.List;

public class CountryCodeActivity extends ListActivity {


    /**
     * Saved country code; it is read before populateCountryList so that the matching row can be
     * found.
     */
    String                  value;

    /**
     * Parallel arrays indexed like countriesList, holding the display name, code and image URL of
     * each country.
     */
    CharSequence[]          entries,
            entryValues,
            entryImages;

    List<Country>           countriesList;

    /**
     * Index of the saved code in countriesList; it stays 0 when no code matches.
     */
    int selectedPosition;

    ListAdapter listAdapter;

    /**
     * Returns early on a null list and leaves the arrays null, so onCreate stops before setting an
     * adapter. An empty list gives zero-length arrays.
     */
    private void populateCountryList() {
        countriesList = Country.getAll(MyApplication.getInstance().getDaoSession());
        if (countriesList == null) {
            return;
        }
        int size = countriesList.size();

        entries = new CharSequence[size];
        entryValues = new CharSequence[size];
        entryImages = new CharSequence[size];

        for (int i = 0; i < size; i++) {
            entries[i] = countriesList.get(i).getName();
            entryValues[i] = countriesList.get(i).getCode();
            if (entryValues[i].equals(value)) {
                selectedPosition = i;
            }
            entryImages[i] = countriesList.get(i).getImageURL(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to "0" when no country has been saved.
        value = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_key_default_country), "0"); //$NON-NLS-1$

        if(BottomBarMainActivity.VERSION_NAME.contains("hw"))
            setTitle(getApplicationContext().getString(R.string.TRANS_PREF_DEFAULT_REGION));

        populateCountryList();

        if (entries == null || entryValues == null || entryImages == null) {
            return;
        }
        setListAdapter(new ImageListPreferenceAdapter(this, R.layout.customlistpreference_item, value, entries, entryImages, entryValues));


        if (!value.equals(null)) {
            getListView().smoothScrollToPosition(selectedPosition);
        }
        getListView().setSelection(ImageListPreferenceAdapter.mSelectedPosition);

        setContentView(R.layout.country_list_dialog);

        Button btnCancel	= (Button) this.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The clicked position indexes countriesList directly, which relies on the adapter
                // listing the arrays in the same order.
                Preferences.setDefaultCountryCode( countriesList.get(position).getCode());
                finish();
            }
        });



    }






}
