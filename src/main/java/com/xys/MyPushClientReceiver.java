/*
 * Push receiver that forces notifications to show even in the foreground, then lets the base class
 * handle each message.
 */
package com.xys;

import android.content.Context;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class MyPushClientReceiver extends PushClientReceiver {

    @Override
    public void onReceiveNotifyMessage(
            Context context, NotifyMessage notifyMsg) {
        //应用在前台时也强制显示通知栏消息
        setForceShowMsgOnFront(true);
        super.onReceiveNotifyMessage(context,notifyMsg);
    }

}
