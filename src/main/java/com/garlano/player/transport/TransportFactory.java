/*
 * Maps a URL protocol name to a new transport for it, a fresh instance on each call.
 */
package com.garlano.player.transport;

import stream.source.FileDataSource;
import stream.source.HttpDataSource;
import stream.source.HttpsDataSource;

public final class TransportFactory {

    /** Null for a protocol with no transport. */
    public static AbsTransport getTransport(String protocol) {
        // Matching is exact and case-sensitive, so "HTTP" returns null. A null protocol throws
        // NullPointerException, as any switch on a null String does.
        switch (protocol) {
            case "http":
                return new HttpDataSource();
            case "https":
                return new HttpsDataSource();
            case "file":
                return new FileDataSource();
            default:
                return null;
        }
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private TransportFactory() {
    }
}
