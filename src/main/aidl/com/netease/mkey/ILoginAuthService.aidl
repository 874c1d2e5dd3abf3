package com.netease.mkey;

import com.netease.mkey.ILoginAuthServiceCallback;

interface ILoginAuthService {
    void uploadOtp(String data, ILoginAuthServiceCallback callback);
}
