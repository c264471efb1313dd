// Stand-in for the repackaged HttpClient's HttpClient interface.
package b.a.a.a.b;

import b.a.a.a.l.g;
import b.a.a.a.s;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import java.io.IOException;

public interface j {
    g a();

    s a(HttpUriRequest request) throws IOException;
}
