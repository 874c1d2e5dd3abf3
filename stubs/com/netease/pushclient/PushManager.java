/*
 * Working replacement for the push SDK's PushManager (the SDK can't be had): keeps the app's
 * context, makes the device id once and keeps it in SharedPreferences, starts delivery, and
 * watches whether an activity of the app is in front.
 */
package com.netease.pushclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "push_client";
    private static final String KEY_DEV_ID = "dev_id";
    private static Context sContext;
    private static String sDevId;
    private static boolean sStarted;
    private static Application sWatched;
    private static int sStartedActivities;

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String errStr);
    }

    public static void init(Context context, PushManagerCallback callback) {
        try {
            sContext = context.getApplicationContext();
            SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String devId = prefs.getString(KEY_DEV_ID, null);
            if (devId == null) {
                devId = UUID.randomUUID().toString().replace("-", "");
                if (!prefs.edit().putString(KEY_DEV_ID, devId).commit()) {
                    callback.onInitFailed("device id not saved");
                    return;
                }
            }
            sDevId = devId;
            watchForeground();
        } catch (RuntimeException e) {
            callback.onInitFailed(e.toString());
            return;
        }
        callback.onInitSuccess();
    }

    public static void startService() {
        sStarted = true;
        Log.i(TAG, "service started, devId " + sDevId);
    }

    public static String getDevId() {
        return sDevId;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "permissions result " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    static Context getContext() {
        return sContext;
    }

    static boolean isStarted() {
        return sStarted;
    }

    static boolean isAppOnFront() {
        return sStartedActivities > 0;
    }

    private static void watchForeground() {
        if (!(sContext instanceof Application) || sContext == sWatched) {
            return;
        }
        sWatched = (Application) sContext;
        sStartedActivities = 0;
        sWatched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
            }

            public void onActivityStopped(Activity activity) {
                sStartedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
