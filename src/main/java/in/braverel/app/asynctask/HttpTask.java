/*
 * Sends a URL-encoded form POST off the main thread and returns the whole response body as one
 * string to a CallBack on the main thread. onPreExecute shows the optional progress dialog, and
 * doInBackground builds the body, sends it and reads the reply. onPostExecute dismisses the
 * dialog, then calls callBack.onPostExecute unless checkVisible is set and callBack.isVisible()
 * returns false. Any exception, including an HTTP error status that makes getInputStream throw,
 * yields an empty string rather than an error.
 */
package in.braverel.app.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.braverel.app.CallBack;
import in.braverel.app.KeyValue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

public class HttpTask extends AsyncTask<Void, Void, String> {
    private ArrayList<KeyValue> postDataParams;
    private ProgressDialog progressDialog;
    private String requestURL;
    private CallBack callBack;
    private boolean checkVisible;

    public HttpTask(Context context, ArrayList<KeyValue> postDataParams, ProgressDialog progressDialog, String requestURL, CallBack callBack, boolean checkVisible) {
        this.postDataParams = postDataParams;
        this.progressDialog = progressDialog;
        this.requestURL = requestURL;
        this.callBack = callBack;
        this.checkVisible = checkVisible;
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (KeyValue pair : postDataParams) {
                // The separator is added only after the first pair. For example, name "A B" and
                // mobile_no "1" give name=A+B&mobile_no=1. A null key or value throws and is
                // caught below, giving an empty result.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty body makes hasNext false and returns an empty string.
            Scanner response = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return response.hasNext() ? response.next() : "";
        } catch (Exception e) {
            Log.d("http_error", e.toString());
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // When checkVisible is false the result is always delivered; otherwise the callback
        // decides whether it still wants it.
        if (!checkVisible || callBack.isVisible()) {
            callBack.onPostExecute(result);
        }
    }
}
