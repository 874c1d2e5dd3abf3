/*
 * Drives AuthHelper.loginInBackground against fake bound services. install registers a package
 * version plus a binder whose uploadOtp records the call and answers with a fixed code and info.
 * login runs the call and idles the main looper so binding and callbacks finish before the
 * assertions. The tests fix the order GL then MKEY, fallback after an error, a too-old or
 * unbindable service, the minimum version, and how errors reach each callback kind.
 */
package com.netease.gl.authsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import com.netease.mkey.ILoginAuthService;
import com.netease.mkey.ILoginAuthServiceCallback;
import com.netease.qnpocket.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginInBackgroundTest {
    /**
     * The uri that loginInBackground builds from the arguments u, p, d and s; bindings are
     * registered for intents carrying this data.
     */
    private static final String DATA = "mkey://login?urs=u&pid=p&uuid=d&sign=s";
    private static final ComponentName GL = new ComponentName("com.netease.gl", "com.netease.mkey.auth.LoginAuthService");
    private static final ComponentName MKEY = new ComponentName("com.netease.mkey", "com.netease.mkey.service.LoginAuthService");
    private final List<String> events = new ArrayList<>();
    private final List<String> uploads = new ArrayList<>();

    /**
     * Turns each callback into one string in events, with errors written as code, space, message.
     */
    private class Recorder implements AuthDefaultCallback {
        public void onChoose(List<Intent> intents) {
            events.add("choose");
        }

        public void onSuccess() {
            events.add("success");
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onError(int code, String message) {
            events.add(code + " " + message);
        }
    }

    private void install(ComponentName service, int versionCode, int code, String info) {
        TestApp.install(service.getPackageName(), versionCode);

        IBinder binder = new ILoginAuthService.Stub() {
            @Override
            public void uploadOtp(String data, ILoginAuthServiceCallback callback) throws android.os.RemoteException {
                // Records package, data and callback id so tests can see which service was called
                // and with what.
                uploads.add(service.getPackageName() + " " + data + " " + callback.getId());
                callback.onResult(code, info);
            }
        };
        Intent intent = new Intent().setData(Uri.parse(DATA)).setComponent(service);
        // A matching bindService call is connected to this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, service, binder);
    }

    private void login(AuthCallback callback) {
        AuthHelper.loginInBackground(RuntimeEnvironment.getApplication(), "u", "p", "d", "s", 3, callback);
        // Idling runs the queued main-thread work, so every callback has arrived when login
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstServiceSucceeds() {
        install(GL, 6500, 0, "");
        install(MKEY, 40, 0, "");
        login(new Recorder());
        assertEquals(Arrays.asList("success"), events);
        // Only GL is called when it succeeds, and the callback id equals the p argument.
        assertEquals(Arrays.asList("com.netease.gl " + DATA + " p"), uploads);
    }

    @Test
    public void errorOnFirstServiceTriesTheSecond() {
        install(GL, 6500, 3, "gl failed");
        install(MKEY, 40, 0, "");
        login(new Recorder());
        // GL's code 3 is not reported; MKEY is tried next and its success is the only event.
        assertEquals(Arrays.asList("success"), events);
        assertEquals(2, uploads.size());
    }

    @Test
    public void everyServiceFailingGivesLastErrorOrWholeList() {
        install(GL, 6500, 3, "gl failed");
        install(MKEY, 40, 7, "mkey failed");
        login(new Recorder());
        // The default callback gets only the last error, MKEY's 7, not GL's 3.
        assertEquals(Arrays.asList("7 mkey failed"), events);

        events.clear();
        login(new AuthOrderlyCallback() {
            public void onChoose(List<Intent> intents) {
            }

            public void onSuccess() {
            }

            public void onCancel() {
            }

            public void onError(List<Pair<Integer, String>> errors) {
                for (Pair<Integer, String> error : errors) {
                    events.add(error.first + " " + error.second);
                }
            }
        });
        // The orderly callback gets both errors in the order the services were tried.
        assertEquals(Arrays.asList("3 gl failed", "7 mkey failed"), events);
    }

    @Test
    public void versionBelowMinimumGivesCode6() {
        // Version 39 is below the 40 accepted elsewhere, so code 6 is reported and no service is
        // called.
        install(MKEY, 39, 0, "");
        login(new Recorder());
        assertEquals(Arrays.asList("6 手机将军令版本太低，请先升级"), events);
        assertEquals(0, uploads.size());
    }

    @Test
    public void tooOldOrUnbindableFirstServiceTriesTheSecond() {
        // GL at 6499 is passed over without an event (6500 passes elsewhere), and MKEY succeeds.
        install(GL, 6499, 0, "");
        install(MKEY, 40, 0, "");
        login(new Recorder());
        assertEquals(Arrays.asList("success"), events);

        install(GL, 6500, 0, "");
        // GL is now at an accepted version but unbindable, and it still falls through to MKEY;
        // both uploads come from MKEY.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(GL);
        login(new Recorder());
        assertEquals(Arrays.asList("success", "success"), events);
        assertEquals(Arrays.asList("com.netease.mkey " + DATA + " p", "com.netease.mkey " + DATA + " p"), uploads);
    }

    @Test
    public void secondLoginBeforeFirstResultKeepsBothApart() {
        install(GL, 6500, 0, "");
        install(MKEY, 40, 7, "mkey failed");
        // The two calls differ only in the int argument and both run before any idling. Each
        // callback gets its own outcome, and both service connections are unbound afterwards.
        AuthHelper.loginInBackground(RuntimeEnvironment.getApplication(), "u", "p", "d", "s", 1, new Recorder());
        AuthHelper.loginInBackground(RuntimeEnvironment.getApplication(), "u", "p", "d", "s", 2, new Recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "7 mkey failed"), events);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
