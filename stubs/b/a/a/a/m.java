// Stand-in for the repackaged HttpClient's HttpEntity, adapting cz.msebera's.
package b.a.a.a;

import cz.msebera.android.httpclient.HttpEntity;
import java.io.IOException;
import java.io.OutputStream;

public class m {
    private final HttpEntity entity;

    public m(HttpEntity entity) {
        this.entity = entity;
    }

    public void a(OutputStream out) throws IOException {
        entity.writeTo(out);
    }
}
