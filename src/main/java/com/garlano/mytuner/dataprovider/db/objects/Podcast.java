/*
 * Represents a podcast show, filled by Gson from JSON keys or copied from a GDAOPodcast row.
 * Static methods save, load and delete rows through GDAOPodcastDao. get() falls back to
 * API.sPodcastCache when the database has no row. Display, search and rank come from the name,
 * artist and position. Enabled state is not stored.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOPodcast;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOPodcastDao;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Podcast implements NavigationEntityItem, UserSelectable {

    /**
     * JSON keys that Gson maps onto these public fields.
     */
    @SerializedName("artist_name")
    public String mArtistName;

    @SerializedName("name")
    public String mName;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("podcast_id")
    public long mId;

    @SerializedName("artwork_url")
    public String mArtworkUrl;

    /**
     * Position from JSON, returned as the rank; it is not stored in the database row.
     */
    @SerializedName("position")
    public int mPosition;

    public Podcast() {
    }

    /**
     * Copies the stored columns; position is not among them, so a podcast read from the database
     * has position 0.
     */
    private Podcast(GDAOPodcast daoPodcast) {
        mId = daoPodcast.getId();
        mName = daoPodcast.getName();
        mArtistName = daoPodcast.getArtist();
        mDescription = daoPodcast.getDescription();
        mArtworkUrl = daoPodcast.getImage_url();
    }

    /**
     * Constructor arguments follow the row's column order: id, name, artist, description, image
     * URL.
     */
    private GDAOPodcast convertToDb() {
        return new GDAOPodcast(mId, mName, mArtistName, mDescription, mArtworkUrl);
    }

    public static void delete(DaoSession session, long id) {
        GDAOPodcastDao daoPodcast = session.getGDAOPodcastDao();
        daoPodcast.deleteByKey(id);
    }

    /**
     * Looks in the database first, then in the in-memory cache. Any exception from the cache is
     * printed and treated as not found, so null means the podcast is in neither.
     */
    public static Podcast get(DaoSession session, long id) {
        GDAOPodcastDao daoPodcast = session.getGDAOPodcastDao();
        GDAOPodcast daoPodcastResult = daoPodcast.loadByRowId(id);
        Podcast result;

        if (daoPodcastResult != null) {
            result = new Podcast(daoPodcastResult);
        } else {
            try {
                result = API.sPodcastCache.get(id);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    /**
     * A null podcast is ignored.
     */
    public static void insertOrReplace(DaoSession session, Podcast podcast) {
        if (podcast != null) {
            session.getGDAOPodcastDao().insertOrReplace(podcast.convertToDb());
        }
    }

    public String getArtist() {
        return mArtistName;
    }

    public void setArtist(String artistName) {
        mArtistName = artistName;
    }

    public String getArtworkUrl() {
        return mArtworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        mArtworkUrl = artworkUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    @Override
    public String getImageURL(boolean fullLoad) {
        return getImageURL(fullLoad, 400);
    }

    /**
     * Same size-token rewrite as Music: "100x100bb" with maxSize 400 becomes "400x400bb". Missing
     * artwork gives "".
     */
    @Override
    public String getImageURL(boolean fullLoad, int maxSize) {
        final String target = String.format(Locale.US, SIZE_TARGET_FORMAT, maxSize);

        if (mArtworkUrl != null) {
            return mArtworkUrl.replaceAll(SIZE_REGEX, target);
        } else {
            return "";
        }
    }

    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean isLoading) {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The object id is the podcast id, which PodcastEpisode also reports for its episodes.
     */
    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public String getObjectName() {
        return null;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Rank is the position, which is 0 when the podcast came from the database.
     */
    @Override
    public long getRank() {
        return mPosition;
    }

    @Override
    public String getSearchString() {
        return String.format("%s %s", getName(), getArtist());
    }

    @Override
    public int getSelectedEntityType() {
        // Podcasts and their episodes both use 1, while songs use 2.
        return 1;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return getArtist();
    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    /**
     * No enabled state is kept: a podcast always reports false, and setEnabled ignores its
     * arguments.
     */
    @Override
    public boolean isEnabled(DaoSession session) {
        return false;
    }

    @Override
    public void setEnabled(Context context, DaoSession session, boolean value) {
    }

    @Override
    public int hashCode() {
        // Hashes the id as a Long, so id 5 gives 5.
        return Long.valueOf(mId).hashCode();
    }

    /**
     * Size token pattern and its replacement, used by getImageURL(boolean, int).
     */
    private static final String SIZE_REGEX = "\\d+x\\d+b";
    private static final String SIZE_TARGET_FORMAT = "%1$dx%1$db";
}
