/*
 * Checks how AppDumpActivity starts the external login activity and reports answers to Unity as
 * EventSystem messages. setUp makes unresolvable activity starts fail. installMkeyLogin installs
 * com.netease.mkey at version 40 with an activity that accepts mkey: uris. The tests cover
 * StartMkey, StartMKeyLogin with different packages installed, checking of results by salt, and
 * getAppSignatureMD5.
 */
package com.xys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.netease.appdump.AppDumpActivity;
import com.netease.qnpocket.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MKeyLoginTest {
    private static final ComponentName MKEY_LOGIN = new ComponentName("com.netease.mkey", "com.netease.mkey.activity.LoginAuthActivity");
    private AppDumpActivity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = (AppDumpActivity) TestApp.launch().get();
    }

    /** The MKey app as installed: its login activity takes mkey: uris. */
    private static void installMkeyLogin() {
        TestApp.install("com.netease.mkey", 40);
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("mkey");
        // Registering the activity and its scheme filter lets an intent with mkey: data resolve to
        // MKEY_LOGIN.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(MKEY_LOGIN);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(MKEY_LOGIN, filter);
    }

    private static Intent result(String salt, Integer code, String info) {
        Intent data = new Intent().putExtra("salt", salt).putExtra("info", info);
        // Passing null leaves the code extra out altogether.
        return code == null ? data : data.putExtra("code", code);
    }

    @Test
    public void startMkeyAnswersMissingThenLaunchesAndForwardsResult() {
        // With nothing installed, StartMkey returns 0 and Unity receives 666.
        assertEquals(0, activity.StartMkey("mkey://login?x=1"));
        assertEquals(Arrays.asList("EventSystem.Message(666)"), TestApp.unityGot());

        installMkeyLogin();
        // Once the app is installed, StartMkey returns 1 and Unity receives 777; the uri and an op
        // extra go to MKEY_LOGIN.
        assertEquals(1, activity.StartMkey("mkey://login?x=1"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MKEY_LOGIN, started.intent.getComponent());
        assertEquals("mkey://login?x=1", started.intent.getDataString());
        assertEquals("登录", started.intent.getStringExtra("op"));

        // Results are forwarded as code|info; the second result has no code extra and is reported
        // with 10.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("code", 3).putExtra("info", "ok"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("info", "bare"));
        assertEquals(Arrays.asList("EventSystem.Message(666)", "EventSystem.Message(777)",
                "EventSystem.Message(3|ok)", "EventSystem.Message(10|bare)"), TestApp.unityGot());
    }

    @Test
    public void startMKeyLoginWithNeitherAppInstalledReportsCode5Text() {
        // With neither com.netease.gl nor com.netease.mkey installed, Unity receives a text
        // message rather than a number.
        activity.StartMKeyLogin("u", "p", "d", "s", 3, 2);
        assertEquals(Arrays.asList("EventSystem.Message(网易大神和手机将军令都没有安装)"), TestApp.unityGot());
    }

    @Test
    public void startMKeyLoginStartsChosenAppAndChecksItsResult() {
        TestApp.install("com.netease.gl", 6500);
        installMkeyLogin();

        activity.StartMKeyLogin("u", "p", "d", "s", 3, 2);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 4097 is the login request code; here MKEY_LOGIN is started, although com.netease.gl is
        // installed too.
        assertEquals(4097, started.requestCode);
        assertEquals(MKEY_LOGIN, started.intent.getComponent());
        // The arguments map to the query fields urs, pid, uuid and sign, in that order.
        assertEquals("mkey://login?urs=u&pid=p&uuid=d&sign=s", started.intent.getDataString());

        // Code 0 with the expected salt sends 0, code 3 sends its info, and a different salt sends
        // nothing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result("LOGIN_SALT_PLACEHOLDER", 0, ""));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result("LOGIN_SALT_PLACEHOLDER", 3, "denied"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result("forged", 0, ""));
        assertEquals(Arrays.asList("EventSystem.Message(0)", "EventSystem.Message(denied)"), TestApp.unityGot());
    }

    @Test
    public void startMKeyLoginReportsNoMatchingAppAndMissingActivity() {
        TestApp.install("com.netease.gl", 6500);
        TestApp.install("com.netease.mkey", 40);

        // Without an activity for mkey: uris, argument 1 reports MkeyNotInstall and argument 2
        // reports the version text, even at version 40.
        activity.StartMKeyLogin("u", "p", "d", "s", 1, 2);
        activity.StartMKeyLogin("u", "p", "d", "s", 2, 2);
        List<String> got = TestApp.unityGot();
        assertEquals(Arrays.asList("EventSystem.Message(MkeyNotInstall)", "EventSystem.Message(手机将军令版本太低,请先升级)"), got);
    }

    @Test
    public void appSignatureMd5IsLowercaseHexOfFirstSignatureOrNull() {
        // The package info here has no signatures, so the result is null.
        assertNull(activity.getAppSignatureMD5());

        PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.netease.qnpocket");
        // One signature made of known ASCII bytes; the expected value is the lowercase hex MD5 of
        // those bytes.
        own.signatures = new Signature[] {new Signature("qnpocket-cert".getBytes(StandardCharsets.US_ASCII))};
        assertEquals("603c32bb32a17476dc695696ed0d42f8", activity.getAppSignatureMD5());
    }
}
