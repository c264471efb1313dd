/*
 * Sends GET or POST requests and always reduces the outcome to a JSON string for
 * HttpResponseProcessor. get and post each start a new GetDataTask, which calls the static request
 * on a worker thread with the stored URL; post also passes form parameters. request reuses one
 * lazily created static client, builds a per-call client for https URLs, accepts statuses 200, 418
 * and 409, and undoes gzip encoding. Failures such as empty bodies, unparsable JSON and 418 or 409
 * answers are replaced by a generated object with fitalError true and a message, which the
 * processor recognises.
 */
package gg.op.video.model;

import b.a.a.a.af;
import b.a.a.a.b.b.a_2;
import b.a.a.a.b.c.h;
import b.a.a.a.b.j;
import b.a.a.a.e.c.e_2;
import b.a.a.a.e.c.i;
import b.a.a.a.i.b.k;
import b.a.a.a.i.c.q;
import b.a.a.a.r;
import b.a.a.a.s;
import b.a.a.a.y;

import gg.op.video.Config;
import gg.op.video.model.util.LogUtils;
import gg.op.video.model.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief AsyncTask를 이용한 HTTP Client
 */

public class SimpleHttpClient {
    private static final String TAG = LogUtils.makeLogTag(SimpleHttpClient.class);
    private static String CHARSET = "UTF-8";
    private static int HTTP_CONNECTION_TIMEOUT = 15000;
    private static int HTTP_SOCKET_TIMEOUT = 15000;
    /**
     * Shared by every request and never reassigned once created; getDefaultHttpClient fills it on
     * first use.
     */
    private static k sDefaultHttpClient;
    private HttpResponseProcessor mHttpResponseProcessor;
    private String mUrl;

    public SimpleHttpClient(String url, HttpResponseProcessor httpResponseProcessor) {
        setHttpResponseProcessor(httpResponseProcessor);
        setUrl(url);
    }

    /**
     * Builds the object with fitalError true and the given message, the shape
     * HttpResponseProcessor treats as an error. A failure while building is ignored, and whatever
     * was put so far is returned.
     */
    private static String generateJsonException(final String message) {
        JSONObject exception = new JSONObject();

        try {
            exception.put("fitalError", true);
            exception.put("message", message);
        } catch (Exception e) {

        }

        return exception.toString();
    }

    private static j getDefaultHttpClient() {
        if(sDefaultHttpClient == null) {
            sDefaultHttpClient = new k();

            // Header에 gzip 인코딩 사용 명시
            sDefaultHttpClient.a(new r() {
                @Override
                public void process(b.a.a.a.q request, b.a.a.a.n.e_2 context) {
                    // Adds an Accept-Encoding header of gzip, deflate, sdch unless the request
                    // already carries one, which is why responses may come back compressed.
                    if(!request.a("Accept-Encoding"))
                        request.a("Accept-Encoding", "gzip, deflate, sdch");
                }
            });
        }

        // Timeouts and user agent are applied on every call, not only at creation. Setting the
        // same values again changes nothing.
        j httpClient = sDefaultHttpClient;

        // HTTP Connection Timeout 설정
        httpClient.a().a("http.connection.timeout", Integer.valueOf(HTTP_CONNECTION_TIMEOUT));
        // HTTP Socket Timeout 설정
        httpClient.a().a("http.socket.timeout", Integer.valueOf(HTTP_SOCKET_TIMEOUT));

        // The contains check keeps the agent from being appended twice to the shared client. A
        // value X becomes X followed by "; " and Config.USER_AGENT once, and later calls find it
        // already there.
        if(!httpClient.a().a("http.useragent").toString().contains(Config.USER_AGENT)) {
            String newUserAgent = httpClient.a().a("http.useragent") + "; " + Config.USER_AGENT;
            httpClient.a().a("http.useragent", newUserAgent);
        }
        return httpClient;
    }

