package stream.source;

import com.garlano.player.transport.AbsTransport;

import pooling.Source;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Queue;
import java.util.Set;

import encoding.CharTable;

/**
 * The type of pool depends on the constructor mode: a queue for mode 1 or an identity set for mode
 * 2. Every subclass here passes 0, which leaves pool null, and their open() reads a URL from it.
 */
public abstract class DataSource implements AbsTransport {
    public Object pool;

    // Mode 1 keeps a queue of reusable sources, mode 2 an identity set of tracked objects;
    // any other mode leaves the field for subclasses.
    public DataSource(int mode) {
        if (mode != 1) {
            if (mode != 2) {
                return;
            }
            // Identity semantics: two distinct objects that are equal are tracked as separate
            // members.
            pool = Collections.newSetFromMap(new IdentityHashMap<>());
            return;
        }
        char[] characters = CharTable.characters;
        // The initial capacity of 20 matches the cap enforced in recycle.
        pool = new ArrayDeque<>(20);
    }

    @Override
    public void setURL(URL url) {
        pool = url;
    }

    @Override
    public void connect() throws IOException {
        open();
    }

    @Override
    public boolean isPotentialPlaylist() {
        return isReadable();
    }

    @Override
    public InputStream getConnection() {
        return getInputStream();
    }

    public abstract void close();

    public abstract void open() throws IOException;

    public abstract InputStream getInputStream();

    public abstract String getRedirectLocation();

    public abstract boolean isReadable();

    public abstract Source createSource();

    public abstract void onActive();

    public abstract void onIdle();

    public static void closeQuietly(DataSource dataSource) {
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (Exception ignored) {
                // Ignore
            }
        }
    }

    /**
     * Get a source from the pool of reusable sources, if possible.
     *
     * <p>A new source will be created via {@link #createSource()} if no source is available in
     * the pool.
     */
    public final Source obtain() {
        // Valid only in mode 1. In any other mode the cast or the null pool makes this throw.
        Source source = (Source) ((Queue) pool).poll();
        return source == null ? createSource() : source;
    }

    /**
     * Release a source back into the pool of reusable sources.
     */
    public final void recycle(Source source) {
        // Don't add the source to the pool if it is at its maximum size.
        if (((Queue) pool).size() < 20) {
            ((Queue) pool).offer(source);
        }
    }

    /**
     * Adds or removes an object from the tracked set, calling {@link #onActive()} when the set
     * stops being empty and {@link #onIdle()} when it becomes empty.
     */
    public final void track(Object object, boolean enabled) {
        // The size is read before the change. onActive fires only when adding to an empty set.
        // onIdle fires only when a real removal takes the set from one member to none.
        int size = ((Set) pool).size();
        if (enabled) {
            ((Set) pool).add(object);
            if (size == 0) {
                onActive();
            }
        } else {
            if (((Set) pool).remove(object) && size == 1) {
                onIdle();
            }
        }
    }
}
