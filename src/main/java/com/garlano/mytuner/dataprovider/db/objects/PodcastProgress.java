/*
 * Represents a podcast episode stored on the device as a Playable item. It converts to and from
 * the GDAOPodcastEpisode database row through get, insertOrReplace and delete. getAll instead
 * rebuilds entries from the downloaded files, reading podcast and episode ids from each file name
 * and matching them against episodes fetched through API. For playback, getFileDescriptor opens
 * the file through the ContentResolver and stores the descriptor, offset and length, which the
 * offset and length getters then report. Those getters therefore give meaningful values only after
 * getFileDescriptor has run.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOPodcastEpisode;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PodcastProgress extends Playable{

    /**
     * No constructor or method in this class assigns this field, yet the fallback file name in
     * getFileInfo reads the podcast id through getPodcast.
     */
    private Podcast mPodcast;

    @SerializedName("id")
    public long mId;

    @SerializedName("rank")
    public long mRank;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("publish_date")
    public String mPublishDate;

    @SerializedName("current_time")
    public long mCurrentTime;

    @SerializedName("total_time")
    public long mTotalTime;

    @SerializedName("image_id")
    public long mImageId;

    /**
     * Name of the file inside the podcasts folder, with its extension. When null, getFileInfo
     * builds "<podcastId>_<episodeId>.mp3" instead.
     */
    @SerializedName("filename")
    public String mFileName;

    public PodcastProgress(long mId, long mRank, String mTitle, String mPublishDate, long mCurrentTime, long mTotalTime, long mImageId, String mFileName) {
        this.mId = mId;
        this.mRank = mRank;
        this.mTitle = mTitle;
        this.mPublishDate = mPublishDate;
        this.mCurrentTime = mCurrentTime;
        this.mTotalTime = mTotalTime;
        this.mImageId = mImageId;
        this.mFileName = mFileName;
    }

    public PodcastProgress() {}

    private PodcastProgress(GDAOPodcastEpisode gdaoPodcastEpisode) {
        this.mId = gdaoPodcastEpisode.getId();
        this.mRank = gdaoPodcastEpisode.getRank();
        this.mTitle = gdaoPodcastEpisode.getTitle();
        this.mPublishDate = gdaoPodcastEpisode.getPublish_date();
        this.mCurrentTime = gdaoPodcastEpisode.getCurrent_time();
        this.mTotalTime = gdaoPodcastEpisode.getTotal_time();
        this.mImageId = gdaoPodcastEpisode.getImage_id();
        this.mFileName = gdaoPodcastEpisode.getFilename();
    }

    private GDAOPodcastEpisode convertToDb() {
        // The arguments must follow the GDAOPodcastEpisode constructor's parameter order. Most are
        // long, so swapping two of them would still compile and store the values in the wrong
        // columns.
        return new GDAOPodcastEpisode(mId, mRank, mTitle, mPublishDate, mCurrentTime, mTotalTime, mImageId, mFileName);
    }

    public static PodcastProgress get(DaoSession daoSession, long id) {
        // Returns null when no row has this id.
        GDAOPodcastEpisode gdaoPodcastEpisode = daoSession.getGDAOPodcastEpisodeDao().loadByRowId(id);
        if (gdaoPodcastEpisode != null) {
            return new PodcastProgress(gdaoPodcastEpisode);
        } else {
            return null;
        }
    }


    /**
     * Makes one API.getPodcastEpisodes call for each file whose podcast id is found in the
     * database, so the cost grows with the number of downloaded files.
     */
    public static List<PodcastProgress> getAll(DaoSession daoSession, Context context) {
        List<PodcastProgress> ret = new ArrayList<>();

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString();
        String podcastPath =  root + "/myTuner/podcasts";

        File podcastDirectory = new File(podcastPath);
        // Creates the folder on first use. The second exists check covers a failed mkdirs, in
        // which case an empty list is returned.
        if (!podcastDirectory.exists( ))
            podcastDirectory.mkdirs( );

        if (podcastDirectory.exists()) {

            File[] files = podcastDirectory.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read, and then
            // the result is empty.
            if (files != null) {
                for (final File fileEntry : files) {
                    // File names are "<podcastId>_<episodeId>.<ext>"
                    String[] ids = fileEntry.getName().replaceFirst("[.][^.]+$", "").split("_");
                    try {
                        // A name without "_", or with a non-numeric id, throws here or at ids[1]
                        // and that file is skipped.
                        Podcast podcast = Podcast.get(daoSession, Long.parseLong(ids[0]));

                        if (podcast != null) {
                            List<PodcastEpisode> episodes = API.getPodcastEpisodes(podcast);

                            if (episodes != null) {
                                for (final PodcastEpisode episode : episodes) {
                                    // Compares as text, so an id of 456 matches "456" but not
                                    // "0456".
                                    if (String.valueOf(episode.mId).equals(ids[1])) {
                                        // A rebuilt entry starts with zero current and total time.
                                        // It takes its rank from the episode's ranking and stores
                                        // the podcast's id in mImageId, which the getImageURL
                                        // methods then return.
                                        ret.add(new PodcastProgress(
                                                        episode.mId,
                                                        episode.mRanking,
                                                        episode.mTitle,
                                                        episode.mPublishDate,
                                                        0,
                                                        0,
                                                        episode.getPodcast().mId,
                                                        fileEntry.getName()
                                                )
                                        );
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure skips only this file; entries already collected are kept.
                        continue;
                    }
                }
            }
        }
        return ret;
    }


    public Podcast getPodcast() { return this.mPodcast; }

    @Override
    public String getObjectName() { return null; }

    @Override
    public Music getMusic() { return null; }

    @Override
    public int getPlayerTypeFlags() {
        return 1;
    }

    @Override
    public int getSelectedEntityType() {
        return 1;
    }

    @Override
    public String getSearchString() {
        return null;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return this.mPublishDate;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return this.mTitle;
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    public FileDescriptor mFileDescriptor;
    public long mFileDescriptorOffset;
    public long mFileDescriptorLength;
    /**
     * Holds the open AssetFileDescriptor that mFileDescriptor came from. It is transient, so Java
     * serialization and Gson's default settings skip it.
     */
    private transient AssetFileDescriptor mAssetFileDescriptor;

    /**
     * Resolves the episode file and refreshes the three public descriptor fields from it.
     */
    private void getFileInfo(Context context) {

        ContentResolver resolver = context.getContentResolver();

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString();
        String podcastPath = root + "/myTuner/podcasts";

        File file;

        if (mFileName != null) {
            file = new File(podcastPath + "/" + mFileName);
        } else {
            // Fallback name example: podcast id 123 and episode 456 give "123_456.mp3".
            file = new File(podcastPath + "/" + getPodcast().getId() + "_" + String.valueOf(mId) + ".mp3");
        }

        Uri uri = Uri.fromFile(file);

        AssetFileDescriptor assetFileDescriptor = null;
        // The descriptor held from an earlier call is passed to closeDescriptor, and the field
        // takes its result before the new file is opened.
        mAssetFileDescriptor = closeDescriptor(mAssetFileDescriptor);

        try {
            // When the file is missing, nothing is opened and the -1 branch below runs.
            if (file.exists()) {
                assetFileDescriptor = resolver.openAssetFileDescriptor(uri, "r");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (assetFileDescriptor != null) {
            mAssetFileDescriptor = assetFileDescriptor;
            this.mFileDescriptor = assetFileDescriptor.getFileDescriptor();
            this.mFileDescriptorOffset = assetFileDescriptor.getStartOffset();
            this.mFileDescriptorLength = assetFileDescriptor.getLength();
        } else {
            // Offset and length become -1, but mFileDescriptor keeps whatever value an earlier
            // call left. Callers should therefore check the offset or length before using the
            // descriptor.
            this.mFileDescriptorOffset = -1;
            this.mFileDescriptorLength = -1;
        }
    }

    public static void insertOrReplace(DaoSession daoSession, PodcastProgress podcastProgress) {
        // A null argument is ignored. A row with the same key is overwritten rather than
        // duplicated.
        if (podcastProgress != null)
            daoSession.getGDAOPodcastEpisodeDao().insertOrReplace( podcastProgress.convertToDb() );
    }

    public static void delete(DaoSession daoSession, long id) {
        daoSession.getGDAOPodcastEpisodeDao().deleteByKey( id );
    }

    public FileDescriptor getFileDescriptor(Context context, int state) {
        // The file is reopened on every call, so the offset and length getters reflect the most
        // recent call.
        this.getFileInfo(context);
        return this.mFileDescriptor;
    }

    public long getFileDescriptorOffset() {
        return this.mFileDescriptorOffset == -1 ? -1 : this.mFileDescriptorOffset;
    }

    public long getFileDescriptorLength() {
        return this.mFileDescriptorLength == -1 ? -1 : this.mFileDescriptorLength;
    }

    @Override
    public void isLoading(boolean value) {
    }

    @Override
    public long getObjectId() {
        return this.mId;
    }

    public long getRank() {
        return mRank;
    }

    @Override
    public String getImageURL(boolean cover, int radius) {
        // Both overloads ignore cover and radius and return the stored id as decimal text, for
        // example 789 becomes "789".
        return String.valueOf(mImageId);
    }

    @Override
    public String getImageURL(boolean cover) {
        return String.valueOf(mImageId);
    }

    @Override
    public List<StreamWrapper> getUrls() {
        return null;
    }

    public long getmRank() {
        return mRank;
    }

    public void setmRank(long mRank) {
        this.mRank = mRank;
    }

    public long getmId() {
        return mId;
    }

    public void setmId(long mId) {
        this.mId = mId;
    }

    public long getmTotalTime() {
        return mTotalTime;
    }

    public void setmTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public long getmCurrentTime() {
        return mCurrentTime;
    }

    public void setmCurrentTime(long mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    public String getmPublishDate() {
        return mPublishDate;
    }

    public void setmPublishDate(String mPublishDate) {
        this.mPublishDate = mPublishDate;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }


    public long getmImageId() {
        return mImageId;
    }

}
