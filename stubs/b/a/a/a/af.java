// Stand-in for the repackaged HttpClient's StatusLine, adapting cz.msebera's.
package b.a.a.a;

import cz.msebera.android.httpclient.StatusLine;

public class af {
    private final StatusLine line;

    public af(StatusLine line) {
        this.line = line;
    }

    public int b() {
        return line.getStatusCode();
    }

    public String c() {
        return line.getReasonPhrase();
    }
}
