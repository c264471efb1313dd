// Stand-in for the repackaged HttpClient's HttpGet, on cz.msebera's.
package b.a.a.a.b.c;

import cz.msebera.android.httpclient.client.methods.HttpGet;

public class h extends HttpGet {
    public h(String uri) {
        super(uri);
    }
}
