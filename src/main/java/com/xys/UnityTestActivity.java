/*
 * Unity host activity that starts the push service and exposes methods Unity calls: local alarms,
 * the push device id, MKey login by a direct intent or through MKeySDK, photo picking via
 * WebViewActivity, and a package signature hash. onActivityResult sorts results by request code. A
 * picked image is copied to external storage and sent to a crop activity. The crop's output is
 * decoded, saved as PNG and reported. A direct MKey result is sent as "code|info", and 4097 goes
 * to the MKeySDK helper. Photo state lives in fields between these calls, and results reach Unity
 * through UnitySendMessage.
 */
package com.xys;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.NativePushManager;
import com.netease.pushclient.PushManager;
import com.netease.tools.CommonUtil;
import com.onevcat.uniwebview.UniWebViewPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class UnityTestActivity extends UnityPlayerActivity {
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private String m_UnityFuncName;
    private String m_UnityObjectName;
    private String m_ImageFileName;
    /**
     * An empty string means no crop is pending. __PictureScaleHandle sets it, and it is cleared
     * once a decoded crop has been reported.
     */
    private String cropTempFile = "";
    /**
     * Set in onCreate; TakePhoto and getAppSignatureMD5 use it, so they depend on onCreate having
     * run.
     */
    static Context mContext = null;
    /**
     * Static, so one helper and its callback state serve every call to StartMKeyLogin.
     */
    static MKeySDK mMkey = new MKeySDK();
    /**
     * Request code for StartMkey's launch, matched again in onActivityResult.
     */
    private int MKEY_REQUEST_CODE = 0x72;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 初始化推送
        PushManager.init(this, new PushManager.PushManagerCallback() {
            @Override
            public void onInitSuccess() {
                Log.v("vzex_log", "PushManagerInitOK");
                PushManager.startService();
            }

            @Override
            public void onInitFailed(String errStr) {
                Log.v("qnht_log", "PushManagerInitFail:" + errStr);
            }
        });
        Log.v("vzex_log", "OnCreate");
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A notify message carried by the new intent is only logged here.
        NotifyMessage notifyMsg = NotifyMessage.getFrom(intent);
        if (notifyMsg != null) {
            Log.v("qnht_log", "recv:"+notifyMsg);
        }
    }
    
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
        PushManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Three steps must each succeed in order: create the alarm, schedule it once, then start it.
     * The method returns startAlarm's result. It returns false, after logging a distinct message,
     * when either earlier step fails.
     */
    public boolean NewAlarm(String alarmId, String title, String msg, String text) {
        boolean ret = NativePushManager.newAlarm(alarmId, title, msg, text);
       if (ret) {
           ret = NativePushManager.setOnceLater(alarmId, 1);
           if (ret) {
               Log.v("qnht_log", "New Alarmok:" + alarmId);
               return NativePushManager.startAlarm(alarmId);
           } else {
               Log.v("qnht_log", "New AlarmFail2:" + alarmId);
           }
       } else {
           Log.v("qnht_log", "New AlarmFail:" + alarmId);
       }
        return false;
    }
    /**
     * Joins code and text with a pipe, e.g. code "0" and text "ok" give "0|ok".
     */
    private void InvokeUnity(String code, String StrLine) {
        UnityPlayer.UnitySendMessage("EventSystem", "Message", (code + "|" + StrLine));
    }
    private void InvokeUnity(String code) {
        UnityPlayer.UnitySendMessage("EventSystem", "Message", code);
    }
    /**
     * Returns 1 and sends "777" when the login activity starts. Returns 0 and sends "666" when no
     * activity matches the explicit component. The answer comes back to onActivityResult under
     * MKEY_REQUEST_CODE.
     */
    public int StartMkey(String uri)
    {
        Intent mkeyIntent = new Intent();
        Uri ResourceUri = Uri.parse(uri);
        mkeyIntent.setData(ResourceUri);
        // 设置Mkey包名
        mkeyIntent.setComponent(new ComponentName(
                "com.netease.mkey",
                "com.netease.mkey.activity.LoginAuthActivity"));

        // 操作名称
        mkeyIntent.putExtra("op", "登录");
        // 目标标题
        mkeyIntent.putExtra("op_target_title", "新倩女幽魂口袋版");
        // 应用图标
        mkeyIntent.putExtra("op_img_url", "https://cdn.example/client/icon.png");

        try {
            startActivityForResult(mkeyIntent,MKEY_REQUEST_CODE);

        } catch (ActivityNotFoundException e) {
            // 未安装MKey
            InvokeUnity("666");
            return 0;
        }
        InvokeUnity("777");
        return 1;
    }

    /**
     @param urs:表示用户的账号
     @param pid：表示游戏包名
     @param uuid:表示玩家唯一信息标识
     @param sign:签名
     @param activationStatus:当前用户的绑定、激活状态
     @param flag:
     flag  1:启动网易大神   2:启动手机将军令
     */
    public void StartMKeyLogin(String urs,String pid,String uuid,String sign,int activationStatus,int flag)
    {
        // initLoginInfo runs first so the flag and extras are set before the helper can call back
        // into onChoose.
        mMkey.initLoginInfo(this,flag);
        mMkey.login(this,urs,pid,uuid,sign,activationStatus);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True marks a photo step that failed and must be reported to Unity as eResult_Failed.
        Boolean bIsPhotoHandle = false;
        if (requestCode == CommonUtil.ENUM_RESULT.eResult_Picture.ordinal()){
            if(data == null)
                bIsPhotoHandle = true;
            else {
                Uri uri = data.getData();
                if (uri != null) {
                    // The picked content is copied to m_ImageFileName at the external storage
                    // root, and that copy is handed to the crop activity. A null uri is only
                    // logged, and nothing is sent to Unity for it.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        File output = new File(Environment.getExternalStorageDirectory(), m_ImageFileName);
                        try (FileOutputStream out = new FileOutputStream(output)) {
                            copyStream(in, out);
                        }
                        __PictureScaleHandle(Uri.fromFile(output));
                    } catch(Exception e) {
                        // Reported to Unity as eResult_Failed below.
                        bIsPhotoHandle = true;
                    }
                }
                else{
                    Log.v("zq_log", "picture uri is null!!");
                }
            }
            
        }
        else if(requestCode == MKEY_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // 获取返回值
            String s = data.getStringExtra("info");
            // A missing "code" extra reads as 10, and Unity receives "code|info".
            int code = data.getIntExtra("code",10);
            InvokeUnity(String.valueOf(code),s);
        }
        else if (requestCode == 4097)
        {
            // MKey SDK登录结果
            mMkey.onActivityResult(requestCode, resultCode, data);
            // Returning here skips both the photo report and the UniWebView forwarding.
            return;
        }

        if(bIsPhotoHandle){
            UnityPlayer.UnitySendMessage(m_UnityObjectName, m_UnityFuncName, CommonUtil.ENUM_RESULT.eResult_Failed.toString());
        }else{
            // This is the crop result, since __PictureScaleHandle launches with this request code.
            if (requestCode == CommonUtil.ENUM_RESULT.eResult_Success.ordinal()) {
                // No pending crop path means there is nothing to decode; the return also skips
                // UniWebView forwarding.
                if (cropTempFile == "")
                    return;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap photo = BitmapFactory.decodeFile(cropTempFile, options);
                    if (photo != null) {
                        CommonUtil.ENUM_RESULT result = CommonUtil.ENUM_RESULT.eResult_Success;
                        try {
                            __SavePicture(photo);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            result = CommonUtil.ENUM_RESULT.eResult_Failed;
                        }

                        // Sent once the bitmap decodes, eResult_Failed when it could not be saved;
                        // the temp crop file is then deleted and cropTempFile cleared so it is not
                        // reused.
                        UnityPlayer.UnitySendMessage(m_UnityObjectName, m_UnityFuncName, result.toString());
                        File ftemp = new File(cropTempFile);
                        if (ftemp != null && ftemp.exists() && ftemp.isFile())
                            ftemp.delete();
                        cropTempFile = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every result that gets this far without a photo failure is passed on, photo and MKey
            // results included.
            UniWebViewPlugin.Instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the bitmap as a PNG at quality 100 to the app's files folder, built from the package
     * name, and creates the folders if needed. If the file cannot be opened, the exception is
     * rethrown so onActivityResult reports eResult_Failed. Flush and close failures are only
     * printed.
     */
    @SuppressLint("SdCardPath")
    private void __SavePicture(Bitmap photo) throws IOException {
        FileOutputStream fOut = null;
        try {
            String strPackgeName = this.getApplicationInfo().packageName;
            String path = "/mnt/sdcard/Android/data/"+ strPackgeName +"/files";
            File destDir = new File(path);
            if(!destDir.exists())
            {
                destDir.mkdirs();
            }
            fOut = new FileOutputStream(path +"/" + m_ImageFileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and closes neither stream; the
     * try-with-resources blocks in onActivityResult close them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Asks a crop activity for a 1:1 square scaled to 900x900 and written as JPEG to tempCrop.jpg
     * at the external storage root. The path is stored in cropTempFile before launch so the result
     * handler can find the file.
     */
    private void __PictureScaleHandle(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 900);
        intent.putExtra("outputY", 900);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        File file = new File(Environment.getExternalStorageDirectory(), "tempCrop.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropTempFile = file.getPath();
        startActivityForResult(intent, CommonUtil.ENUM_RESULT.eResult_Success.ordinal());
    }

	@Override
    protected void onPause() {
        super.onPause();
        // The web view plugin is paused and resumed after the Unity activity itself.
        UniWebViewPlugin.Instance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UniWebViewPlugin.Instance().onResume();
    }
    
    public String GetPushID() {
        // The push device id, for Unity to send to its server.
        return PushManager.getDevId();
    }
    
    public void TakePhoto(String objectname, int aspectx, int aspecty, int cut) {
        // Photo results that come back to this activity answer the same object, in the same file.
        m_UnityObjectName = objectname;
        m_UnityFuncName = "Message";
        // For example, objectname "Avatar" gives the file "Avatar.png" and replies to Avatar's
        // Message method.
        m_ImageFileName = objectname + ".png";
        // WebViewActivity is started without a request code, so its own result never reaches
        // onActivityResult here.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("type", objectname);
        intent.putExtra("width", aspectx);
        intent.putExtra("height", aspecty);
        intent.putExtra("cut", cut);
        startActivity(intent);
    }
    /**
     * Returns the MD5 of the package's signing certificate as lowercase hex. Returns null when the
     * package lookup or the hashing throws.
     */
    public String getAppSignatureMD5(){
        String packageName = "com.netease.qnpocket";
        PackageInfo packageInfo = null;
        String MD5String = null;
        try {
            // The fixed package name is looked up, not this app's own.
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Only the first signature is hashed.
            md5.update(signatures[0].toByteArray());
            MD5String=hexlify(md5.digest());
            md5.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return MD5String;
    }
    /**
     * Each byte is masked with 0xFF so negative bytes don't sign-extend, then padded to two
     * digits. For example, 0x0A gives "0a" and -1 gives "ff". An empty array gives "".
     */
    public static String hexlify(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
