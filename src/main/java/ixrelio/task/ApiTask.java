package ixrelio.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ixrelio.common.GtLog;

/**
 * POSTs getPostData() as a form to getURL() on a background thread and hands the response body
 * to onResponse on the main thread. A failed request hands over a text that is not JSON, never
 * null.
 */
public abstract class ApiTask extends AsyncTask<String, Void, String> {
    protected abstract String getURL();

    protected abstract String getPostData();

    protected abstract void onResponse(String result);

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            byte[] postData = getPostData().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(getURL()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(postData);
            out.close();

            // Any status of 400 or above throws here and ends as a failure text below.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        }
        catch (Exception e) {
            GtLog.d("Gtv3", "ApiTask request failed: " + e);
            return "ApiTask error: " + e;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onResponse(result);
    }
}
