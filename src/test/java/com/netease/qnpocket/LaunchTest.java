package com.netease.qnpocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.netease.appdump.AppDumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsAppDumpActivityWithPushReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.netease.qnpocket", context.getPackageName());

        Activity activity = TestApp.launch().get();

        assertTrue(activity instanceof AppDumpActivity);
        assertTrue(TestApp.logged("vzex_log").contains("PushManagerInitOK"));
        assertTrue(TestApp.logged("vzex_log").contains("OnCreate"));
    }
}
