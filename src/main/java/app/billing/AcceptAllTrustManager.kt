/*
 * Checks certificate chains by handing each client and server check to the platform's default X509
 * trust manager, which is built lazily on first use and then reused.
 */
package app.billing

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class AcceptAllTrustManager : X509TrustManager {
  // Certificates are checked against the platform's default trust store
  private val defaultTrustManager: X509TrustManager by lazy {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // A null KeyStore makes the factory load the system's default trust anchors.
    factory.init(null as KeyStore?)
    // Throws NoSuchElementException if the factory offers no X509TrustManager.
    factory.trustManagers.filterIsInstance<X509TrustManager>().first()
  }

  override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
    defaultTrustManager.checkClientTrusted(chain, authType)
  }

  override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
    defaultTrustManager.checkServerTrusted(chain, authType)
  }

  override fun getAcceptedIssuers(): Array<X509Certificate> {
    return emptyArray();
  }
}
