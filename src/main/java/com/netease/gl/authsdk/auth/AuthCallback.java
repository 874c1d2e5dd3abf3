/*
 * Callbacks for one login attempt: offered app intents to choose from, success, or cancellation.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

/**
 * 将军令登录回调：选择授权应用、授权成功、用户取消
 */
public interface AuthCallback {
    void onChoose(List<Intent> intents);

    void onSuccess();

    void onCancel();
}
