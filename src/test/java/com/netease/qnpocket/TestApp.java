/*
 * Shared test helpers: launch starts the package's launcher activity, install registers fake
 * packages at a version code, and logged and unityGot read messages captured by ShadowLog.
 */
package com.netease.qnpocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the launcher does, and reads what Unity got. */
public final class TestApp {
    private TestApp() {
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // would make the next line throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up by name; the cast is unchecked, hence the suppression.
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so it is ready for calls.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Another app, installed at that version. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static List<String> unityGot() {
        // Messages sent to Unity are read from the log under UnityPlayer.TAG, in the form
        // Object.Method(argument).
        return logged(UnityPlayer.TAG);
    }

    public static List<String> logged(String tag) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            got.add(item.msg);
        }
        return got;
    }
}
