/*
 * Adds a single error callback receiving one numeric code and its message.
 */
package com.netease.gl.authsdk.auth;

/**
 * 只回调一个错误（依次调用时为最后一个）的登录回调
 */
public interface AuthDefaultCallback extends AuthCallback {
    void onError(int code, String message);
}
