/*
 * Covers push and local notifications on AppDumpActivity. The push id stays stable across
 * launches, and permission answers reach the push SDK's log. NewAlarm schedules an alarm that
 * posts a notification, and tapping it delivers the notification's payload back to the activity.
 */
package com.xys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.netease.appdump.AppDumpActivity;
import com.netease.qnpocket.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushIdIsMadeOnceAndKeptAcrossLaunches() throws Exception {
        String id = ((AppDumpActivity) TestApp.launch().get()).GetPushID();
        assertFalse(id == null || id.isEmpty());
        // A second launch in the same test sees the same app storage and must return the same id.
        assertEquals(id, ((AppDumpActivity) TestApp.launch().get()).GetPushID());
    }

    @Test
    public void permissionAnswersReachThePushSdk() throws Exception {
        // Grant result 0 is PERMISSION_GRANTED; the request code, permission names and results are
        // logged by PushManager as shown.
        TestApp.launch().get().onRequestPermissionsResult(5, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {0});
        assertTrue(TestApp.logged("PushManager").contains("permissions result 5 [android.permission.POST_NOTIFICATIONS] [0]"));
    }

    @Test
    public void alarmPostsNotificationInFrontWhichOpensTheApp() throws Exception {
        ActivityController<Activity> controller = TestApp.launch();
        AppDumpActivity activity = (AppDumpActivity) controller.get();
        long now = System.currentTimeMillis();

        assertTrue(activity.NewAlarm("gift", "Gift", "Ready", "extra"));
        // A second alarm under the same key gift is refused, leaving one scheduled alarm.
        assertFalse(activity.NewAlarm("gift", "Gift", "Ready", "extra"));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is about one second after now, within 100 ms.
        assertEquals(now + 1000, alarm.getTriggerAtMs(), 100);

        // Firing the alarm's pending intent and idling the looper leads to exactly one posted
        // notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Gift", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ready", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Only the notification's intent logs a NotifyMessage; the empty intent adds no log line.
        controller.newIntent(open);
        controller.newIntent(new Intent());
        assertEquals(Arrays.asList("New Alarmok:gift", "New AlarmFail:gift",
                "recv:NotifyMessage{title=Gift, msg=Ready, text=extra}"), TestApp.logged("qnht_log"));
    }
}
