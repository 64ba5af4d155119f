/*
 * Serves as the base for everything the player can play. Subclasses say where the audio comes
 * from: a local file descriptor with offset and length, or a list of stream URLs. They also supply
 * player flags. The base keeps one-time playback timestamps, a source label and previous/next
 * links. Enabled state is stored as UserSelectedEntity records, and
 * getNextPlayable/getPreviousPlayable skip disabled entries by following those links.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public abstract class Playable implements NavigationEntityItem, UserSelectable {

    private static final long serialVersionUID = -1589094981643071885L;

    public static final String DATA_TYPE_RADIO = "RADIO";
    public static final String DATA_TYPE_SONG = "SONG";
    public static final String DATA_TYPE_PODCAST = "PODCAST";
    public static final String DATA_TYPE_PODCAST_EPISODE = "PODCAST_EPISODE";
    public static final String DATA_TYPE_OTHER = "OTHER";

    /**
     * Bit flags returned by getPlayerTypeFlags; PLAYER_NORMAL sets no bits.
     */
    public static final int PLAYER_NORMAL = 0;
    public static final int PLAYER_SEEKABLE = 1;
    public static final int PLAYER_RECORDABLE = 2;

    private String source;

    /**
     * Each date is set once, by its setXToNow method, and is never cleared here.
     */
    private Date mStartDate;
    private Date mEndDate;
    private Date mPlayDate;
    /**
     * Neighbour links set by whoever builds the list, for example Music.get.
     */
    private Playable mNextPlayable;
    private Playable mPreviousPlayable;

    /** Closes the descriptor that an earlier data-source call opened; returns null for the caller's field. */
    static AssetFileDescriptor closeDescriptor(AssetFileDescriptor descriptor) {
        // Close errors are only printed. The method always returns null, so "field =
        // closeDescriptor(field)" also clears the reference.
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Playable)) {
            return false;
        }
        // Two objects are equal when they are the same object, or when they have the same concrete
        // class and the same getObjectId(). A Music and a Radio with equal ids are therefore not
        // equal.
        return (this == o) || getClass().equals(o.getClass()) && (getObjectId() == ((Playable) o).getObjectId());
    }

    public abstract Music getMusic();

    public abstract FileDescriptor getFileDescriptor(Context context, int quality);

    public abstract List<StreamWrapper> getUrls();

    public abstract long getFileDescriptorLength();

    public abstract long getFileDescriptorOffset();

    public abstract boolean isPausable();

    public abstract int getPlayerTypeFlags();

    public boolean isSeekable() {
        // Tests only the seekable bit: flags 3 (seekable plus recordable) give true, while 2 gives
        // false.
        return (getPlayerTypeFlags() & PLAYER_SEEKABLE) == PLAYER_SEEKABLE;
    }

    /**
     * By default, no position ever counts as having reached a limit.
     */
    public boolean testReachedLimit(long positionInMillis) {
        return false;
    }

    public String getPlayableType() {
        // Type is decided by concrete class; any other subclass reports OTHER.
        if (this instanceof Radio) return DATA_TYPE_RADIO;
        if (this instanceof PodcastEpisode) return DATA_TYPE_PODCAST_EPISODE;
        if (this instanceof Music) return DATA_TYPE_SONG;
        return DATA_TYPE_OTHER;
    }

    @Override
    public boolean isEnabled(DaoSession session) {
        // An entry counts as disabled while a UserSelectedEntity record of SUBTYPE_DISABLED exists
        // for it.
        return !UserSelectedEntity.isUserSelectedEntity(session, this, UserSelectedEntity.SUBTYPE_DISABLED);
    }

    @Override
    public void setEnabled(Context context, DaoSession session, boolean value) {
        // Enabling removes the disabled record, and disabling creates one with 0 as its last
        // argument.
        if (value) {
            UserSelectedEntity.delete(context, session, this, UserSelectedEntity.SUBTYPE_DISABLED);
        } else {
            UserSelectedEntity.create(context, session, this, UserSelectedEntity.SUBTYPE_DISABLED, 0);
        }
    }

    public void setSource(String source) {

        // A new value is taken when no source is set yet (null or empty) or when the new value is
        // not "". An existing "search" therefore survives setSource(""), but setSource("home") or
        // setSource(null) replaces it.
        if (this.source == null || this.source.isEmpty() || !"".equals(source)) {
            this.source = source;
            Log.d("MP", "Playing From: " + this.source);

        }

    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Passes a null Context, and both the title and the subtitle must be non-null for the
        // toString calls to succeed.
        return getClass().getSimpleName() + " - " + getObjectId() + " (" + getTitle(null).toString() + " - " + getSubTitle(null).toString() + ")";
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDateToNow() {
        // Only the first call records the time; later calls keep it.
        if (mStartDate == null) {
            mStartDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDateToNow() {
        if (mEndDate == null) {
            mEndDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public Date getPlayDate() {
        return mPlayDate;
    }

    public void setPlayDateToNow() {
        if (mPlayDate == null) {
            mPlayDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public Playable getNextPlayable(DaoSession session) {
        // Follows next links while an entry is disabled, with each hop using that neighbour's own
        // links. For A→B(disabled)→C this returns C, and it returns null if the chain runs out.
        Playable nextPlayable = mNextPlayable;
        while (nextPlayable != null && !nextPlayable.isEnabled(session)) {
            nextPlayable = nextPlayable.getNextPlayable(session);
        }
        return nextPlayable;

    }

    public void setNextPlayable(Playable nextPlayable) {
        mNextPlayable = nextPlayable;
    }

    public Playable getPreviousPlayable(DaoSession session) {
        // Mirrors getNextPlayable, walking the previous links instead.
        Playable previousPlayable = mPreviousPlayable;
        while (previousPlayable != null && !previousPlayable.isEnabled(session)) {
            previousPlayable = previousPlayable.getPreviousPlayable(session);
        }
        return previousPlayable;
    }

    public void setPreviousPlayable(Playable previousPlayable) {
        this.mPreviousPlayable = previousPlayable;
    }
}
