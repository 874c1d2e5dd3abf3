/*
 * Working replacement for the crash-report SDK's AndroidCrashHandler (the SDK can't be had):
 * an uncaught exception is posted as a report with the default fields and its stack trace, then
 * handed to the handler that was installed before.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AndroidCrashHandler {
    private static final long POST_WAIT_MILLIS = 15000;
    private static final AndroidCrashHandler instance = new AndroidCrashHandler();
    private final MyNetworkUtils networkUtils = new MyNetworkUtils();

    public static AndroidCrashHandler getInstance() {
        return instance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void startCrashHandle(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
                entity.setFile(trace.toString(), "crash.txt", "text/plain");
                try {
                    networkUtils.postScriptError(entity).join(POST_WAIT_MILLIS);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
