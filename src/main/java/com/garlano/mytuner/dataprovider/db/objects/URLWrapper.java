/*
 * Hands out its URLs in list order through getNextURL, advancing a cursor that never moves back;
 * once every URL has been given out it returns null.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// Holds a list of URLs that are handed out one after another
public class URLWrapper {

	private static final String TAG = "URLWrapper";
	public List<String> mURLs = new ArrayList<String>();
	private int mCurrentIndex = 0;
	private boolean mDidPlay = false;

	public URLWrapper(String URLString) {
		// A null string is still added, so hasNext reports it and getNextURL returns it as null.
		mURLs.add(URLString);
	}
	
	public URLWrapper(List<String> URLStrings) {
		if (URLStrings != null) {
			mURLs.addAll(URLStrings);
		}
	}

	public boolean didPlay() {
		return mDidPlay;
	}

	public void setDidPlay(final boolean didPlay) {
		this.mDidPlay = didPlay;
	}

	public boolean hasNext() {
		Log.e(TAG, "mCurrentIndex: " + String.valueOf(mCurrentIndex) + " < mURLs.size(): " + String.valueOf(mURLs.size()));
		return mCurrentIndex < mURLs.size();
	}

	public String getNextURL() {
		String result = null;
		if (mURLs != null && hasNext()) {
			result = mURLs.get(mCurrentIndex);
			// With two URLs, the first call moves the index from 0 to 1, the second from 1 to 2,
			// and a third call finds hasNext false and returns null.
			++mCurrentIndex;
		}
		
		return result;
	}
}
