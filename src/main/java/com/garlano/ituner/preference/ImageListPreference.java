/*
 * Replaces ListPreference's plain list dialog with one built on ImageListPreferenceAdapter. That
 * adapter gets the entries, their values, the images from setEntryImages and the current value.
 * Tapping a row stores that row's value and closes the dialog.
 */
package com.garlano.ituner.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.garlano.itunerlib.R;

/** A list setting whose rows show an image beside each entry (the default country, with its flag). */
public class ImageListPreference extends ListPreference {
    private CharSequence[] mEntryImages;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryImages(CharSequence[] entryImages) {
        mEntryImages = entryImages;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final CharSequence[] values = getEntryValues();
        // When no value is stored yet, an empty string is passed as the current selection.
        CharSequence selected = getValue() != null ? getValue() : "";
        ImageListPreferenceAdapter adapter = new ImageListPreferenceAdapter(getContext(),
                R.layout.customlistpreference_item, selected, getEntries(), mEntryImages, values);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = values[which].toString();
                // The change listener can refuse the value, but the dialog closes either way.
                if (callChangeListener(value)) {
                    setValue(value);
                }
                dialog.dismiss();
            }
        });
        // With no OK button, the tap itself commits the choice.
        builder.setPositiveButton(null, null);
    }
}
