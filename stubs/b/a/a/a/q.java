// Stand-in for the repackaged HttpClient's HttpRequest, adapting cz.msebera's.
package b.a.a.a;

import cz.msebera.android.httpclient.HttpRequest;

public class q {
    private final HttpRequest request;

    public q(HttpRequest request) {
        this.request = request;
    }

    public boolean a(String name) {
        return request.containsHeader(name);
    }

    public void a(String name, String value) {
        request.addHeader(name, value);
    }
}
