/*
 * Checks start-up through the real launch intent. The launcher is AppDumpActivity, which logs push
 * initialization and creation under vzex_log. Lifecycle and result events reach the UniWebView
 * log.
 */
package com.netease.qnpocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.appdump.AppDumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsAppDumpActivityWithPushReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The tests run as package com.netease.qnpocket, whose launch intent TestApp.launch uses.
        assertEquals("com.netease.qnpocket", context.getPackageName());

        Activity activity = TestApp.launch().get();

        assertTrue(activity instanceof AppDumpActivity);
        assertTrue(TestApp.logged("vzex_log").contains("PushManagerInitOK"));
        assertTrue(TestApp.logged("vzex_log").contains("OnCreate"));
    }

    @Test
    public void webViewFollowsPauseResumeAndOtherResults() throws Exception {
        ActivityController<Activity> controller = TestApp.launch();
        // setup already resumed the activity once, so pausing and resuming again logs onResume,
        // onPause, onResume.
        controller.pause().resume();
        Intent other = new Intent(Intent.ACTION_VIEW);
        Intent login = new Intent(Intent.ACTION_EDIT);
        controller.get().startActivityForResult(other, 9);
        controller.get().startActivityForResult(login, 4097);
        // The result for request 4097 is delivered first but is not logged; only request 9
        // appears, with result code -1, which is RESULT_OK.
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, new Intent());
        shadowOf(controller.get()).receiveResult(other, Activity.RESULT_OK, new Intent());

        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onActivityResult 9 -1"), TestApp.logged("UniWebView"));
    }
}
