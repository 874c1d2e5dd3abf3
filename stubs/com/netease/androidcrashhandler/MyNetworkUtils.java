/*
 * Working replacement for the crash-report SDK's MyNetworkUtils (the SDK can't be had): holds the
 * shared default fields and posts a report as multipart/form-data to the crash server, whose URL
 * is the system property crashhandler.url.
 */
package com.netease.androidcrashhandler;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MyNetworkUtils {
    public static final String URL_PROPERTY = "crashhandler.url";
    public static final String DEFAULT_URL = "http://localhost:8787/upload";
    private static final String TAG = "MyNetworkUtils";
    private final MyPostEntity defaultEntity = new MyPostEntity();

    public MyPostEntity getDefaultPostEntity() {
        return defaultEntity;
    }

    /** Posts the entity off the calling thread; the returned thread ends when the post has. */
    public Thread postScriptError(final MyPostEntity entity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                post(entity);
            }
        }, "crash-report-post");
        thread.start();
        return thread;
    }

    private void post(MyPostEntity entity) {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(entity.toMultipart(boundary));
            out.close();
            Log.i(TAG, "report posted to " + url + ", status " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.w(TAG, "report post to " + url + " failed: " + e);
        }
    }
}
