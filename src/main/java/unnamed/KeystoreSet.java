/*
 * Builds one TLS socket factory from two JKS stores read through URLs, and passes every socket
 * request from the commons-httpclient secure protocol interface to it. The constructor loads the
 * keystore for client keys and the truststore for trusted certificates. Each socket created later
 * therefore presents those keys and checks the server against those certificates.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * SSL sockets for the HTTP client: client keys from the keystore, trusted certificates from the
 * truststore (both JKS).
 */
public class KeystoreSet implements SecureProtocolSocketFactory {
    private final SSLSocketFactory factory;

    public KeystoreSet(URL keystore, String keystorePassword, URL truststore, String truststorePassword)
            throws IOException, GeneralSecurityException {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The keystore password also recovers the private keys, so a key stored under a different
        // password makes init throw.
        keys.init(load(keystore, keystorePassword), keystorePassword.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load(truststore, truststorePassword));
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the platform choose its default source of randomness.
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        factory = context.getSocketFactory();
    }

    private static KeyStore load(URL url, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("JKS");
        // The stream is closed even when load throws on a wrong password or a malformed store.
        try (InputStream in = url.openStream()) {
            store.load(in, password.toCharArray());
        }
        return store;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(host, port, localAddress, localPort);
    }

    /** A connection timeout of 0 in params means none. */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        // The socket is created unconnected so it can be bound to the local address first and then
        // connected with the timeout from params.
        Socket socket = factory.createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, port), params.getConnectionTimeout());
        return socket;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }
}
