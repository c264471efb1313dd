// Stand-in for the repackaged HttpClient's HttpParams, on cz.msebera's.
package b.a.a.a.l;

import cz.msebera.android.httpclient.params.SyncBasicHttpParams;

public class g extends SyncBasicHttpParams {
    public void a(String name, Object value) {
        setParameter(name, value);
    }

    public Object a(String name) {
        return getParameter(name);
    }
}
