/*
 * Socket factory that passes the given trust store to its superclass but creates sockets from its
 * own TLS SSLContext. Both createSocket overrides delegate to that context's socket factory
 * instead of the superclass's.
 */
package gg.op.video.model;

import b.a.a.a.e.d.j;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * https 요청용 SSLSocket Factory
 */

public class MySSLSocketFactory extends j {
    /**
     * Created when the instance is built. getInstance throws NoSuchAlgorithmException if TLS is
     * unavailable, which is why the constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        super(truststore);

        // 시스템 기본 TrustManager로 서버 인증서 검증
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket for host and port. autoClose decides whether closing
        // the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);

    }
}
