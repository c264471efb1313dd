// Stand-in for the repackaged HttpClient's NameValuePair, as cz.msebera's.
package b.a.a.a;

public interface y extends cz.msebera.android.httpclient.NameValuePair {
}
