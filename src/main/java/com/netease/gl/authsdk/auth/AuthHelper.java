/*
 * Builds explicit intents for the login-auth components of the installed com.netease.gl and
 * com.netease.mkey packages, then runs the login in one of two ways. In the foreground flow, login
 * hands the candidate activity intents to AuthCallback.onChoose. The caller starts the chosen one
 * with login(activity, intent, callback) and passes the result back through onActivityResult, with
 * both using request code 4097. In the background flow, loginInBackground wraps the service
 * intents in a CallbackManager, and callServiceOrderly binds to one service at a time, retrying
 * with the next intent after each failure. A result reaches the AIDL callback and is posted to a
 * main-looper Handler, which unbinds before reporting. Static fields hold the context, connection,
 * remote interface, callback and handler of the latest binding.
 */
package com.netease.gl.authsdk.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.netease.gl.authsdk.exception.AuthException;
import com.netease.mkey.ILoginAuthService;
import com.netease.mkey.ILoginAuthServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 手机将军令开放平台辅助类，用于调起网易大神或手机将军令进行登录确认。
 * </p>
 */
public class AuthHelper {

    /**
     * 处理将军令登录请求
     * @param activity 上下文
     * @param urs 用户标识符
     * @param cid 应用在将军令申请的appid
     * @param uuid 用户设备唯一值
     * @param sign 签名
     * @param activationStatus 将军令的激活状态标记，用1，2，3，4表示
     * @param authCallback 将军令登录回调结果，可监听登录取消、授权成功、授权失败情况
     */
    public static void login(Activity activity, String urs, String cid, String uuid, String sign, int activationStatus, AuthCallback authCallback) {
        // Delegates with a null Extra, so the built intents carry no op_* extras.
        login(activity, urs, cid, uuid, sign, null, activationStatus, authCallback);
    }

    /**
     * 处理将军令登录请求
     * @param activity 上下文
     * @param urs 用户标识符
     * @param cid 应用在将军令申请的appid
     * @param uuid 用户设备唯一值
     * @param sign 签名
     * @param extra 拉相关业务需要定制字段
     * @param activationStatus 将军令的激活状态标记，用1，2，3，4表示
     * @param authCallback 将军令登录回调结果，可监听登录取消、授权成功、授权失败情况
     */
    public static void login(Activity activity, String urs, String cid, String uuid, String sign, Extra extra, int activationStatus, AuthCallback authCallback) {
        try {
            // The false flag selects the activity class names rather than the service ones.
            List<Intent> intents = getIntent(activity, urs, cid, uuid, sign, extra, activationStatus, false);
            // An empty list still reaches onChoose: for example, when both packages are installed
            // and activationStatus is 0, no branch in getIntent adds an intent.
            if(null != intents && authCallback != null)
                authCallback.onChoose(intents);
        } catch (AuthException ae) {
            // getIntent reports its own error code, for example 5 when neither package is
            // installed.
            onError(authCallback, ae.getErrorCode(), ae.getMessage());
        } catch (Exception e) {
            onError(authCallback, 9, "未知错误");
        }
    }

    /**
     * 配合AuthCallback 方法<strong>onChoose</strong>一起使用该方法，用于拉起指定的手机将军令授权服务
     * @param activity 上下文
     * @param targetIntent 需要拉起的授权服务
     * @param authCallback 将军令登录回调结果，可监听登录取消、授权成功、授权失败情况
     */
    public static void login(Activity activity, Intent targetIntent, AuthCallback authCallback) {
        try {
            // The request code 4097 must match the one onActivityResult checks, or the result is
            // ignored there.
            activity.startActivityForResult(targetIntent, 4097);
        } catch (ActivityNotFoundException anfe) {
            // An activity that cannot be resolved is reported as code 6 with the app name from
            // getKeyAppName, which is empty for packages other than the two known ones.
            onError(authCallback, 6, getKeyAppName(targetIntent) + "版本太低,请先升级");
        } catch (Exception e) {
            onError(authCallback, 9, "未知错误");
        }
    }

