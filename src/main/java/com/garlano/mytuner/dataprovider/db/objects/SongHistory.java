/*
 * Represents one song from a play history as a Playable, with its public fields filled by Gson
 * from the JSON keys in the SerializedName annotations. Title, subtitle, search text, object name
 * and image all come from the track name, artist name and large artwork URL. Playback goes through
 * getUrls, which wraps the preview URL in a single StreamWrapper keyed by the iTunes song id. Most
 * player hooks return fixed values: not pausable, no file descriptor, no loading state and rank 0.
 * The radio it belongs to has no SerializedName key and is attached through setRadio.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class SongHistory extends Playable
{

    /* ------------------------------------------------------------------------------------------ */
    /* ----- Attributes --------------------------------------------------------------------------- */
    /* ------------------------------------------------------------------------------------------ */
    @SerializedName("start_date")
    public Long mStartDate;
    @SerializedName("metadata")
    public String mMetadata;
    @SerializedName("itunes_song_id")
    public Long mItunesSongId;
    @SerializedName("artist_name")
    public String mArtistName;
    @SerializedName("track_name")
    public String mTrackName;
    @SerializedName("preview_url")
    public String mPreviewUrl;
    @SerializedName("store_url")
    public String mStoreurl;
    @SerializedName("artwork_url_small")
    public String mArtworkUrlSmall;
    @SerializedName("artwork_url_large")
    public String mArtworkUrlLarge;

    private Radio mRadio;
    private static final long serialVersionUID = 7221644555389964947L;
	/* ------------------------------------------------------------------------------------------ */
	/* ----- Getters / Setters -------------------------------------------------------------------*/
	/* ------------------------------------------------------------------------------------------ */

    @Override
    public boolean isPausable() {
        return false;
    }

    @Override
    public int getPlayerTypeFlags() {
        return 0;
    }

    @Override
    public int getSelectedEntityType() {
        return 2;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return mTrackName;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        // A missing artist becomes an empty string so the subtitle is never null; getTitle has no
        // such guard and returns null when the track name is absent.
        return mArtistName != null ? mArtistName : "";
    }

    @Override
    public FileDescriptor getFileDescriptor(Context context, int duration) {
        return null;
    }

    @Override
    public long getFileDescriptorOffset() {
        // The -1 offset and length pair with the null descriptor from getFileDescriptor, so no
        // file-backed playback is offered.
        return -1;
    }

    @Override
    public long getFileDescriptorLength() {
        return -1;
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean loading) {

    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public String getSearchString() {
        // String concatenation turns a null part into the text "null", for example track "Song"
        // with no artist gives "Song null".
        return mTrackName + " " + mArtistName;
    }


    public Long getmStartDate() {
        return mStartDate;
    }

    public void setmStartDate(Long mStartDate) {
        this.mStartDate = mStartDate;
    }


    public Radio getRadio() {
        return mRadio;
    }

    public void setRadio(Radio mRadio) {
        this.mRadio = mRadio;
    }

    @Override
    public Music getMusic() {
        return null;
    }

    @Override
    public long getObjectId() {
        // Unboxes mItunesSongId, so it must be set before this is called or a NullPointerException
        // follows.
        return mItunesSongId;
    }

    @Override
    public String getObjectName() {
        return mArtistName != null ? mArtistName : "";
    }

    @Override
    public String getImageURL(boolean thumb) {
        // The thumb flag is ignored; the large artwork URL is returned in every case.
        return mArtworkUrlLarge;
    }

    @Override
    public String getImageURL(boolean thumb, int wantedsize) {
        // The wanted size is ignored as well; both overloads give the same large artwork URL.
        return getImageURL(thumb);
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> result = new ArrayList<StreamWrapper>();

        // The list always holds exactly one StreamWrapper whose only unresolved entry is the
        // preview URL; as in getObjectId, a null song id fails when unboxed into the long stream
        // id.
        result.add(new StreamWrapper(mItunesSongId, getSource(), new URLWrapper(mPreviewUrl)));

        return result;
    }
}
