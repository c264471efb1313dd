// Stand-in for the repackaged HttpClient's HttpPost, on cz.msebera's.
package b.a.a.a.b.c;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;

public class j extends HttpPost {
    public j(String uri) {
        super(uri);
    }

    public void a(HttpEntity entity) {
        setEntity(entity);
    }
}
