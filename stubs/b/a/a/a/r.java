// Stand-in for the repackaged HttpClient's HttpRequestInterceptor.
package b.a.a.a;

public interface r {
    void process(q request, b.a.a.a.n.e_2 context);
}
