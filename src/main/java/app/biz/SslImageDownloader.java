/*
 * Fetches images for the image loader over URLConnection, and gives HTTPS connections its own
 * socket factory and hostname check. The socket factory is built once in the constructor from an
 * SSLContext whose single trust manager hands server checks to the platform's default trust
 * manager. The hostname check matches the session against the request's Host header when one is
 * set, and otherwise against the URL host.
 */
package app.biz;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslImageDownloader extends BaseImageDownloader {

    public SSLSocketFactory socketFactory;

    public SslImageDownloader(Context context) {
        super(context);
        // If createSslContext returns null, this line throws a NullPointerException and the
        // downloader is not created.
        SSLContext sslContext = createSslContext();
        socketFactory = sslContext.getSocketFactory();
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        // MalformedURLException is an IOException, so rethrowing it reports a bad URI as a failed
        // download.
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            throw e;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The timeouts come from the base downloader's fields.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Plain http connections skip both settings and use the platform defaults.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostMatchVerifier((HttpsURLConnection) conn));
        }
        // The buffer is 32768 bytes, i.e. 32 KB.
        return new BufferedInputStream(conn.getInputStream(), 32768);
    }

    /**
     * The finally block returns whatever was built, so a failed getInstance yields null and a
     * failed init yields an uninitialised context; both failures are only printed.
     */
    public SSLContext createSslContext() {
        TrustManager[] trustManagers = new TrustManager[1];
        trustManagers[0] = new CertTrustManager();
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, trustManagers, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            return sslContext;
        }
    }

    public class CertTrustManager implements javax.net.ssl.TrustManager, X509TrustManager {
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A new default factory is built on every check; the null key store selects the
                // system CA set, and the first manager it returns is used as the X509 one.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
                X509TrustManager tm = (X509TrustManager) trustManagers[0];
                if (chain != null) {
                    // validates the whole chain against the system trust store
                    tm.checkServerTrusted(chain, authType);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Setup errors are wrapped so the handshake fails with a certificate error.
                throw new CertificateException(e);
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new CertificateException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }
    }

    public class HostMatchVerifier implements HostnameVerifier {

        public HttpsURLConnection connection;

        public HostMatchVerifier(HttpsURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // An explicit Host request property takes precedence over the URL host, and the
            // default verifier then checks the session certificate against that name; the hostname
            // argument is not used.
            String host = connection.getRequestProperty("Host");
            if (host == null) {
                host = connection.getURL().getHost();
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }

    }
}