    public static String request(final String url, final List<y> postQuery) {
        String result = "";
        try {
            j httpClient = getDefaultHttpClient();

            // Only https URLs get a separate client with a socket registry; other URLs use the
            // shared client directly.
            if(url.startsWith("https://")) {
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                b.a.a.a.e.d.j sslsf = null;
                i registry = new i();

                try {
                    // An empty trust store of the platform default type; load(null, null)
                    // initialises it with no entries.
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);

                    sslsf = new MySSLSocketFactory(trustStore);
                    sslsf.setHostnameVerifier(MySSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both schemes are registered with the same TLS factory, on ports 80 and 443.
                registry.a(new e_2("http", sslsf, 80));
                registry.a(new e_2("https", sslsf, 443));

                q ccm = new q(httpClient.a(), registry);
                // From here httpClient points to a client built for this call only;
                // sDefaultHttpClient itself is not reassigned.
                httpClient = new k(ccm, httpClient.a());
                ((k) httpClient).a(sDefaultHttpClient.D());

                // Sets a process-wide default that applies to every HttpsURLConnection opened
                // afterwards, not only to this request.
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            }

            s response;

            // A null query means GET; an empty list still sends a POST.
            if(postQuery == null) {
                // GET 방식일 때
                h httpGet = new h(url);
                response = httpClient.a(httpGet);
            } else {
                // POST 방식일 때
                b.a.a.a.b.c.j httpPost = new b.a.a.a.b.c.j(url);

                // POST 방식 변수 입력
                a_2 e = new a_2(postQuery, CHARSET);
                httpPost.a(e);

                response = httpClient.a(httpPost);
            }

            af statusLine = response.a();
            int statusCode = statusLine.b();

            // 418 and 409 bodies are read like 200 because they carry a JSON error message handled
            // further down. Any other status becomes an IOException and ends in the generic
            // message.
            if(statusCode == 200 || statusCode == 418 || statusCode == 409) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.b().a(out);

                b.a.a.a.e_2[] contentEncoding = response.b("Content-Encoding");

                if(contentEncoding.length > 0 && contentEncoding[0].toString().toLowerCase().indexOf("gzip") > 0) {
                    // 압축데이터 복구
                    result = Utils.gzipDecompress(out.toByteArray());
                } else {
                    // ByteArrayOutputStream.toString decodes with the platform default charset,
                    // not CHARSET.
                    result = out.toString();
                }

                out.close();
            } else {
                // Error
                throw new IOException(statusLine.c());
            }

            // 서버의 응답 내용이 없을 때
            if(result.equals("")) throw new MyException("서버의 요청 처리 결과가 없습니다.");

            // JSON 객체로 변환
            JSONObject jsonResult = new JSONObject(result);

            // 서버 응답 내용이 에러(JSON) 일때 - ex normal Error(418) or Conflict(409)
            if(statusCode == 418 || statusCode == 409) {
                // For 418 or 409 the body's message field is used, or else a fixed fallback.
                // Example: a 409 body {"message":"X"} makes request return an error object whose
                // message is X.
                final String message = jsonResult.has("message") ?
                        jsonResult.getString("message") : "요청을 처리할 수 없습니다";
                throw new MyException(message);
            }

        } catch(JSONException e) {
            // Reached when the body is not a JSON object. JSONException and MyException are caught
            // before Exception because both subclass it; the reverse order would not compile.
            result = generateJsonException("앗 이런! 데이터가 잘못되었어요!");

        } catch(MyException e) {
            result = generateJsonException(e.getMessage());

        } catch(Exception e) {
            // Any other failure, such as a rejected status or an I/O timeout, gets the same
            // generic message.
            result = generateJsonException("앗 이런! 데이터가 잘못되었어요!");

        }
        return result;
    }

    public void get() {
        // Creates a new task on each call, since an AsyncTask instance can run only once.
        new GetDataTask(this, mHttpResponseProcessor).execute(mUrl);
    }

    public void post(List<y> postQuery) {
        GetDataTask getDataTask = new GetDataTask(this, mHttpResponseProcessor);
        // The query must be set before execute, because doInBackground reads it on the worker
        // thread.
        getDataTask.setQuery(postQuery);

        getDataTask.execute(mUrl);
    }

    public void setHttpResponseProcessor(HttpResponseProcessor httpResponseProcessor) {
        this.mHttpResponseProcessor = httpResponseProcessor;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

}
