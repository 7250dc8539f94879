/*
 * Wraps the platform default SSL socket factory for a single HttpsURLConnection. Only the layered
 * createSocket is changed, so the TLS host name comes from that connection's Host property.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS for a connection whose URL holds an IP in place of the host name: the handshake names
 * (SNI) the connection's "Host" request property, trust is the platform default.
 */
public class SslSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection conn;
    /**
     * The delegate is captured when this instance is created, so a later change to the default
     * factory does not affect it.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public SslSocketFactory(HttpsURLConnection conn) {
        this.conn = conn;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The URL host here can be an IP address while Host holds the domain name, and it is the
        // domain that goes into the handshake; with no Host property set, the URL host is kept.
        String peerHost = conn.getRequestProperty("Host");
        return delegate.createSocket(socket, peerHost != null ? peerHost : host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * The direct-connect variants pass straight through, so they use the given host and ignore the
     * Host property.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
