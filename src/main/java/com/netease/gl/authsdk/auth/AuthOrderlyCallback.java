/*
 * Adds an error callback receiving every code and message pair together as a list.
 */
package com.netease.gl.authsdk.auth;

import android.util.Pair;

import java.util.List;

/**
 * 依次调用时回调每个授权服务错误的登录回调
 */
public interface AuthOrderlyCallback extends AuthCallback {
    void onError(List<Pair<Integer, String>> errors);
}
