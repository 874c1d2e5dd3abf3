/*
 * Working replacement for the push SDK's NotifyMessage (the SDK can't be had): the title, msg
 * and text of a push message, carried in an intent as one Bundle extra.
 */
package com.netease.push.utils;

import android.content.Intent;
import android.os.Bundle;

public class NotifyMessage {
    private static final String EXTRA = "com.netease.push.NotifyMessage";
    private final String title;
    private final String msg;
    private final String text;

    public NotifyMessage(String title, String msg, String text) {
        this.title = title;
        this.msg = msg;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    /** The message that the intent carries, or null. */
    public static NotifyMessage getFrom(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra(EXTRA);
        if (bundle == null) {
            return null;
        }
        return new NotifyMessage(bundle.getString("title"), bundle.getString("msg"), bundle.getString("text"));
    }

    public Intent putTo(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("text", text);
        return intent.putExtra(EXTRA, bundle);
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + ", text=" + text + "}";
    }
}
