/*
 * Dialog preference that shows its options under group headers and stores the chosen option's
 * value as a string under the preference key. The four parallel arrays must be set through the
 * setters before the dialog opens. onPrepareDialogBuilder passes them and the stored value to a
 * new ExpandableListPreferenceAdapter each time the dialog opens. Tapping an option persists its
 * value and closes the dialog.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.garlano.itunerlib.R;

/**
 * A more flexible version of the {@link android.preference.ListPreference} which supports groups in the options list.
 */
public class ExpandableListPreference extends DialogPreference {

    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private CharSequence[] mEntryGroups;
    private CharSequence[] mEntryImages;
    private ExpandableListPreferenceAdapter mAdapter;
    private ExpandableListView mExpandableListView;

    public ExpandableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryGroups() {
        return mEntryGroups;
    }

    public CharSequence[] getEntryImages() {
        return mEntryImages;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    /**
     * Reads directly from SharedPreferences and returns "0" when nothing is stored under the key.
     */
    public CharSequence getValue() {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(getKey(), "0");
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final SharedPreferences sharedPreferences = getSharedPreferences();
        // Same default as getValue, so before anything is saved the option whose value is "0"
        // shows as checked.
        final String selectedValue = sharedPreferences.getString(getKey(), "0");

        final View view = LayoutInflater.from(getContext()).inflate(R.layout.expandablelistpreference_layout, null);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        // A new adapter per dialog, so the checkmark reflects the value stored at the moment the
        // dialog opens.
        mAdapter = new ExpandableListPreferenceAdapter(getContext(), mEntries, mEntryValues, mEntryGroups, mEntryImages, selectedValue);

        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);

        final int count = mAdapter.getGroupCount();
        // Groups with an empty name open at once, so their options show without tapping a header;
        // named groups start collapsed.
        for (int i = 0; i < count; i++) {
            final CharSequence group = (CharSequence) mAdapter.getGroup(i);

            if (group != null && group.equals("")) {
                mExpandableListView.expandGroup(i);
            } else {
                mExpandableListView.collapseGroup(i);
            }
        }

        builder.setView(view);
        builder.setPositiveButton("", null);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryGroups(CharSequence[] groups) {
        mEntryGroups = groups;
    }

    public void setEntryImages(CharSequence[] entryImages) {
        mEntryImages = entryImages;
    }

    public void setEntryValues(CharSequence[] values) {
        mEntryValues = values;
    }

    private final ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            final Dialog dialog = getDialog();

            // Without an open dialog or an adapter, the click is not consumed and nothing is
            // saved.
            if (dialog != null && mAdapter != null) {
                final ExpandableListPreferenceAdapter.Child child = (ExpandableListPreferenceAdapter.Child) mAdapter.getChild(groupPosition, childPosition);
                // persistString writes under the preference key, which getValue and the next
                // dialog read back.
                persistString(child.mEntryValue.toString());
                dialog.dismiss();
                return true;
            }

            return false;
        }
    };
}
