/*
 * Working replacement for the push SDK's PushClientReceiver (the SDK can't be had): receives the
 * push broadcast and posts its message as a notification that opens the app's launch activity.
 */
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    private static final String TAG = "PushClientReceiver";
    private static final String CHANNEL_ID = "push";
    private boolean forceShowMsgOnFront;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotifyMessage notifyMsg = NotifyMessage.getFrom(intent);
        if (notifyMsg != null) {
            onReceiveNotifyMessage(context, notifyMsg);
        }
    }

    public void setForceShowMsgOnFront(boolean force) {
        forceShowMsgOnFront = force;
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMsg) {
        if (PushManager.isAppOnFront() && !forceShowMsgOnFront) {
            Log.i(TAG, "app in front, not shown: " + notifyMsg);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));

        int id = System.identityHashCode(notifyMsg);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notifyMsg.putTo(open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notifyMsg.getTitle())
                .setContentText(notifyMsg.getMsg())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
