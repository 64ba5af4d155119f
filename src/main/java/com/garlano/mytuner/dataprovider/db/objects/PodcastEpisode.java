/*
 * Represents one episode of a podcast, filled by Gson from JSON. It plays a downloaded mp3 in the
 * public podcasts directory when that file exists, and otherwise streams its media URL.
 * getFileDescriptor must run before the offset and length getters, because it is what fills them.
 * Episodes compare and hash by media URL, take their object id and image from the parent podcast,
 * and record play results as AppPodcastEvent rows.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PodcastEpisode extends Playable {

    private static final long serialVersionUID = 7221644555389964947L;

    /**
     * JSON keys that Gson maps onto these public fields.
     */
    @SerializedName("id")
    public Long mId;
    @SerializedName("media_url")
    public String mMediaUrl;
    @SerializedName("publish_date")
    public String mPublishDate;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("rank")
    public long mRanking;

    /**
     * Set by getFileInfo, where -1 offset and length mean no downloaded copy. Until
     * getFileDescriptor runs, offset and length hold 0, not -1.
     */
    public FileDescriptor mFileDescriptor;
    public long mFileDescriptorOffset;
    public long mFileDescriptorLength;
    private boolean mLoading = false;
    /**
     * Parent podcast; it supplies the image, the object id and the podcast id used in events.
     */
    private Podcast mPodcast;
    private int mDownloadProgress = 0;
    /**
     * Open descriptor kept so the next lookup can close it; it is transient, so it is not
     * serialized.
     */
    private transient AssetFileDescriptor mAssetFileDescriptor;

    @Override
    public boolean equals(Object obj) {
        // Identity is the media URL alone, matching hashCode: two episode objects with the same
        // URL are equal whatever their ids.
        return (obj instanceof PodcastEpisode) && (mMediaUrl.equals(((PodcastEpisode) obj).mMediaUrl));
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public long getEpisodeId() {
        return mId;
    }

    @Override
    public FileDescriptor getFileDescriptor(Context context, int quality) {

        // Refreshes the descriptor fields from the download on every call.
        getFileInfo(context);
        return mFileDescriptor;

    }

    @Override
    public long getFileDescriptorLength() {
        // Returns the field in both cases; -1 means no local file.
        if (mFileDescriptorLength != -1) {
            return mFileDescriptorLength;
        } else return -1;
    }


    @Override
    public long getFileDescriptorOffset() {
        if (mFileDescriptorOffset != -1) {
            return mFileDescriptorOffset;
        } else return -1;
    }


    @Override
    public String getImageURL(boolean fullLoad) {
        // The image comes from the parent podcast; without one this returns null, not "".
        if (mPodcast != null) {
            return mPodcast.getImageURL(fullLoad);
        }

        return null;
    }

    @Override
    public String getImageURL(boolean fullLoad, int maxSize) {
        if (mPodcast != null) {
            return mPodcast.getImageURL(fullLoad, maxSize);
        }

        return null;
    }

    @Override
    public Boolean getLoading() {
        return mLoading;
    }

    @Override
    public void isLoading(boolean isLoading) {
        mLoading = isLoading;
    }

    @Override
    public Music getMusic() {
        return null;
    }

    @Override
    public long getObjectId() {
        // Every episode of a podcast reports that podcast's id, and -1 when there is no parent.
        if (mPodcast == null) {
            return -1;
        } else {
            return mPodcast.getObjectId();
        }
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public int getPlayerTypeFlags() {
        return Playable.PLAYER_SEEKABLE;
    }

    public Podcast getPodcast() {
        return mPodcast;
    }

    public void setPodcast(Podcast podcast) {
        mPodcast = podcast;
    }

    @Override
    public long getRank() {
        return mRanking;
    }

    @Override
    public String getSearchString() {
        // Search text is the title followed by the publish date.
        return mTitle + " " + mPublishDate;
    }

    @Override
    public int getSelectedEntityType() {
        return 1;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return mPublishDate;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return mTitle;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> result = new ArrayList<>();
        URLWrapper urlWrapper = new URLWrapper(mMediaUrl);
        result.add(new StreamWrapper(urlWrapper));
        return result;
    }

    @Override
    public int hashCode() {
        return mMediaUrl != null ? mMediaUrl.hashCode() : 0;
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    /**
     * Saves a failed-play event with the podcast and episode ids; nothing is saved without a
     * parent podcast.
     */
    public void reportError(DaoSession session) {
        if (mPodcast != null) {
            AppPodcastEvent event = new AppPodcastEvent();
            event.setPodcastId(mPodcast.getId());
            event.setEpisodeId(mId);
            event.setSuccess(false);
            AppPodcastEvent.save(session, event);
        }
    }

    /**
     * Saves a successful-play event only when the parent podcast, the start date and the play date
     * are all set, so setStartDateToNow and setPlayDateToNow must run first. timePlayed arrives in
     * milliseconds and is stored as whole seconds: 90500 becomes 90.
     */
    public void reportSuccess(DaoSession session, long timePlayed) {
        String startDate = null;
        String playDate = null;
        if (getStartDate() != null) {
            startDate = DateTimeHelpers.formatDateToServer(getStartDate());
        }
        if (getPlayDate() != null) {
            playDate = DateTimeHelpers.formatDateToServer(getPlayDate());
        }

        if (mPodcast != null && startDate != null && playDate != null) {
            AppPodcastEvent event = new AppPodcastEvent();
            event.setPodcastId(mPodcast.getId());
            event.setEpisodeId(mId);
            event.setStartDate(startDate);
            event.setTimePlayed(timePlayed / 1000);
            event.setPlayDate(playDate);
            event.setSuccess(true);
            AppPodcastEvent.save(session, event);
        }

    }

    private void getFileInfo(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        // Resolves to <public podcasts dir>/myTuner/podcasts/<podcastId>_<id>.mp3, the name a
        // download is saved under, so podcast 12 and id 42 map to "…/myTuner/podcasts/12_42.mp3".
        final String podcastsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString() + "/myTuner/podcasts";

        File podcastsDirectory = new File(podcastsPath);
        // Requires mId to be non-null. With no parent podcast, the object id is -1, so the path
        // becomes "-1_42.mp3".
        File file_podcast = new File(podcastsDirectory + "/" + getObjectId() + "_" + mId.toString() + ".mp3");
        Uri uri_podcast = Uri.fromFile(file_podcast);
        AssetFileDescriptor assetRaw = null;
        // Closes any descriptor left from an earlier call before opening a new one.
        mAssetFileDescriptor = closeDescriptor(mAssetFileDescriptor);
        try {
            // The file is opened only if it exists. An IOException is printed and leads to the
            // no-file branch below.
            if (file_podcast.exists())
                assetRaw = contentResolver.openAssetFileDescriptor(uri_podcast, "r");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetRaw != null) {
            mAssetFileDescriptor = assetRaw;
            mFileDescriptor = assetRaw.getFileDescriptor();
            mFileDescriptorOffset = assetRaw.getStartOffset();
            /* get the fd length */
            mFileDescriptorLength = assetRaw.getLength();
        } else {
            // Offset and length of -1 tell the player there is no local copy to read.
            mFileDescriptorOffset = -1;
            mFileDescriptorLength = -1;
        }
    }

    /**
     * Progress is kept only in memory and read back through getDownloadProgress.
     */
    public void setmDownloadProgress(int mDownloadProgress) {
        this.mDownloadProgress = mDownloadProgress;
    }
}
