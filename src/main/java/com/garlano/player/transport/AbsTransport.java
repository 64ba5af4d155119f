package com.garlano.player.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A connection to a stream or playlist URL. The transports are stream.source.DataSource and its
 * HTTP, HTTPS and file sources.
 */
public interface AbsTransport {

    void setURL(URL url);

    void connect() throws IOException;

    String getRedirectLocation();

    /** True when the body can be read as a playlist through getConnection. */
    boolean isPotentialPlaylist();

    InputStream getConnection();

    void close();

    static void safeClose(AbsTransport transport) {
        if (transport != null) {
            try {
                transport.close();
            } catch (Exception ignored) {
            }
        }
    }
}
