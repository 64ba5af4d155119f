/*
 * Hostname verification that defers to the platform's default verifier, captured once when the
 * class loads, with one shared INSTANCE.
 */
package app.billing;

import com.garlano.mytunerlib.MyTunerApp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {

    /**
     * Read once at class initialization, so a default set later is not picked up.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final TrustAllHostnameVerifier INSTANCE = new TrustAllHostnameVerifier();

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        MyTunerApp.Companion companion = MyTunerApp.companion;
        // Returns whatever the default verifier decides for this host and session.
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
