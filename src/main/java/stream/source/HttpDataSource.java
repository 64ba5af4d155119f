/*
 * Fetches the URL that setURL stored, using a GET. open configures an HttpURLConnection, records
 * the response code and any Location header, and keeps the response stream for getInputStream.
 * close releases the stream and disconnects. open must follow setURL, since it casts pool to a
 * URL.
 */
package stream.source;

import pooling.Source;
import streams.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpDataSource extends DataSource {
    public HttpURLConnection connection = null;
    public InputStream inputStream = null;
    /**
     * Holds -1 until open has run; a -1 reported by the connection is turned into 200.
     */
    public int responseCode = -1;
    public String redirectLocation = null;

    public HttpDataSource() {
        super(0);
    }

    @Override
    public String getRedirectLocation() {
        return redirectLocation;
    }

    @Override
    public void close() {
        Util.closeQuietly(inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void open() throws IOException {
        URL uri = (URL) pool;
        connection = (HttpURLConnection) uri.openConnection();
        connection.setInstanceFollowRedirects(true);
        // Both timeouts are in milliseconds, so connecting and each read may wait up to six
        // seconds before failing with an exception.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "curl/7.51.0");
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        // setRequestProperty replaces any earlier value for the same header, so the request goes
        // out with identity encoding only.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // getResponseCode sends the request; any IOException it raises passes on to the caller of
        // open or connect.
        responseCode = connection.getResponseCode();
        redirectLocation = connection.getHeaderField("Location");
        if (responseCode == -1) {
            responseCode = 200;
        }
        connection.getContentType();
        // HttpURLConnection throws here for error status codes, so open fails instead of storing a
        // stream in that case.
        inputStream = connection.getInputStream();
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    // Not provided by this source.
    @Override
    public Source createSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onIdle() {
        throw new UnsupportedOperationException();
    }
}