    /**
     * 将军令授权后台服务
     * <p>
     * 依次尝试绑定每个可用的授权服务，直到成功、用户取消或全部失败为止；全部失败后回调错误信息。
     * </p>
     *
     * @param context 上下文
     * @param urs 用户标识符
     * @param cid 应用在将军令申请的appid
     * @param uuid 用户设备唯一值
     * @param sign 签名
     * @param activationStatus 将军令的激活状态标记，用1，2，3，4表示
     * @param authCallback 授权回调接口
     */
    public static void loginInBackground(Context context, String urs, String cid, String uuid, String sign, int activationStatus, AuthCallback authCallback) {
        // intents stays null when getIntent throws, so after the error is reported no binding is
        // tried.
        List<Intent> intents = null;
        try {
            intents = getIntent(context, urs, cid, uuid, sign, null, activationStatus, true);
        } catch (AuthException ae) {
            onError(authCallback, ae.getErrorCode(), ae.getMessage());
        } catch (Exception e) {
            onError(authCallback, 9, "未知错误");
        }

        if (null != intents) {
            CallbackManager callbackManager = new CallbackManager(authCallback, intents);
            String data = buildQueryString(urs, cid, uuid, sign);
            callServiceOrderly(context, callbackManager, data, cid);
        }
    }

    @SuppressLint("HandlerLeak")
    private static synchronized void callServiceOrderly(final Context context, final CallbackManager callbackManager, final String data, final String pid) {
        try {
            // checkVersion is false for a null target or for an installed version below the
            // threshold. The failure is recorded like any other, so the loop moves on to the next
            // intent.
            if (!checkVersion(context, callbackManager.getTargetIntent())) {
                callbackManager.onError(6, getKeyAppName(callbackManager.getTargetIntent()) + "版本太低，请先升级");
                // Recursion stops once every intent has recorded an error, at which point
                // CallbackManager has already reported the collected errors.
                if (!callbackManager.isCompleted())
                    callServiceOrderly(context, callbackManager, data, pid);
                return;
            }

            // Each login keeps its own context, connection, callback and handler, so a second login
            // started before the first one's result does not take over the first one's.
            final Context appContext = context.getApplicationContext();
            // A one-element array lets the ServiceConnection, created before the callback stub,
            // read that stub later in onServiceConnected.
            final ILoginAuthServiceCallback[] serviceCallback = new ILoginAuthServiceCallback[1];
            sContext = appContext;
            // onResult arrives on a binder thread, so the result is posted to the main looper,
            // where unbinding and the user callback run.
            sHandler =  new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    synchronized (this) {
                        // msg.obj is the connection captured when this handler's message was
                        // built, so the unbind matches the binding made in this call.
                        appContext.unbindService((ServiceConnection) msg.obj);
                        sServiceConnection = null;
                        sIRemoteService = null;
                        sContext = null;
                        sServiceCallback = null;
                    }

                    if (msg.what == MSG_SEND_RESULT) {
                        int code = msg.getData().getInt("code");
                        String info = msg.getData().getString("info");
                        // Same code mapping as onActivityResult: 0 is success, 8 is cancel, and
                        // anything else is an error.
                        if(code == 0) {
                            callbackManager.onSuccess();
                        }else if(code == 8) {
                            callbackManager.onCancel();
                        }else {
                            // The error is recorded before recursing, which is what advances the
                            // manager to the next intent.
                            callbackManager.onError(code, info);

                            // try the next service in the list
                            if (!callbackManager.isCompleted())
                                callServiceOrderly(context, callbackManager, data, pid);
                        }
                    }
                }
            };

            sServiceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    sIRemoteService = ILoginAuthService.Stub.asInterface(service);
                    try {
                        // Sends the query string with this call's callback stub; the service
                        // answers through onResult. Remote or security exceptions here are only
                        // printed.
                        sIRemoteService.uploadOtp(data, serviceCallback[0]);
                    } catch (RemoteException e) {
                        // There is nothing special we need to do if the service
                        // has crashed.
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                public void onServiceDisconnected(ComponentName className) {
                }
            };

            // Local copies keep the callback posting to this call's handler and connection even if
            // a later call replaces the static fields.
            final Handler handler = sHandler;
            final ServiceConnection connection = sServiceConnection;
            sServiceCallback = serviceCallback[0] = new ILoginAuthServiceCallback.Stub() {
                @Override
                public void onResult(int code, String info) throws RemoteException {
                    // The connection rides in msg.obj so that handleMessage knows which binding to
                    // release.
                    Message msg = Message.obtain(handler, MSG_SEND_RESULT, connection);
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("info", info);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }

                @Override
                public String getId() throws RemoteException {
                    // Reports the cid that was passed in as pid.
                    return pid;
                }
            };

