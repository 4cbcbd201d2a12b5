package com.almefen.robot.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    public final String TAG = "HttpUtils";

    /**
     * A null or empty url returns null instead of throwing. Each call makes a new client with a 5
     * s connect timeout and a 15 s read timeout.
     */
    public static HttpResponse exectueURL(String url) throws ClientProtocolException, IOException {
        HttpGet lGet;
        HttpResponse response;
        HttpClient lClient;
        HttpParams htppparams;

        if ((url != null) && (!url.equals(""))) {
            lClient = new DefaultHttpClient();
            htppparams = lClient.getParams();
            HttpConnectionParams.setConnectionTimeout(htppparams, 5000);
            HttpConnectionParams.setSoTimeout(htppparams, 15000);
            lGet = new HttpGet(url);
            response = lClient.execute(lGet);
        } else {
            response = null;
        }
        return response;
    }
}
