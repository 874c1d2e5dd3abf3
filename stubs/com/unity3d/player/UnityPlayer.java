/*
 * Plain stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): a message
 * that the app sends to a Unity object is only logged, under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
