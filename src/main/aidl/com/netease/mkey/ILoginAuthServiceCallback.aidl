package com.netease.mkey;

interface ILoginAuthServiceCallback {
    void onResult(int code, String info);
    String getId();
}
