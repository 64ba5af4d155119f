/*
 * Supplies the offline song list from a bundled JSON asset. getEntityItems parses each entry into
 * a BundledMusic, sorts the list, and chains neighbours as next/previous playables so playback can
 * step through it. The entity shows the songs in a BundledMusicNavigationListFragment with toggle
 * rows, and the list is filterable but not refreshable.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.application.fragments.navigation.BundledMusicNavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.BundledMusic;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundledMusicEntity extends NavigationEntity<BundledMusic> {

    private static final long serialVersionUID = 3452018825802442875L;

    public BundledMusicEntity() {
    }

    public BundledMusicEntity(NavigationEntity<? extends NavigationEntityItem> previousEntity) {
        super(previousEntity);
    }

    @Override
    public List<BundledMusic> getEntityItems(Context context, Bundle data) {

        // A new list is built on every call; a null context returns it empty.
        List<BundledMusic> mBundledMusicsList = new ArrayList<>();
        if (context == null) {
            return mBundledMusicsList;
        }
        try {

            InputStream stream = context.getAssets().open("music.json");
            // available() is taken as the full asset length and one read fills the buffer, so the
            // whole JSON text is decoded in one piece as UTF-8.
            int size = stream.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer);
            stream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);

            JSONArray array = new JSONArray(json);

            // Elements that are not objects are skipped; missing keys fall back to 0, empty
            // strings or false, so an object is never dropped for missing fields.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {

                    BundledMusic bundledMusic = new BundledMusic();
                    bundledMusic.mId = object.optLong("id", 0);
                    bundledMusic.mTitle = object.optString("title", "");
                    bundledMusic.mArtist = object.optString("author", "");
                    bundledMusic.mImageUrl = object.optString("image", "");
                    bundledMusic.mFileName = object.optString("filename", "");
                    bundledMusic.mWikiUrl = object.optString("wikipedia", "");
                    bundledMusic.mFreeVersion = object.optBoolean("free", false);

                    mBundledMusicsList.add(bundledMusic);
                }
            }

            // Sorting uses BundledMusic's natural order and has to come before the linking, so
            // that next and previous follow the sorted order.
            Collections.sort(mBundledMusicsList);

            // Chains neighbours both ways: for sorted [A, B, C], A.next is B, B.previous is A,
            // B.next is C and C.previous is B; this loop sets no previous for A and no next for C.
            BundledMusic prevBundledMusic = null;
            for (BundledMusic bundledMusic : mBundledMusicsList) {
                if (prevBundledMusic != null) {
                    prevBundledMusic.setNextPlayable(bundledMusic);
                    bundledMusic.setPreviousPlayable(prevBundledMusic);
                }
                prevBundledMusic = bundledMusic;
            }

        } catch (IOException | JSONException e) {
            // An I/O or JSON error is only logged. Because the array is parsed before any item is
            // added, the caller then gets an empty list rather than an exception.
            e.printStackTrace();
        }

        return mBundledMusicsList;
    }

    @Override
    public Fragment getFragment() {
        return BundledMusicNavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        // Passes an empty string as the header's format argument; a null context yields an empty
        // title.
        return context != null ? context.getString(R.string.TRANS_HEADER_TITLE_OFFLINE_SONGS, "") : "";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_toggle;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }
}
