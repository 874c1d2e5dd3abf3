/*
 * Wraps the auth library's login so Unity can drive it and hear the outcome. initLoginInfo stores
 * the activity, the app-choice flag and the display extras; the parameterized login passes those
 * extras on, and extra stays null until initLoginInfo has run. Every login path and
 * onActivityResult report to the one callback cb. cb forwards results to the Unity "EventSystem"
 * object's "Message" method, and picks an app when the library offers several.
 */
package com.xys;

import android.app.Activity;
import android.content.Intent;

import com.netease.gl.authsdk.auth.AuthDefaultCallback;
import com.netease.gl.authsdk.auth.AuthHelper;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MKeySDK {
    private AuthHelper.Extra extra;   //mkey插件需要填充的页面内容包含显示名称、描述、图片
    private Activity mainactivity;
    /**
     * One callback instance is shared by both login overloads, onActivityResult and the nested
     * login started from onChoose.
     */
    public MkeyCallBack cb = new MkeyCallBack();
    private int flag = 0;  //flag选择用于认证的应用   1：网易大神 2：手机将军令

    public MKeySDK() {}

    public void initLoginInfo(Activity activity,int _flag){
        flag = _flag;
        mainactivity = activity;
        extra = new AuthHelper.Extra();
        extra.op = "登录";
        extra.opTargetTitle = "新倩女幽魂口袋版";
        extra.opImgUrl = "https://cdn.example/client/icon.png";
    }

    public void login(Activity activity,final String urs,final String pid,final String uuid,final String sign,final int activationStatus){
        AuthHelper.login(activity, urs,pid, uuid, sign, extra,activationStatus, cb);
    }

    /**
     * Starts login with an intent already chosen, such as one offered earlier to onChoose.
     */
    public void login(Activity activity,Intent intent){
        AuthHelper.login(activity, intent, cb);
    }

    /**
     * Activity results must be passed here so the library can finish a login and call cb.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthHelper.onActivityResult(requestCode,resultCode,data,cb);
    }

    /**
     *mkey验证回调参数说明：
     * 成功登陆对应回调的
     *  onSuccess参数：无
     * 失败回调的
     * onCancel参数：无
     * onError参数：错误码及错误信息，错误信息转发给Unity
     * 需要选择某款应用打开
     * onChoose参数：可选择的Intent列表
     */
    public class MkeyCallBack implements AuthDefaultCallback {
        @Override
        public void onCancel() {
        }
        @Override
        public void onChoose(List<Intent> list) {
            // The first intent whose app name matches the stored flag wins and login restarts on
            // mainactivity with it. With flag 0, the default, no name matches, so the loop falls
            // through to the not-installed message.
            for (Intent intent : list){
                String appname = AuthHelper.getKeyAppName(intent);
                if(appname.equals("网易大神") && flag == 1){
                    AuthHelper.login(mainactivity, intent, this);
                    return;
                }
                if(appname.equals("手机将军令") && flag == 2){
                    AuthHelper.login(mainactivity, intent, this);
                    return;
                }
            }
            UnityPlayer.UnitySendMessage("EventSystem", "Message", "MkeyNotInstall");
        }
        @Override
        public void onError(int code, String message) {
            // Only the message reaches Unity; code is dropped.
            UnityPlayer.UnitySendMessage("EventSystem", "Message", message);
        }
        @Override
        public void onSuccess() {
            // "0" is the success marker Unity receives, as opposed to an error message string.
            UnityPlayer.UnitySendMessage("EventSystem", "Message", "0");
        }
    }
}
