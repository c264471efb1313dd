// Stand-in for the repackaged HttpClient's HttpContext, holding cz.msebera's.
package b.a.a.a.n;

import cz.msebera.android.httpclient.protocol.HttpContext;

public class e_2 {
    public final HttpContext context;

    public e_2(HttpContext context) {
        this.context = context;
    }
}
