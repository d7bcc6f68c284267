/*
 * Provides an Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext,
 * built with the JSSE default key and trust managers instead of the key store handed to the
 * parent. Layered sockets are checked with the parent's hostname verifier before they are
 * returned.
 */
package app.db.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * @desc 创建一个使用系统默认证书验证的SSLSocketFactory<br>
 */
public class TrustAllSslSocketFactory extends SSLSocketFactory {
    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException, which is why the constructor
     * declares that exception.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore);
        try {
            // Null managers and a null random source select the platform defaults. If init fails,
            // the context stays uninitialized and getSocketFactory in both createSocket methods
            // will throw.
            sslContext.init(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Throws an SSLException, which is an IOException, when the peer certificate does not
        // match host.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
