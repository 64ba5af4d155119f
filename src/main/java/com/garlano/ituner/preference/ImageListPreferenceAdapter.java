/*
 * An ArrayAdapter for a list preference dialog that shows each entry with a check mark and an
 * icon. Rows are built from three parallel arrays indexed by position: titles, image names and
 * values, and the row whose value equals the selected value is checked. Each image name is first
 * looked up as a drawable resource name and, when no such drawable exists, loaded as a URL through
 * Picasso, with a placeholder while loading and on error.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class ImageListPreferenceAdapter extends ArrayAdapter<CharSequence> {
	public static int mSelectedPosition;

	static class Holder {
		public CheckedTextView mTitle;
		public ImageView mIcon;

		private Holder() {}
	}

	private Holder mHolder;
	private final int mResource;
	private final CharSequence[] mEntries;
	private final CharSequence[] mEntryImages;
	private final CharSequence[] mEntryValues;
	private final CharSequence mSelectedValue;


	public ImageListPreferenceAdapter(Context context, int resource,
									  CharSequence selectedValue, CharSequence[] entries, CharSequence[] entryImages, CharSequence[] entryValues) {
		super(context, resource, entries);

		mResource = resource;
		mEntries = entries;
		mEntryImages = entryImages;
		mEntryValues = entryValues;
		mSelectedValue = selectedValue;
	}

	@Override
	public int getPosition ( CharSequence item){
		return super.getPosition(item);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Recycled rows reuse the Holder stored in the tag, so lookups by id only happen when a
		// row is first inflated.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(mResource,parent,false);
			mHolder = new Holder();
			mHolder.mTitle = (CheckedTextView) view.findViewById(android.R.id.text1);
			mHolder.mIcon = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}

		// The item count comes from entries, so entryValues and entryImages must be at least as
		// long as entries.
		final CharSequence entryValue = mEntryValues[position];
		final CharSequence entry = mEntries[position];
		if (entry != null) {
			if (mHolder.mTitle != null) {
				mHolder.mTitle.setText(entry);
				// The selected value must not be null when a title view exists, because equals is
				// called on it.
				boolean isSelected = mSelectedValue.equals(entryValue);
				mHolder.mTitle.setChecked(isSelected);
			}
		}

		Drawable placeholderImage = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);

		// The image entry is either a drawable resource name or a URL
		CharSequence imageName = mEntryImages[position];
		// A null image name leaves the icon as it was, which for a recycled row is the previous
		// row's image.
		if (imageName != null) {
			if (mHolder.mIcon != null) {
				if (imageName.equals("")) {
					// Cancelling any pending load stops an earlier request from replacing the
					// placeholder in a recycled row.
					Picasso.with(getContext()).cancelRequest(mHolder.mIcon);
					mHolder.mIcon.setImageDrawable(placeholderImage);
				} else {
					int resID = getContext().getResources().getIdentifier(imageName.toString(), "drawable", getContext().getPackageName());
					// getIdentifier returns 0 when no drawable of that name exists, so a name such
					// as a web address falls through to the URL branch.
					if (resID != 0) {
						Picasso.with(getContext())
								.load(resID)
								.fit()
								.centerInside()
								.placeholder(placeholderImage)
								.error(placeholderImage)
								.into(mHolder.mIcon);
					} else {
						Picasso.with(getContext())
								.load(imageName.toString())
								.fit()
								.centerInside()
								.placeholder(placeholderImage)
								.error(placeholderImage)
								.into(mHolder.mIcon);
					}
				}
			}
		}

		return view;
	}
}
