package com.netease.tools;

public class CommonUtil {
    /**
     * Picture results sent to Unity; the ordinals are also the picture request codes.
     */
    public enum ENUM_RESULT {
        eResult_Success,
        eResult_Failed,
        eResult_Picture
    }
}
