// Stand-in for the repackaged HttpClient's BasicNameValuePair, on cz.msebera's.
package b.a.a.a.k;

import b.a.a.a.y;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class m extends BasicNameValuePair implements y {
    public m(String name, String value) {
        super(name, value);
    }
}
