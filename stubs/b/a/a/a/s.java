// Stand-in for the repackaged HttpClient's HttpResponse, adapting cz.msebera's.
package b.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

public class s {
    private final HttpResponse response;

    public s(HttpResponse response) {
        this.response = response;
    }

    public af a() {
        return new af(response.getStatusLine());
    }

    public m b() {
        return new m(response.getEntity());
    }

    public e_2[] b(String name) {
        Header[] headers = response.getHeaders(name);
        e_2[] result = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) result[i] = new e_2(headers[i]);
        return result;
    }
}
