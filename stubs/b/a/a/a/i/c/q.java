// Stand-in for the repackaged HttpClient's SingleClientConnManager, on cz.msebera's.
package b.a.a.a.i.c;

import b.a.a.a.e.c.i;
import cz.msebera.android.httpclient.impl.conn.SingleClientConnManager;
import cz.msebera.android.httpclient.params.HttpParams;

public class q extends SingleClientConnManager {
    public q(HttpParams params, i registry) {
        super(params, registry.registry);
    }
}
