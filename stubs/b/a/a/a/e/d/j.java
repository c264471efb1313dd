// Stand-in for the repackaged HttpClient's SSLSocketFactory, on cz.msebera's.
package b.a.a.a.e.d;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class j extends SSLSocketFactory {
    public j(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        super(context(truststore));
    }

    // A TLS context trusting the given store, as SSLSocketFactory(KeyStore) builds.
    private static SSLContext context(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }
}
