/*
 * Runs one POST off the main thread to the URL that QueryExec.apiUrl() returns, with params[0]
 * appended, and parses the reply as a JSON array.
 */
package com.alrotia.notebornrijschool.utils;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class GetJSON extends AsyncTask<String, Integer, JSONArray> {

    @Override
    protected JSONArray doInBackground(String... params) {
        JSONArray result = null;
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(QueryExec.apiUrl() + params[0]);
            //http post
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // The body is decoded as UTF-8; a reply that is not a JSON array throws and lands in
            // the catch, just as a network error does.
            result = new JSONArray(EntityUtils.toString(entity, "UTF-8"));
            httpclient.getConnectionManager().shutdown();
        }catch(Exception e){
            Log.e("log_tag", "Error parsing data "+e.toString());
            // Any failure yields null, so the caller must check the result before using it.
            result = null;
        }
        return result;
    }
}
