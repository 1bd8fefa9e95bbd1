/*
 * Sends one POST to the API base URL with the caller's path and query appended, reporting success
 * as a Boolean. Callers run it with execute() and block on get(), so what doInBackground returns
 * is what they receive.
 */
package com.alrotia.notebornrijschool.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class QueryExec extends AsyncTask<String, Integer, Boolean> {

    public static String apiUrl() {
        // The base URL can be overridden with the api.url system property; callers' paths are
        // appended with no separator added.
        return System.getProperty("api.url", "http://development.example-host.example/api/");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(apiUrl() + params[0]);
            //http post
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // The response body is opened and closed without being read; only the status line
            // matters.
            InputStream is = entity.getContent();
            is.close();
            httpclient.getConnectionManager().shutdown();
            // Integer division keeps the hundreds digit, so 200 or 204 give true and 302 or 404
            // give false.
            result = response.getStatusLine().getStatusCode() / 100 == 2;
        }catch(Exception e){
            Log.e("log_tag", "Error parsing data "+e.toString());
            result = false;
        }
        return result;
    }

    protected void onPostExecute(Long result) {
        cancel(true);
    }
}
