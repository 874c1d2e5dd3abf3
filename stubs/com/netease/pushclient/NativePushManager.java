/*
 * Working replacement for the push SDK's NativePushManager (the SDK can't be had): keeps local
 * alarms by id and schedules them with AlarmManager as a broadcast to the app's own package,
 * which PushClientReceiver turns into a notification.
 */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.push.utils.NotifyMessage;

import java.util.HashMap;
import java.util.Map;

public class NativePushManager {
    public static final String ACTION_NOTIFY = "com.netease.pushclient.action.NOTIFY";
    private static final Map<String, Alarm> sAlarms = new HashMap<>();

    private static class Alarm {
        final NotifyMessage message;
        long triggerAtMillis;

        Alarm(NotifyMessage message) {
            this.message = message;
        }
    }

    public static synchronized boolean newAlarm(String alarmId, String title, String msg, String text) {
        if (TextUtils.isEmpty(alarmId) || sAlarms.containsKey(alarmId)) {
            return false;
        }
        sAlarms.put(alarmId, new Alarm(new NotifyMessage(title, msg, text)));
        return true;
    }

    public static synchronized boolean setOnceLater(String alarmId, int seconds) {
        Alarm alarm = sAlarms.get(alarmId);
        if (alarm == null) {
            return false;
        }
        alarm.triggerAtMillis = System.currentTimeMillis() + seconds * 1000L;
        return true;
    }

    public static synchronized boolean startAlarm(String alarmId) {
        Alarm alarm = sAlarms.get(alarmId);
        Context context = PushManager.getContext();
        if (alarm == null || alarm.triggerAtMillis == 0 || !PushManager.isStarted()) {
            return false;
        }
        Intent intent = alarm.message.putTo(new Intent(ACTION_NOTIFY).setPackage(context.getPackageName()));
        PendingIntent operation = PendingIntent.getBroadcast(context, alarmId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.triggerAtMillis, operation);
        return true;
    }
}
