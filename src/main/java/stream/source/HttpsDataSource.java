/*
 * Fetches the URL that setURL stored over HTTPS with a GET, in the same way as the plain HTTP
 * source, but installs its own socket factory before the request is sent. setupTrustManager takes
 * the platform's default X509 trust manager and wraps it. Server chains in the wrapper are checked
 * through X509TrustManagerExtensions with the connection's host name, while client checks and
 * accepted issuers go straight to the default manager. open then records the response code, the
 * Location header and the response stream, and close releases them.
 */
package stream.source;

import pooling.Source;
import streams.Util;

import android.net.http.X509TrustManagerExtensions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpsDataSource extends DataSource {
    public HttpsURLConnection connection = null;
    public InputStream inputStream = null;
    /**
     * Holds -1 until open has run; a -1 reported by the connection is turned into 200.
     */
    public int responseCode = -1;
    public String redirectLocation = null;

    public HttpsDataSource() {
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
        connection = (HttpsURLConnection) uri.openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(6000);
        // Timeouts are in milliseconds: six seconds each for connecting and for every read.
        connection.setReadTimeout(6000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "ServeStream");
        try {
            // This must run before getResponseCode, because a socket factory set after the
            // connection is made has no effect. Security errors are rewrapped as IOException, so
            // open reports a single exception type.
            setupTrustManager();
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not perform HTTPS connection due to SSL exception", e);
        }
        responseCode = connection.getResponseCode();
        redirectLocation = connection.getHeaderField("Location");
        if (responseCode == -1) {
            responseCode = 200;
        }
        connection.getContentType();
        inputStream = connection.getInputStream();
    }

    public void setupTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore initializes the factory with the system's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager delegate = null;
        // The first X509TrustManager found becomes the delegate; requireNonNull throws a
        // NullPointerException if there is none.
        for (TrustManager m : factory.getTrustManagers()) {
            if (m instanceof X509TrustManager) {
                delegate = (X509TrustManager) m;
                break;
            }
        }
        Objects.requireNonNull(delegate, "Could not find X509TrustManager instance in the system");
        X509TrustManagerExtensions extensions = new X509TrustManagerExtensions(delegate);
        X509TrustManager trustManager = delegate;
        X509TrustManager customTrustManager = new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                trustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Passing the host lets the extensions check the chain against the host name read
                // from the connection's current URL at the moment of the check.
                extensions.checkServerTrusted(chain, authType, connection.getURL().getHost());
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trustManager.getAcceptedIssuers();
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context holds only the wrapping trust manager, no key managers (null), and a
            // fresh SecureRandom.
            sslContext.init(null, new TrustManager[]{ customTrustManager }, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // If building the context fails, the error is only logged, and the connection keeps
            // its default socket factory.
            e.printStackTrace();
        }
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