            // BIND_AUTO_CREATE creates the service if it is not running. A false return means the
            // bind was refused, which is recorded as code 4 before moving to the next intent.
            boolean succeed = appContext.bindService(callbackManager.getTargetIntent(), connection, Context.BIND_AUTO_CREATE);
            if (!succeed) {
                callbackManager.onError(4, "调用将军令服务失败,请检查权限设置");
                if (!callbackManager.isCompleted())
                    callServiceOrderly(context, callbackManager, data, pid);
            }
        } catch (SecurityException se) {
            // A SecurityException from binding is handled like a refused bind: code 4, then the
            // next intent.
            callbackManager.onError(4, "调用将军令服务失败,请检查权限设置");
            if (!callbackManager.isCompleted())
                callServiceOrderly(context, callbackManager, data, pid);
        } catch (Exception e) {
            // Any other exception records code 9 without trying the remaining intents.
            callbackManager.onError(9, "未知错误");
        }
    }

    /**
     * Cleared by the result handler after it unbinds; set again by each callServiceOrderly call.
     */
    private static Context sContext;
    private static ILoginAuthService sIRemoteService;
    private static ILoginAuthServiceCallback sServiceCallback;
    /**
     * The only message type the callback stub sends to the handler.
     */
    private static final int MSG_SEND_RESULT = 0;
    private static Handler sHandler;
    private static ServiceConnection sServiceConnection;

    /**
     * Selects targets by what is installed and by activationStatus. With only one package
     * installed, that package is used whatever the status. With both installed, 1 selects gl, 2
     * selects mkey, 3 selects gl then mkey, 4 selects gl, and any other value gives an empty list.
     * The list order is the order in which the background flow tries the services.
     */
    private static List<Intent> getIntent(Context context, String urs, String cid, String uuid, String sign, Extra extra, int activationStatus, boolean isService) throws AuthException {
        List<Intent> intentArray = new ArrayList<Intent>();

        // The package and the class name differ between the two apps, and also between the
        // activity and service forms.
        String Glcls = isService ? "com.netease.mkey.auth.LoginAuthService" : "com.netease.mkey.auth.LoginAuthActivity";
        String Mcls = isService ? "com.netease.mkey.service.LoginAuthService" : "com.netease.mkey.activity.LoginAuthActivity";

        Intent mIntent = null;
        Intent glIntent = null;

        PackageManager packageManager = context.getPackageManager();
        boolean isGLkeyInstalled = isPackageInstalled("com.netease.gl", packageManager);
        boolean isMkeyInstalled = isPackageInstalled("com.netease.mkey", packageManager);

        // Neither package installed is the only case that throws, with code 5.
        if (!isGLkeyInstalled && !isMkeyInstalled) {
            throw new AuthException(5, "网易大神和手机将军令都没有安装");
        } else if (isGLkeyInstalled && !isMkeyInstalled) {
            glIntent = buildIntent("com.netease.gl", Glcls, urs, cid, uuid, sign, extra);
            intentArray.add(glIntent);
        } else if (!isGLkeyInstalled) {
            mIntent = buildIntent("com.netease.mkey", Mcls, urs, cid, uuid, sign, extra);
            intentArray.add(mIntent);
        } else {
            if (1 == activationStatus || 3 == activationStatus) {
                glIntent = buildIntent("com.netease.gl", Glcls, urs, cid, uuid, sign, extra);
                intentArray.add(glIntent);
            }

            if (2 == activationStatus || 3 == activationStatus) {
                mIntent = buildIntent("com.netease.mkey", Mcls, urs, cid, uuid, sign, extra);
                intentArray.add(mIntent);
            }

            if (4 == activationStatus && intentArray.isEmpty()) {
                glIntent = buildIntent("com.netease.gl", Glcls, urs, cid, uuid, sign, extra);
                intentArray.add(glIntent);
            }
        }

        return intentArray;
    }

    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        boolean installed;
        try {
            // A NameNotFoundException from this lookup is the only signal of absence; any other
            // outcome counts as installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private static int getPackageVersionCode(String packageName, PackageManager packageManager) {
        // Stays 0 when the package is not found, which fails any positive version threshold in
        // checkVersion.
        int versionCode = 0;
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    private static String buildQueryString(String urs, String cid, String uuid, String sign) {
        // Values are appended in a fixed order: urs, pid (taken from cid), uuid, sign.
        final StringBuilder data = new StringBuilder("mkey://login?");
        data.append("urs=").append(urs).append("&")
                .append("pid=").append(cid).append("&")
                .append("uuid=").append(uuid).append("&")
                .append("sign=").append(sign);
        return data.toString();
    }

    private static Intent buildIntent(String packageName, String clsName, String urs, String cid, String uuid, String sign, Extra extra) {
        Intent authIntent = new Intent();
        // The query string travels as the intent's data URI, the same string the background flow
        // sends through uploadOtp.
        authIntent.setData(Uri.parse(buildQueryString(urs, cid, uuid, sign)));

        if (null != extra){
            authIntent.putExtra("op", extra.op);
            authIntent.putExtra("op_target_title", extra.opTargetTitle);
            authIntent.putExtra("op_target_subtitle", extra.opTargetSubtitle);
            authIntent.putExtra("op_target_title_remark", extra.opTargetTitleRemark);
            authIntent.putExtra("op_highlight", extra.opHighlight);
            authIntent.putExtra("op_img_url", extra.opImgUrl);
        }

        // An explicit component limits delivery to that package's class.
        authIntent.setComponent(new ComponentName(packageName, clsName));
        return authIntent;
    }

    /**
     * 处理调起将军令得到的结果
     * @param requestCode 请求码
     * @param resultCode 操作结果码
     * @param data 返回的数据
     * @param authCallback 将军令登录回调结果，可监听登录取消、授权成功、授权失败情况
     *
     * @return 结果来自将军令且校验通过并已回调时返回true，否则返回false
     */
    public static boolean onActivityResult(int requestCode, int resultCode, final Intent data, AuthCallback authCallback) {
        // Results with another request code, a null callback or null data return false, so the
        // caller can handle them elsewhere.
        if (requestCode == 4097 && authCallback != null && data != null) {
            String info = data.getStringExtra("info");
            // A result without "info" is not treated as an auth result, and no callback fires.
            if (info == null) {
                return false;
            }

            String salt = data.getStringExtra("salt"); 
            // The result is accepted only when the "salt" extra equals the expected constant.
            if(salt == null || !salt.equals("LOGIN_SALT_PLACEHOLDER")) {
            	return false;
            }
            
            // A missing code reads as -1, which falls into the error branch with that code.
            int code = data.getIntExtra("code", -1);
            if (code == 0) {
                authCallback.onSuccess();
            }else if(code == 8){
            	authCallback.onCancel();
            }else {
                onError(authCallback, code, info);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据intent的参数获取包名对应的应用名称
     * @param intent 需要用在拉起的intent
     * @return 根据intent的包名获取对应的应用名称
     */
    public static String getKeyAppName(Intent intent) {
        // Returns an empty string for a null intent, a missing component, or any other package.
        String appName = "";
        if (null != intent && null != intent.getComponent()) {
            String packageName = intent.getComponent().getPackageName();
            if ("com.netease.gl".equals(packageName)) {
                appName = "网易大神";
            } else if("com.netease.mkey".equals(packageName)) {
                appName = "手机将军令";
            }
		}
        return appName;
    }

    private static boolean checkVersion(Context context, Intent intent) {
        if(null == intent || null == intent.getComponent()) {
            return false;
        }

        String packageName = intent.getComponent().getPackageName();
        // Thresholds are 6500 for com.netease.gl and 40 for com.netease.mkey. Other packages keep
        // 0, which any version code, including the 0 of a missing package, satisfies.
        int supportVersion = 0;
        if ("com.netease.gl".equals(packageName)) {
            supportVersion = 6500;
        } else if("com.netease.mkey".equals(packageName)) {
            supportVersion = 40;
        }

        return getPackageVersionCode(packageName, context.getPackageManager()) >= supportVersion;
    }

    private static void onError(AuthCallback authCallback, int errorCode, String errorMsg) {
        // Wraps a single error as a one-item list, so both callback types are handled in one
        // place.
        List<Pair<Integer, String>> errorInfo = new ArrayList<>();
        errorInfo.add(new Pair<Integer, String>(errorCode, errorMsg));
        onError(authCallback, errorInfo);
    }

    private static void onError(AuthCallback authCallback, List<Pair<Integer, String>> errorInfo) {
        // Callbacks that are neither AuthDefaultCallback nor AuthOrderlyCallback receive no error.
        if (authCallback != null && errorInfo != null && !errorInfo.isEmpty()) {
            if (authCallback instanceof AuthDefaultCallback) {
                // The default callback receives only the first error; the orderly callback
                // receives the whole list.
                Pair<Integer, String> error = errorInfo.get(0);
                ((AuthDefaultCallback)authCallback).onError(error.first, error.second);
            } else if (authCallback instanceof AuthOrderlyCallback) {
                ((AuthOrderlyCallback)authCallback).onError(errorInfo);
            }
        }
    }

    /**
     * 授权拉相关字段对象
     */
    public static class Extra {
        /**
         * 认证场景的描述字符串
         */
        public String op;
        /**
         * 认证对象的名称字符串
         */
        public String opTargetTitle;
        /**
         * 认证对象的副标题字符串
         */
        public String opTargetSubtitle;
        /**
         * 认证对象的附加说明字符串
         */
        public String opTargetTitleRemark;
        /**
         * 授权页面说明
         */
        public String opHighlight;
        /**
         * 认证场景的图片地址字符串
         */
        public String opImgUrl;
    }
}
