// Stand-in for the repackaged HttpClient's SchemeRegistry, holding cz.msebera's (final there).
package b.a.a.a.e.c;

import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;

public class i {
    public final SchemeRegistry registry = new SchemeRegistry();

    public void a(e_2 scheme) {
        registry.register(scheme.scheme);
    }
}
