/*
 * Creates TLS sockets for Apache HttpClient from its own TLS SSLContext, whose trust managers are
 * built from the given keystore. The layered createSocket wraps an existing socket and checks the
 * host name with the factory's verifier before returning the socket. The no-argument createSocket
 * returns an unconnected socket from the same context.
 */
package app.net2;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustManagerSocketFactory extends SSLSocketFactory {
    private final SSLContext sslContext;
    public TrustManagerSocketFactory(KeyStore truststore) throws Exception {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Certificates are judged only against the keystore passed in, using the platform's
        // default trust algorithm.
        tmf.init(truststore);
        TrustManager[] tms = tmf.getTrustManagers();
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tms, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // If the host name does not match the certificate, verify throws and the wrapped socket is
        // never handed back.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
