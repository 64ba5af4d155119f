/*
 * Singleton holding the playable items of the last list loaded for the car screens, used to answer
 * next/previous queries. setPlaylist rebuilds the list from navigation items, keeping Radio and
 * PodcastEpisode entries in order, and broadcasts CAR_PLAYLIST_CHANGED; getNext and getPrevious
 * return list neighbours when the playable is in the list and otherwise fall back to the
 * playable's own getters backed by the application DAO session.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.ArrayList;
import java.util.List;

public class CarPlaylistManager {

    private final ArrayList<Playable> mCurrentPlaylist = new ArrayList<>();
    private static CarPlaylistManager sInstance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static CarPlaylistManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarPlaylistManager();
        }

        return sInstance;
    }

    public Playable getNext(Playable playable) {
        if(playable == null) {
            return null;
        }

        // indexOf matches by equals, so an equal playable object found in the list counts as a
        // member.
        final int index = mCurrentPlaylist.indexOf(playable);

        // Example with list [A, B, C]: getNext(B) returns C, getNext(C) returns null because 2 is
        // the last index, and a playable X not in the list returns X.getNextPlayable.
        if (index != -1) {
            // Playable is from current playlist so we can use it
            if (index < mCurrentPlaylist.size() - 1) {
                return mCurrentPlaylist.get(index + 1);
            }
        } else {
            // Use playable default getters
            return playable.getNextPlayable(MyApplication.getInstance().getDaoSession());
        }

        return null;
    }

    public Playable getPrevious(Playable playable) {
        if(playable == null) {
            return null;
        }

        final int index = mCurrentPlaylist.indexOf(playable);

        if (index != -1) {
            // Playable is from current playlist and we can use it
            if (index > 0) {
                return mCurrentPlaylist.get(index - 1);
            }
        } else {
            // Use playable default getters
            return playable.getPreviousPlayable(MyApplication.getInstance().getDaoSession());
        }

        return null;
    }

    /**
     * Runs the full getNext lookup, including the DAO fallback, just to test for null.
     */
    public boolean hasNext(Playable playable) {
        return getNext(playable) != null;
    }

    public boolean hasPrevious(Playable playable) {
        return getPrevious(playable) != null;
    }

    public void setPlaylist(Context context, List<? extends NavigationEntityItem> result) {
        if(result != null) {
            // The list is rebuilt from scratch; favorites are unwrapped and only Radio and
            // PodcastEpisode items are kept, in result order.
            mCurrentPlaylist.clear();
            for (int i = 0, size = result.size(); i < size; ++i) {
                NavigationEntityItem item = result.get(i);
                if (item instanceof FavoriteEntityItem) {
                    item = ((FavoriteEntityItem) item).getItem();
                }
                if (item instanceof Radio || item instanceof PodcastEpisode) {
                    mCurrentPlaylist.add((Playable) item);
                }
            }

            // The event is sent only for a non-null result; a null result clears the list without
            // any broadcast.
            EventsHelper.sendEvent(context, "com.garlano.mytuner.events.CAR_PLAYLIST_CHANGED");
        } else {
            mCurrentPlaylist.clear();
        }
    }
}
