// Stand-in for the repackaged HttpClient's Scheme, holding cz.msebera's (final there).
package b.a.a.a.e.c;

import b.a.a.a.e.d.j;
import cz.msebera.android.httpclient.conn.scheme.Scheme;

public class e_2 {
    public final Scheme scheme;

    public e_2(String name, j factory, int port) {
        // The socket factory form: connections take their sockets from factory.createSocket().
        scheme = new Scheme(name, factory, port);
    }
}
