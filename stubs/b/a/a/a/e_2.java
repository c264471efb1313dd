// Stand-in for the repackaged HttpClient's Header, adapting cz.msebera's ("Name: value").
package b.a.a.a;

import cz.msebera.android.httpclient.Header;

public class e_2 {
    private final Header header;

    public e_2(Header header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return header.toString();
    }
}
