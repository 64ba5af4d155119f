/*
 * Keeps up to maxSize entries in an LruCache, and when an entry is evicted to make room, adds its
 * Integer key to the queue's zze through add.
 */
package cast.remote;

import android.util.LruCache;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.common.internal.Preconditions;

public final class MediaQueueItemCache extends LruCache {
	public final MediaQueue queue;
	
	public MediaQueueItemCache(MediaQueue queue, int maxSize) {
		super(maxSize);
		this.queue = queue;
	}
	
    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        Integer id = (Integer) key;
        MediaQueueItem item = (MediaQueueItem) oldValue;
        MediaQueueItem newItem = (MediaQueueItem) newValue;

        // LruCache also calls entryRemoved with evicted false for explicit removes and
        // replacements; those return here, so only size-driven evictions reach zze.
        if (!evicted) {
            return;
        }

        Preconditions.checkNotNull(queue.zze);
        queue.zze.add(id);
    }
}
