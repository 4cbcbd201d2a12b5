/*
 * Runs HTTP GET requests with the Apache HttpClient and decodes image responses into Bitmaps.
 * getImageBitmap sends its request through exectueURL and reads the entity only after a 200
 * status.
 */
package com.almefen.robot.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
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
     * Builds a new DefaultHttpClient for each call, with a 5000 ms connect timeout and a 15000 ms
     * socket read timeout. A null or empty url returns null without any network access; network
     * and protocol failures propagate as exceptions.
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

    /**
     * Downloads the image at url with exectueURL and decodes it. Returns null for an empty url, a
     * reply other than 200 or data that is not an image.
     */
    public static Bitmap getImageBitmap(String url) throws ClientProtocolException, IOException {
        HttpResponse response = exectueURL(url);
        if (response == null || response.getStatusLine().getStatusCode() != 200) {
            return null;
        }
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closing in finally releases the stream even when decodeStream throws.
            in.close();
        }
    }
}
