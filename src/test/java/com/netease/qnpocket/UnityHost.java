/*
 * Replays a text file of calls against the launched activity through reflection and prints each
 * call's return value.
 */
package com.netease.qnpocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches the app's launcher activity and plays Unity's part, calling the activity's
 * public methods as listed in the file -Dcalls (default example/calls.txt), one
 * "Method|arg|arg..." a line. Run with: mvn test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        // Logs go to standard output so they appear alongside the call results.
        ShadowLog.stream = System.out;
        // With checked activities, starting an activity that nothing resolves fails as it would on
        // a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = TestApp.launch().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields: "Foo|a|" gives three parts, so two arguments,
            // a and an empty string.
            String[] parts = line.split("\\|", -1);
            Method method = find(activity, parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                // An int parameter gets parseInt of the field, which fails on non-numbers; every
                // other parameter gets the raw string.
                args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(parts[i + 1]) : parts[i + 1];
            }
            Object result = method.invoke(activity, args);
            // Idling after each call lets the work it posted run before the next line.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("call " + line + " returned " + (method.getReturnType() == void.class ? "(void)" : result));
        }
    }

    /**
     * Returns the first public method, inherited ones included, with that name and argument count;
     * among overloads of equal count, getMethods order decides.
     */
    private static Method find(Activity activity, String name, int argCount) throws NoSuchMethodException {
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }
}
