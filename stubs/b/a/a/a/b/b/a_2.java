// Stand-in for the repackaged HttpClient's UrlEncodedFormEntity, on cz.msebera's.
package b.a.a.a.b.b;

import b.a.a.a.y;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class a_2 extends UrlEncodedFormEntity {
    public a_2(List<y> parameters, String charset) throws UnsupportedEncodingException {
        super(parameters, charset);
    }
}
