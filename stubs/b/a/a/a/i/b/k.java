// Stand-in for the repackaged HttpClient's DefaultHttpClient, on cz.msebera's.
package b.a.a.a.i.b;

import b.a.a.a.b.j;
import b.a.a.a.l.g;
import b.a.a.a.r;
import b.a.a.a.s;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpParams;
import java.io.IOException;

public class k extends DefaultHttpClient implements j {
    public k() {
    }

    public k(ClientConnectionManager manager, HttpParams params) {
        super(manager, params);
    }

    @Override
    protected HttpParams createHttpParams() {
        g params = new g();
        setDefaultHttpParams(params);
        return params;
    }

    @Override
    public g a() {
        return (g) getParams();
    }

    @Override
    public s a(HttpUriRequest request) throws IOException {
        return new s(execute(request));
    }

    public void a(final r interceptor) {
        addRequestInterceptor((request, context) ->
                interceptor.process(new b.a.a.a.q(request), new b.a.a.a.n.e_2(context)));
    }

    public CookieStore D() {
        return getCookieStore();
    }

    public void a(CookieStore store) {
        setCookieStore(store);
    }
}
