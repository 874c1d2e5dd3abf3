/*
 * Plain stand-in for the UniWebView plug-in (a web view renderer, not rebuilt here): it only
 * logs the activity events that the app hands on to it.
 */
package com.onevcat.uniwebview;

import android.content.Intent;
import android.util.Log;

public class UniWebViewPlugin {
    private static final String TAG = "UniWebView";
    private static final UniWebViewPlugin instance = new UniWebViewPlugin();

    public static UniWebViewPlugin Instance() {
        return instance;
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
