/*
 * Runs one HTTP request off the UI thread and hands the raw response string to an
 * HttpResponseProcessor on the UI thread. The URL is the first execute argument. A query set
 * before execute makes the request a POST, and no query makes it a GET.
 */
package gg.op.video.model;

import android.os.AsyncTask;

import b.a.a.a.y;

import java.util.List;

/***
 * 서버에서 JSON(UTF-8) 형태로 데이터를 받아오기 위한 AsyncTask
 * URL을 통해 JSON을 받은 후 스트링으로 변환한다.
 */
class GetDataTask extends AsyncTask<String, Void, String> {
    private HttpResponseProcessor mHttpResponseProcessor;
    private List<y> mQuery = null;
    final SimpleHttpClient client;
    
    public GetDataTask(SimpleHttpClient client, HttpResponseProcessor httpResponseProcessor) {
        this.client = client;
        this.mHttpResponseProcessor = httpResponseProcessor;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the worker thread. request catches its own exceptions, so failures arrive here
        // as a JSON string rather than as a thrown exception.
        return SimpleHttpClient.request(params[0], mQuery);
    }

    @Override
    protected void onPostExecute(String responseData) {
        super.onPostExecute(responseData);
        // Called on the UI thread, so the processor may touch views and show dialogs.
        mHttpResponseProcessor.onTaskCompleted(responseData);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setQuery(List<y> query) {
        mQuery = query;
    }
    
}
