/*
 * Wraps one GDAOTop database row as a playable song, so every getter and setter reads or writes
 * that row directly. Static methods load, save and delete rows through the session's GDAOTopDao.
 * get() also links the rows next to the match as previous and next entries, which Playable's skip
 * logic then walks. Image URLs are resized by rewriting a size token in the stored URL. Playback
 * always goes through the stored stream URL; songs never expose a local file descriptor.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOTop;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOTopDao;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Music extends Playable {

    /**
     * Backing row for every accessor; changes made through the setters reach the database only
     * when insertOrReplace is called with this object.
     */
    private final GDAOTop mDbTop;

    public Music() {
        // Starts from an empty row that the setters fill before it is saved.
        mDbTop = new GDAOTop();
    }

    private Music(GDAOTop dbTop) {
        mDbTop = dbTop;
    }

    /**
     * A null list gives null, and null rows are dropped, so the result can be shorter than the
     * input.
     */
    private static List<Music> convertList(List<GDAOTop> list) {
        if (list == null) {
            return null;
        }

        ArrayList<Music> result = new ArrayList<>();

        for (GDAOTop top : list) {
            if (top != null) {
                result.add(new Music(top));
            }
        }

        return result;
    }

    public static void delete(DaoSession session, long id) {
        GDAOTopDao daoTop = session.getGDAOTopDao();
        daoTop.deleteByKey(id);
    }

    /**
     * Scans every row in loadAll order; the row whose id matches becomes the result, and its
     * neighbours in that order are attached as previous and next. For ids [5, 9, 12], id 9 gets
     * previous 5 and next 12, while id 5 gets no previous. No match returns null. The neighbours
     * are fresh objects with no links of their own, so if one is disabled, Playable's skip walk
     * stops there and returns null.
     */
    public static Music get(DaoSession session, long id) {
        GDAOTopDao gdaoTopDao = session.getGDAOTopDao();
        List<GDAOTop> listOfSongs = gdaoTopDao.loadAll();
        Music music = null;
        for (int i = 0; i < listOfSongs.size(); ++i) {
            if (listOfSongs.get(i).getId() == id) {
                music = new Music(listOfSongs.get(i));
                if ((i - 1) >= 0) music.setPreviousPlayable(new Music(listOfSongs.get(i - 1)));
                if ((i + 1) < listOfSongs.size())
                    music.setNextPlayable(new Music(listOfSongs.get(i + 1)));
            }
        }
        return music;
    }

    /**
     * Saves the backing row, replacing any row that has the same key.
     */
    public static void insertOrReplace(DaoSession session, Music musicTop) {
        if (musicTop.mDbTop != null) {
            GDAOTopDao daoTop = session.getGDAOTopDao();
            daoTop.insertOrReplace(musicTop.mDbTop);
        }
    }

    public String getArtist() {
        return mDbTop.getArtist();
    }

    public void setArtist(String artist) {
        mDbTop.setArtist(artist);
    }

    public String getCountryCode() {
        return mDbTop.getCountry_code();
    }

    public void setCountryCode(String countryCode) {
        mDbTop.setCountry_code(countryCode);
    }

    /**
     * Songs have no local file, so they report a null descriptor and -1 length and offset, the
     * same "no file" values PodcastEpisode uses.
     */
    @Override
    public FileDescriptor getFileDescriptor(Context context, int quality) {
        return null;
    }

    @Override
    public long getFileDescriptorLength() {
        return -1;
    }

    @Override
    public long getFileDescriptorOffset() {
        return -1;
    }

    public Long getId() {
        return mDbTop.getId();
    }

    public void setId(Long id) {
        mDbTop.setId(id);
    }

    /**
     * Raw stored URL, or null when there is no row; getImageURL resizes it.
     */
    public String getImage() {
        if (mDbTop != null) {
            return mDbTop.getImage_url();
        }
        return null;
    }

    public void setImageUrl(String imageUrl) {
        mDbTop.setImage_url(imageUrl);
    }

    @Override
    public String getImageURL(boolean fullLoad) {
        // Uses 400 as the default maximum size.
        return getImageURL(fullLoad, 400);
    }

    @Override
    public String getImageURL(boolean fullLoad, int maxSize) {
        final String image = getImage();
        final String target = String.format(Locale.US, SIZE_TARGET_FORMAT, maxSize);

        if (image != null) {
            return image.replaceAll(SIZE_REGEX, target);
        } else {
            return "";
        }
    }

    @Override
    public Music getMusic() {
        return this;
    }

    public String getName() {
        return mDbTop.getName();
    }

    public void setName(String name) {
        mDbTop.setName(name);
    }

    @Override
    public long getObjectId() {
        // Unboxes the Long id, so the id must be set before this is called.
        return getId();
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public int getPlayerTypeFlags() {
        // Seekable only, so isSeekable() is true for songs.
        return Playable.PLAYER_SEEKABLE;
    }

    @Override
    public String getSearchString() {
        // Gives "name artist"; a missing part is printed as "null".
        return String.format("%s %s", getName(), getArtist());
    }

    @Override
    public int getSelectedEntityType() {
        // Songs use 2, while Podcast and PodcastEpisode use 1.
        return 2;
    }

    public String getSpotifyId() {
        return mDbTop.getSpotify_id();
    }

    public void setSpotifyId(String spotifyId) {
        mDbTop.setSpotify_id(spotifyId);
    }

    public String getStreamUrl() {
        return mDbTop.getStream_url();
    }

    public void setStreamUrl(String stream_url) {
        mDbTop.setStream_url(stream_url);
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return getArtist();
    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    @Override
    public boolean isPausable() {
        return true;
    }

    /**
     * Songs keep no loading state: this returns null and isLoading ignores its argument.
     */
    @Override
    public Boolean getLoading() {
        return null;
    }

    @Override
    public void isLoading(boolean loading) {
    }

    /**
     * Always exactly one stream, built from the stored stream URL.
     */
    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> result = new ArrayList<>();
        URLWrapper urlWrapper = new URLWrapper(mDbTop.getStream_url());
        result.add(new StreamWrapper(urlWrapper));
        return result;
    }

    @Override
    public long getRank() {
        // Every song has rank 0.
        return 0;
    }

    /**
     * Size token pattern and its replacement, used by getImageURL(boolean, int).
     */
    private static final String SIZE_REGEX = "\\d+x\\d+b";
    private static final String SIZE_TARGET_FORMAT = "%1$dx%1$db";
}
