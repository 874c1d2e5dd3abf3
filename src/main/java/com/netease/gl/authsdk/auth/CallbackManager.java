/*
 * Tracks progress through an ordered list of service intents for the background login. count
 * serves both as the index of the current target and as the number of errors recorded so far. Each
 * onError advances it, and once it reaches the list size the collected errors are reported once.
 * Success and cancel are forwarded at once without changing count.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 将军令依次调用的回调管理类
 * <p>按顺序记录每个授权服务的错误，全部失败后才回调错误信息</p>
 */
public class CallbackManager {
    private int count;
    private AuthCallback callback;
    private List<Intent> intents;
    private List<Pair<Integer, String>> errorInfo;

    public CallbackManager(AuthCallback callback, List<Intent> intents) {
        this.callback = callback;
        this.intents = intents;
        this.count = 0;
        this.errorInfo = new ArrayList<Pair<Integer, String>>();
    }

    public void onSuccess() {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    public void onCancel() {
        if(null != callback) {
            callback.onCancel();
        }
    }

    public synchronized void onError(int errorCode, String errorMsg) {
        // Incrementing before the check makes the last intent's error the one that completes the
        // list.
        count++;
        errorInfo.add(new Pair<Integer, String>(errorCode, errorMsg));

        // With 2 intents, the first error leaves count at 1 and reports nothing. The second makes
        // count 2 and reports: the orderly callback gets both pairs, and the default callback gets
        // only the last one, at index size - 1.
        if (count == intents.size() && null != callback) {
            if (callback instanceof AuthOrderlyCallback) {
                ((AuthOrderlyCallback)callback).onError(errorInfo);
            } else if (callback instanceof AuthDefaultCallback) {
                Pair<Integer, String> error = errorInfo.get(intents.size() - 1);
                ((AuthDefaultCallback)callback).onError(error.first, error.second);
            }
        }
    }

    /**
     * Once count reaches the list size, get throws; the exception is printed and null is returned.
     */
    public synchronized Intent getTargetIntent() {
        Intent intent = null;

        try {
            intent = intents.get(count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    public synchronized boolean isCompleted() {
        // True once every intent has recorded an error; success or cancel never sets it.
        return count == intents.size();
    }
}
