/*
 * Handles one picture request and reports a single outcome string to Unity. onCreate reads the
 * extras into fields and launches the picker. onActivityResult copies the picked content into
 * pickFile, then either starts the crop activity or saves at once. __SavePicture re-encodes its
 * input as PNG. __SendResult messages Unity and finishes, so each failure and the final save end
 * the activity.
 */
package com.xys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.netease.tools.CommonUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Started by UnityTestActivity.TakePhoto: picks a picture, crops it when cut is 1, saves it as
 * &lt;type&gt;.png in the external files folder and tells the Unity object named by type.
 */
public class WebViewActivity extends Activity {
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Unity object to message and base name of the saved PNG, taken from the type extra.
     */
    private String m_UnityObjectName;
    private int m_AspectX;
    private int m_AspectY;
    /**
     * Only the value 1 adds a crop step; any other value saves the picked image as is.
     */
    private int m_Cut;
    /**
     * Both temporary files live in the app's external files folder: pickFile holds the copied pick
     * and cropFile receives the crop output.
     */
    private File pickFile;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        m_UnityObjectName = intent.getStringExtra("type");
        // Missing width or height extras default to 1, which asks for a square crop.
        m_AspectX = intent.getIntExtra("width", 1);
        m_AspectY = intent.getIntExtra("height", 1);
        m_Cut = intent.getIntExtra("cut", 0);
        pickFile = new File(getExternalFilesDir(null), "tempPick.png");
        cropFile = new File(getExternalFilesDir(null), "tempCrop.jpg");

        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType(IMAGE_UNSPECIFIED);
        // The picker uses ordinal 2 (eResult_Picture) as its request code and the crop uses
        // ordinal 0 (eResult_Success), so onActivityResult tells the two results apart by these
        // numbers.
        startActivityForResult(pick, CommonUtil.ENUM_RESULT.eResult_Picture.ordinal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, from the picker or from the crop, reports eResult_Failed and
        // finishes.
        if (resultCode != RESULT_OK) {
            __SendResult(CommonUtil.ENUM_RESULT.eResult_Failed);
            return;
        }
        if (requestCode == CommonUtil.ENUM_RESULT.eResult_Picture.ordinal()) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                Log.v("zq_log", "picture uri is null!!");
                __SendResult(CommonUtil.ENUM_RESULT.eResult_Failed);
                return;
            }
            // Copying to pickFile gives the crop step a file Uri and the save step a plain path.
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                FileOutputStream out = new FileOutputStream(pickFile);
                UnityTestActivity.copyStream(in, out);
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                __SendResult(CommonUtil.ENUM_RESULT.eResult_Failed);
                return;
            }
            if (m_Cut == 1) {
                __PictureScaleHandle(Uri.fromFile(pickFile));
            } else {
                __SavePicture(pickFile);
            }
        } else if (requestCode == CommonUtil.ENUM_RESULT.eResult_Success.ordinal()) {
            // The crop result's data is not read; the image is taken from cropFile, which the crop
            // intent named as its output.
            __SavePicture(cropFile);
        }
    }

    private void __PictureScaleHandle(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", m_AspectX);
        intent.putExtra("aspectY", m_AspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CommonUtil.ENUM_RESULT.eResult_Success.ordinal());
    }

    private void __SavePicture(File source) {
        // decodeFile yields null for a missing or undecodable file, and that is reported as a
        // failure.
        Bitmap photo = BitmapFactory.decodeFile(source.getPath());
        if (photo == null) {
            __SendResult(CommonUtil.ENUM_RESULT.eResult_Failed);
            return;
        }
        try {
            // The type extra names the output, so type Avatar writes Avatar.png and replaces any
            // earlier file of that name.
            FileOutputStream fOut = new FileOutputStream(new File(getExternalFilesDir(null), m_UnityObjectName + ".png"));
            photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            __SendResult(CommonUtil.ENUM_RESULT.eResult_Failed);
            return;
        }
        // The temporary input is removed only after the PNG was written; on failure it stays.
        source.delete();
        __SendResult(CommonUtil.ENUM_RESULT.eResult_Success);
    }

    private void __SendResult(CommonUtil.ENUM_RESULT result) {
        // Unity receives the enum name, for example Avatar.Message with eResult_Success.
        UnityPlayer.UnitySendMessage(m_UnityObjectName, "Message", result.toString());
        finish();
    }
}
