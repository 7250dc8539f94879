/*
 * Apache HttpClient's SSLSocketFactory is extended so that its sockets come from its own TLS
 * SSLContext. That context is built in the constructor around an X509TrustManager that hands
 * server certificate chains to the platform's default trust manager.
 */
package app.account.api;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SystemTrustSocketFactory extends SSLSocketFactory
{
  /**
   * Field initializers run after the super call but before the rest of the constructor, so the
   * context exists when init is called below.
   */
  public SSLContext sslContext = SSLContext.getInstance("TLS");

  public SystemTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
  {
    super(KeyStore.getInstance(KeyStore.getDefaultType()));

    X509TrustManager tm = new X509TrustManager()
    {
      public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
      {
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
      {
        try
        {
          TrustManagerFactory tmf = TrustManagerFactory
            .getInstance(TrustManagerFactory
            .getDefaultAlgorithm());

          // A null KeyStore makes the factory use the platform's default trust store, and the
          // factory is built again on each server check.
          tmf.init((KeyStore)null);
          TrustManager[] trustManagers = tmf
            .getTrustManagers();
          X509TrustManager x509tm = (X509TrustManager)trustManagers[0];

          if (chain != null) {
            // Validate the whole chain against the system trust store
            x509tm.checkServerTrusted(chain, authType);
          }
        } catch (NoSuchAlgorithmException e) {
          // Setup failures become a CertificateException, so the handshake is refused.
          throw new CertificateException(e);
        } catch (KeyStoreException e) {
          throw new CertificateException(e);
        }
      }

      public X509Certificate[] getAcceptedIssuers()
      {
        return null;
      }
    };
    // No key managers are given, so no client certificate is offered; the null random source
    // selects the default one.
    this.sslContext.init(null, new TrustManager[] { tm }, null);
  }

  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException, UnknownHostException
  {
    // Both overrides take sockets from sslContext, so the trust manager above governs their
    // handshakes. A socket layered here has its host name checked as the parent does.
    SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  public Socket createSocket()
    throws IOException
  {
    // Returns an unconnected socket for the caller to connect later.
    return this.sslContext.getSocketFactory().createSocket();
  }
}
